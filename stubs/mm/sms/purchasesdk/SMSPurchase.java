/*
 * Stand-in for the MM SMS billing SDK (a billing service, not rebuilt here). init answers through
 * onInitFinish, order through onBillingFinish: unpaid, unless a test's own call of setPaid says
 * otherwise.
 */
package mm.sms.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public class SMSPurchase {
	private static SMSPurchase instance;
	private static boolean paid;

	private String appId;

	public static SMSPurchase getInstance() {
		if (instance == null) {
			instance = new SMSPurchase();
		}
		return instance;
	}

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public void setAppInfo(String appId, String appKey, int skin) {
		this.appId = appId;
	}

	public void init(Context context, OnSMSPurchaseListener listener) {
		listener.onInitFinish(PurchaseCode.INIT_OK);
	}

	public void order(Context context, String payCode, OnSMSPurchaseListener listener) {
		HashMap<String, String> result = null;
		if (paid) {
			result = new HashMap<String, String>();
			result.put("PayCode", payCode);
			result.put("AppId", appId);
		}
		listener.onBillingFinish(paid ? PurchaseCode.ORDER_OK : PurchaseCode.ORDER_UNPAID, result);
	}
}
