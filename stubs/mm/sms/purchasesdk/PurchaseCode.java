/*
 * Stand-in for the MM SMS billing SDK's result codes (a billing service, not rebuilt here).
 */
package mm.sms.purchasesdk;

public class PurchaseCode {
	public static final int INIT_OK = 1000;
	public static final int ORDER_OK = 1001;
	public static final int AUTH_OK = 1002;
	public static final int ORDER_UNPAID = 1401;
}
