/*
 * A singleton wraps the mm.purchasesdk Purchase SDK. pay stores the order details in the shared
 * instance, and one anonymous listener reads them back when billing finishes. init reads the IDs
 * from manifest meta-data and starts SDK init, after which onInitFinish sets bInit. A second pay
 * call before the first result overwrites the details that the first result will report.
 */
package cn.solrelin.android.pay.mminenet;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.util.Log;

import cn.solrelin.android.pay.common.OnLoginFinishListener;
import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.connec.ConnecThread;
import cn.solrelin.android.pay.util.PayLog;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class EMMMIntenetManager {
	/**
	 * Assigned in init. pay uses it only once bInit is true, which happens after init has run.
	 */
	public static Purchase purchase;

	private static EMMMIntenetManager manager;
	protected boolean bInit;

	protected Context context;
	protected int proid;
	protected int univalent;
	protected String payCode;
	protected int iPayNum;
	protected OnPayFinishListener payListener;
	protected OnLoginFinishListener logListener;
	protected String tongjiMsg;
	protected OnPurchaseListener onPurLis;

	/**
	 * The context is stored only on the first call; later calls return the same manager and ignore
	 * their argument.
	 */
	public static EMMMIntenetManager getInstance(final Context context) {
		if (manager == null) {
			manager = new EMMMIntenetManager();

			manager.bInit = false;
			manager.proid = 0;
			manager.univalent = 0;
			manager.payCode = null;
			manager.iPayNum = 0;
			manager.payListener = null;
			manager.logListener = null;
			manager.context = context;
			
			manager.onPurLis = new OnPurchaseListener() {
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

				@SuppressWarnings("unchecked")
				@Override
				public void onBillingFinish(int arg0, HashMap arg1) {
					// A success code with a null map neither reports nor calls payListener.
					if ((arg0 == 102) || (arg0 == 104) || (arg0 == 1001)) {
						if (arg1 != null) {
							ConnecThread thread = new ConnecThread(
									manager.context.getApplicationContext(),
									1003,
									manager.proid, manager.univalent, 1, 1,
									manager.tongjiMsg);
							thread.start();

							manager.payListener.onPayFinish(1);
						}
					} else {
						ConnecThread thread = new ConnecThread(
								manager.context.getApplicationContext(),
								1003, manager.proid,
								manager.univalent, 1, 0, manager.tongjiMsg);
						thread.start();

						manager.payListener.onPayFinish(0);
					}
				}

				@Override
				public void onInitFinish(int arg0) {
					// Any init code, failure included, sets bInit, unlike the billing listeners,
					// which require 1000.
					manager.bInit = true;

					// logListener must already be set, which init does before starting the SDK.
					manager.logListener.onLoginFinish(8);
					Log.d("mmint", "Init finish, status code = " + arg0);
					String result = "初始化结果：" + mm.purchasesdk.Purchase.getReason(arg0);
					Log.e("qq",result);
				}

				@SuppressWarnings("unchecked")
				@Override
				public void onQueryFinish(int arg0, HashMap arg1) {

				}

				@Override
				public void onUnsubscribeFinish(int arg0) {

				}
			};
		}

		return manager;
	}

	public void init(Context context, OnLoginFinishListener listener) {
		manager.logListener = listener;

		String appid = null;
		String appkey = null;

		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// metaData is null when the manifest has none, and the resulting NullPointerException
			// is not among the caught exceptions.
			Bundle bundle = appInfo.metaData;
			PayLog.e("context.getPackageName()==" + context.getPackageName());
			appkey = bundle.getString("MM_APP_ID");
			appid = bundle.getString("MM_CHANNEL_CODE");
			// substring(2) drops the first two characters, so a ten-character channel code leaves
			// eight, and a code shorter than two characters throws.
			appid = appid.substring(2);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		purchase = Purchase.getInstance();
		
		try {
			purchase.setAppInfo(appid, appkey, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			purchase.init(context, onPurLis);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void pay(Activity context, int proid, int univalent, String payCode,
			int iPayNum, String tongjimsg, OnPayFinishListener payListener,
			OnLoginFinishListener logListener) {
		manager.proid = proid;
		manager.univalent = univalent;
		manager.payCode = payCode;
		manager.iPayNum = iPayNum;
		manager.payListener = payListener;
		manager.logListener = logListener;
		manager.tongjiMsg = tongjimsg;

		if (bInit) {
			PayLog.e("bInit==true---==");
			try {
				purchase.order(context, payCode, 1, "", false,onPurLis);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			PayLog.e("bInit==false");
			// No order is placed here; init only leads to onInitFinish setting bInit and notifying
			// logListener.
			init(context, logListener);
		}
	}
}
