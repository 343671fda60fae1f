/*
 * Stand-in for the MM billing SDK (a billing service, not rebuilt here). init answers through
 * onInitFinish, order through onBillingFinish: unpaid, unless a test's own call of setPaid says
 * otherwise.
 */
package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public class Purchase {
	static final int INIT_OK = 1000;
	static final int ORDER_OK = 102;
	static final int ORDER_UNPAID = 401;

	private static Purchase instance;
	private static boolean paid;

	private String appId;

	public static Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "init ok";
		case ORDER_OK:
			return "order ok";
		case ORDER_UNPAID:
			return "order not paid";
		default:
			return "unknown code " + code;
		}
	}

	public void setAppInfo(String appId, String appKey, int skin) {
		this.appId = appId;
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(INIT_OK);
	}

	public void order(Context context, String payCode, OnPurchaseListener listener) {
		HashMap<String, String> result = null;
		if (paid) {
			result = new HashMap<String, String>();
			result.put("PayCode", payCode);
			result.put("AppId", appId);
		}
		listener.onBillingFinish(paid ? ORDER_OK : ORDER_UNPAID, result);
	}

	public void order(Context context, String payCode, int count, String userData,
			boolean nextCycle, OnPurchaseListener listener) {
		order(context, payCode, listener);
	}
}
