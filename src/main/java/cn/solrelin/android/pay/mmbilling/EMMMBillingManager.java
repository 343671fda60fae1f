/*
 * Follows the same setup-and-order flow as the SMS variant, but against the mm.purchasesdk
 * Purchase SDK with EMOnPurchaseListener callbacks. bInit gates pay: when it is false, pay repeats
 * setup instead of ordering.
 */
package cn.solrelin.android.pay.mmbilling;

import android.content.Context;
import android.telephony.TelephonyManager;

import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.util.CommonFunc;

import mm.purchasesdk.Purchase;

public class EMMMBillingManager {
	private static EMMMBillingManager manager;

	/**
	 * Written by init and by EMOnPurchaseListener.onInitFinish on code 1000; nothing sets it back
	 * to false after creation.
	 */
	protected boolean bInit;

	public static EMMMBillingManager getInstance() {
		if (manager == null) {
			manager = new EMMMBillingManager();
			manager.bInit = false;
		}

		return manager;
	}

	private void initParams(Context context) {
		EMOnPurchaseListener purchaseListener = new EMOnPurchaseListener();

		String sChannelID = CommonFunc.getChannelIDByCompany(context,
				1003);
		String sAppKey = CommonFunc.getAppKeyByCompany(context,
				1003);

		// setAppInfo is called before init on the same shared instance. Each call's failure is
		// caught separately, so init still runs if setAppInfo throws.
		Purchase purchase = Purchase.getInstance();

		 try {
			purchase.setAppInfo(sChannelID, sAppKey, 1);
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
			bInit = true;
		}
	}

	public void pay(Context context, int proid, int univalent, String payCode,
			String tongjimsg, OnPayFinishListener listener) {
		EMOnPurchaseListener purchaseListener = new EMOnPurchaseListener(
				context, proid, univalent, payCode, tongjimsg, listener);

		if (bInit) {
			try {
				Purchase.getInstance().order(context, payCode, purchaseListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// This re-runs setup instead of ordering, so payCode is not ordered by this call.
			initParams(context);
		}
	}
}
