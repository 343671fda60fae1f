/*
 * Callback for the SMS purchase SDK that reduces a billing result to 1 or 0, reports it through
 * ConnecThread and passes it to the caller's OnPayFinishListener. The no-arg form, used by
 * EMMMBilling123Manager.initParams, carries no order details. The full form holds them and, once
 * init finishes, places the order itself.
 */
package cn.solrelin.android.pay.mmbilling;

import android.content.Context;
import android.util.Log;

import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.connec.ConnecThread;
import cn.solrelin.android.pay.util.PayLog;

import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.PurchaseCode;
import mm.sms.purchasesdk.SMSPurchase;

public class EMOnPurchase123Listener implements OnSMSPurchaseListener{
	private int iProid;
	private int iUnivalent;
	private Context mContext;
	private OnPayFinishListener payListener;
	private String sPayCode;
	private String tongjiMsg;

	public EMOnPurchase123Listener() {

	}

	public EMOnPurchase123Listener(Context context, int proid, int univalent,
			String payCode, String tongjimsg, OnPayFinishListener listener) {
		mContext = context;
		sPayCode = payCode;
		iProid = proid;
		iUnivalent = univalent;
		payListener = listener;
		tongjiMsg = tongjimsg;
	}

	@Override
	public void onAfterApply() {
		
	}

	@Override
	public void onAfterDownload() {
		
	}

	@Override
	public void onBeforeApply() {
		
	}

	@Override
	public void onBeforeDownload() {
		
	}

	@Override
	public void onBillingFinish(int arg0, HashMap arg1) {
		Log.e("qq", arg0+"<--code");
		// Any code other than ORDER_OK or AUTH_OK counts as failure and leaves 0.
		int iResult = 0;
		
		if ((arg0 == PurchaseCode.ORDER_OK) || (arg0 == PurchaseCode.AUTH_OK))
			iResult = 1;
		
		// The report thread starts before the caller is notified, and both get the same result.
		ConnecThread thread = new ConnecThread(mContext,
				1003, iProid, iUnivalent, 1,
				iResult, tongjiMsg);
		thread.start();
		// payListener is null unless the six-argument constructor was used.
		payListener.onPayFinish(iResult);
	}

	@Override
	public void onInitFinish(int arg0) {
		PayLog.v(mContext, "onInitFinish = " + arg0);

		// Only code 1000 marks the manager ready; other codes leave bInit as it was.
		if (arg0 == 1000) {
			EMMMBilling123Manager.getInstance().bInit = true;
		}

		// mContext is set only by the full constructor, so a no-arg instance logs init without
		// ordering.
		if (mContext != null) {
			try {
				SMSPurchase.getInstance().order(mContext, sPayCode,
						this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onQueryFinish(int arg0, HashMap arg1) {
		
	}

	@Override
	public void onUnsubscribeFinish(int arg0) {
		
	}

}
