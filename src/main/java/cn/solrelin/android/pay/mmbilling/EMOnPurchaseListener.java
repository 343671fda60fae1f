/*
 * Callback for the mm.purchasesdk Purchase SDK that mirrors the SMS listener. It reduces a billing
 * code to 1 or 0, reports it via ConnecThread and forwards it to the caller. After init it places
 * the pending order when it holds a context.
 */
package cn.solrelin.android.pay.mmbilling;

import android.content.Context;
import android.util.Log;

import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.connec.ConnecThread;
import cn.solrelin.android.pay.util.PayLog;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class EMOnPurchaseListener implements OnPurchaseListener {
	private Context mContext;
	private String sPayCode;
	private int iProid;
	private int iUnivalent;
	private OnPayFinishListener payListener;

	private String tongjiMsg;
	
	public EMOnPurchaseListener(Context context, int proid, int univalent,
			String payCode, String tongjimsg, OnPayFinishListener listener) {
		mContext = context;
		sPayCode = payCode;
		iProid = proid;
		iUnivalent = univalent;
		payListener = listener;
		tongjiMsg = tongjimsg;
	}

	public EMOnPurchaseListener() {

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
	public void onBillingFinish(int type, HashMap map) {
		Log.e("qq", type+"<--code");
		int iResult = 0;
		
		// Codes 102, 104 and 1001 count as success; for example, 102 gives iResult 1, while any
		// other code leaves 0.
		if ((type == 102) || (type == 104) || (type == 1001))
			iResult = 1;
		
		ConnecThread thread = new ConnecThread(mContext,
				1003, iProid, iUnivalent, 1,
				iResult, tongjiMsg);
		// The thread is started before the caller is told, so the report goes out even if the
		// listener throws.
		thread.start();
		payListener.onPayFinish(iResult);
	}

	@Override
	public void onInitFinish(int code) {
		PayLog.v(mContext, "onInitFinish = " + code);

		// This updates EMMMBillingManager, not the SMS manager, and only on code 1000.
		if (code == 1000) {
			EMMMBillingManager.getInstance().bInit = true;
		}

		// The order reuses this listener, so its billing result returns to onBillingFinish on this
		// same instance.
		if (mContext != null) {
			try {
				Purchase.getInstance().order(mContext, sPayCode,
						this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onQueryFinish(int type, HashMap map) {
		
	}

	@Override
	public void onUnsubscribeFinish(int code) {
		
	}

}
