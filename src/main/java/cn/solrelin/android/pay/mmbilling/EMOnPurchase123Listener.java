package cn.solrelin.android.pay.mmbilling;

import android.content.Context;

import cn.solrelin.android.pay.common.OnPayFinishListener;

import java.util.HashMap;

import unnamed.OnSMSPurchaseListener;

public class EMOnPurchase123Listener implements OnSMSPurchaseListener{
	private int iProid;
	private int iUnivalent;
	private Context mContext;
	private OnPayFinishListener payListener;
	private String sPayCode;
	private String tongjiMsg;

	public EMOnPurchase123Listener() {
		throw new Error("Unresolved compilation problems: \n\tThe import mm.sms cannot be resolved\n\tThe import mm.sms cannot be resolved\n\tThe import mm.sms cannot be resolved\n\tOnSMSPurchaseListener cannot be resolved to a type\n\tThe method onBillingFinish(int, HashMap) of type EMOnPurchase123Listener must override or implement a supertype method\n\tPurchaseCode cannot be resolved to a variable\n\tPurchaseCode cannot be resolved to a variable\n\tThe method onInitFinish(int) of type EMOnPurchase123Listener must override or implement a supertype method\n\tSMSPurchase cannot be resolved\n");
	}

	public EMOnPurchase123Listener(Context context, int proid, int univalent,
			String payCode, String tongjimsg, OnPayFinishListener listener) {
		throw new Error("Unresolved compilation problems: \n\tThe import mm.sms cannot be resolved\n\tThe import mm.sms cannot be resolved\n\tThe import mm.sms cannot be resolved\n\tOnSMSPurchaseListener cannot be resolved to a type\n\tThe method onBillingFinish(int, HashMap) of type EMOnPurchase123Listener must override or implement a supertype method\n\tPurchaseCode cannot be resolved to a variable\n\tPurchaseCode cannot be resolved to a variable\n\tThe method onInitFinish(int) of type EMOnPurchase123Listener must override or implement a supertype method\n\tSMSPurchase cannot be resolved\n");
	}

	@Override
	public void onAfterApply() {
		throw new Error("Unresolved compilation problem: \n");
	}

	@Override
	public void onAfterDownload() {
		throw new Error("Unresolved compilation problem: \n");
	}

	@Override
	public void onBeforeApply() {
		throw new Error("Unresolved compilation problem: \n");
	}

	@Override
	public void onBeforeDownload() {
		throw new Error("Unresolved compilation problem: \n");
	}

	@Override
	public void onBillingFinish(int arg0, HashMap arg1) {
		throw new Error("Unresolved compilation problems: \n\tThe method onBillingFinish(int, HashMap) of type EMOnPurchase123Listener must override or implement a supertype method\n\tPurchaseCode cannot be resolved to a variable\n\tPurchaseCode cannot be resolved to a variable\n");
	}

	@Override
	public void onInitFinish(int arg0) {
		throw new Error("Unresolved compilation problems: \n\tThe method onInitFinish(int) of type EMOnPurchase123Listener must override or implement a supertype method\n\tSMSPurchase cannot be resolved\n");
	}

	@Override
	public void onQueryFinish(int arg0, HashMap arg1) {
		throw new Error("Unresolved compilation problem: \n");
	}

	@Override
	public void onUnsubscribeFinish(int arg0) {
		throw new Error("Unresolved compilation problem: \n");
	}

}
