/*
 * Stand-in for the MM SMS billing SDK's dialog skins (a billing service, not rebuilt here).
 */
package mm.sms.purchasesdk;

public class PurchaseSkin {
	public static final int SKIN_SYSTEM_ONE = 1;
}
