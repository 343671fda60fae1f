package cn.solrelin.android.pay.mmbilling;

import android.content.Context;

import cn.solrelin.android.pay.common.OnPayFinishListener;

public class EMMMBilling123Manager {
	private static EMMMBilling123Manager manager;

	protected boolean bInit;

	public EMMMBilling123Manager() {
		throw new Error("Unresolved compilation problems: \n\tThe import mm.sms cannot be resolved\n\tThe import mm.sms cannot be resolved\n\tSMSPurchase cannot be resolved to a type\n\tSMSPurchase cannot be resolved\n\tPurchaseSkin cannot be resolved to a variable\n\tSMSPurchase cannot be resolved\n");
	}

	public static EMMMBilling123Manager getInstance() {
		throw new Error("Unresolved compilation problem: \n");
	}

	private void initParams(Context context) {
		throw new Error("Unresolved compilation problems: \n\tSMSPurchase cannot be resolved to a type\n\tSMSPurchase cannot be resolved\n\tPurchaseSkin cannot be resolved to a variable\n");
	}

	public void init(Context context) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public void pay(Context context, int proid, int univalent, String payCode, String tongjimsg, OnPayFinishListener listener) {
		throw new Error("Unresolved compilation problem: \n\tSMSPurchase cannot be resolved\n");
	}
}
