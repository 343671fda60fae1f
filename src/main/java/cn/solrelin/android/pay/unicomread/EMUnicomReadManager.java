/*
 * Starts an SMS-style payment through the WoUniPay SDK and reports the outcome twice: once through
 * a background ConnecThread and once to the caller's listener. The request bundle is filled from
 * values that CommonFunc reads from the manifest meta-data under company code 1014, plus the
 * device IMSI and the caller's price and product fields. Results arrive asynchronously through the
 * RequestDelegate, so pay returns before either callback runs.
 */
package cn.solrelin.android.pay.unicomread;

import android.content.Context;
import android.os.Bundle;

import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.connec.ConnecThread;
import cn.solrelin.android.pay.util.CommonFunc;
import cn.solrelin.android.pay.util.PayLog;

import com.unicom.wounipaysms.WoUniPay;
import com.unicom.wounipaysms.delegate.RequestDelegate;

public class EMUnicomReadManager {
	/**
	 * The proid and univalent arguments are passed unchanged to the ConnecThread in both
	 * callbacks, and univalent is also sent as the price text, so 200 becomes "200". The
	 * payListener argument must be non-null, since both callbacks call it without a check.
	 */
	public static void pay(final Context context, final int proid, final int univalent, String payCode, String name, String provider,
			String providerTel, final String tongjimsg, final OnPayFinishListener payListener) {
		
		WoUniPay mUniPay = WoUniPay.getInstance(context);

		// The shared SDK instance is pointed at a fixed host and port before payAsDuanDai sends
		// the request.
		mUniPay.setServicesAddress("42.48.28.6", 9098);
		
		//通道ID
		String sChannelID = CommonFunc.getChannelIDByCompany(context, 1014);
		
		//应用ID
		String sAppID = CommonFunc.getAppKeyByCompany(context, 1014);

		Bundle mBundle = new Bundle();
		// The value from getAppKeyByCompany fills "cpId" and the value from getChannelIDByCompany
		// fills "productid". For code 1014, these come from the UNIREAD_CP_ID and
		// UNIREAD_PRODUCT_CODE meta-data integers.
		mBundle.putString("cpId", sAppID);
		mBundle.putString("productid", sChannelID);
		// getSubscriberId returns null when no subscriber id is available, and that null is put
		// into the bundle as it is.
		mBundle.putString("imsi", CommonFunc.getImsi(context));
		mBundle.putString("consumeCode", payCode);
		mBundle.putString("consumePrice", univalent + "");
		mBundle.putString("subject", name);
		mBundle.putString("provider", provider);
		mBundle.putString("providerTel", providerTel);

		mUniPay.payAsDuanDai(mBundle, new RequestDelegate(){

			@Override
			public void requestFailed(int arg0, String arg1) {
				PayLog.v(context, "arg0 = " + arg0 + ",arg1=" + arg1);
				
				// The sixth ConnecThread argument is 0 here and 1 on success, matching the code
				// given to onPayFinish. The thread is started before the listener is called.
				ConnecThread thread  = new ConnecThread(context, 1014, proid, univalent, 1, 0, tongjimsg);
				
				thread.start();
				
				payListener.onPayFinish(0);
			}

			@Override
			public void requestSuccessed(Object arg0) {
				PayLog.v(context, "arg0 = " + arg0);
				
				ConnecThread thread  = new ConnecThread(context, 1014, proid, univalent, 1, 1, tongjimsg);
				
				thread.start();
				payListener.onPayFinish(1);
			}

		});
	}
}
