/*
 * A lazily created singleton sets up the SMS purchase SDK and places orders through it, using the
 * channel ID and app key looked up with 1003. init sets up the SDK unless the SIM operator is one
 * of the excluded codes. pay orders only once bInit is true; otherwise it runs setup again.
 */
package cn.solrelin.android.pay.mmbilling;

import android.content.Context;
import android.telephony.TelephonyManager;

import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.util.CommonFunc;

import mm.sms.purchasesdk.PurchaseSkin;
import mm.sms.purchasesdk.SMSPurchase;

public class EMMMBilling123Manager {
	private static EMMMBilling123Manager manager;

	/**
	 * Set by init after setup, or by EMOnPurchase123Listener.onInitFinish when it receives code
	 * 1000.
	 */
	protected boolean bInit;

	public static EMMMBilling123Manager getInstance() {
		if (manager == null) {
			manager = new EMMMBilling123Manager();
			manager.bInit = false;
		}

		return manager;
	}

	private void initParams(Context context) {
		// The no-arg listener has no context, so its onInitFinish never places an order.
		EMOnPurchase123Listener purchaseListener = new EMOnPurchase123Listener();

		String sChannelID = CommonFunc.getChannelIDByCompany(context,
				1003);
		String sAppKey = CommonFunc.getAppKeyByCompany(context,
				1003);

		SMSPurchase purchase = SMSPurchase.getInstance();

		 try {
			purchase.setAppInfo(sChannelID, sAppKey, PurchaseSkin.SKIN_SYSTEM_ONE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			purchase.init(context, purchaseListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void init(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		String sOperator = tm.getSimOperator();

		// Not initialised for operators 46001 and 46003
		if (sOperator == null
				|| (!sOperator.trim().equals("46001")
				&& !sOperator.trim().equals("46003"))) {
			initParams(context);
			// This becomes true even if setAppInfo or init threw, because initParams catches those
			// exceptions.
			bInit = true;
		}
	}
	
	public void pay(Context context, int proid, int univalent, String payCode, String tongjimsg, OnPayFinishListener listener) {
		EMOnPurchase123Listener purchaseListener = new EMOnPurchase123Listener(
				context, proid, univalent, payCode, tongjimsg, listener);

		if (bInit) {
			try {
				SMSPurchase.getInstance().order(context, payCode, purchaseListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// No order is placed on this branch, so this call produces no onPayFinish for the
			// caller.
			initParams(context);
		}
	}
}
