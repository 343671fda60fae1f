/*
 * Robolectric tests of the pay managers against PayServer. Each pay test pays once while the SDK's
 * paid flag is false and once after setting it. It expects the listener to record 0 and then 1,
 * and the server to receive one report per attempt. setUp starts PayServer, sets a SIM operator on
 * which the MM managers initialise, and resets their bInit flags. tearDown clears every paid flag
 * and the switch status, so no state carries into the next test. Further tests cover offline
 * report storage, the pay-point switch and manifest keys.
 */
package cn.solrelin.android.pay.mmbilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import cn.solrelin.android.pay.common.OnLoginFinishListener;
import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.connec.ConnecDataThread;
import cn.solrelin.android.pay.mminenet.EMMMIntenetManager;
import cn.solrelin.android.pay.unicomread.EMUnicomReadManager;
import cn.solrelin.android.pay.util.CommonFunc;
import cn.solrelin.android.pay.util.PreferUtil;

import com.unicom.wounipaysms.WoUniPay;

import java.util.ArrayList;
import java.util.List;

import mm.purchasesdk.Purchase;
import mm.sms.purchasesdk.SMSPurchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import payserver.PayServer;

/** The JDK's TLS, which the pay-server stand-in also uses, talks to it: Conscrypt is left out. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PayTest {
	private Context context;
	/**
	 * Holds each onPayFinish result in call order, so the assertions compare whole sequences.
	 */
	private final List<Integer> results = new ArrayList<Integer>();
	private final OnPayFinishListener listener = new OnPayFinishListener() {
		@Override
		public void onPayFinish(int result) {
			results.add(result);
		}
	};

	@Before
	public void setUp() throws Exception {
		PayServer.start();
		context = RuntimeEnvironment.getApplication();
		// The MM managers check the SIM operator during init; the next test shows two codes on
		// which they refuse.
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
		// The managers are singletons, so their init flags are reset to keep one test's init from
		// leaking into the next.
		EMMMBillingManager.getInstance().bInit = false;
		EMMMBilling123Manager.getInstance().bInit = false;
	}

	@After
	public void tearDown() {
		// These paid flags are static on the SDK classes and would otherwise carry into later
		// tests.
		Purchase.setPaid(false);
		SMSPurchase.setPaid(false);
		WoUniPay.setPaid(false);
		PayServer.status = 0;
	}

	/** Waits for the stats report whose pay fields are company/proid/univalent/count/result/msg. */
	private static void assertReported(String payFields) throws InterruptedException {
		// Reports are sent asynchronously, so this polls up to 250 times, 20 ms apart (about 5 s),
		// before failing.
		for (int i = 0; i < 250; i++) {
			for (String path : PayServer.received) {
				// Only the end of the path is matched, because the pay fields form its last
				// segments.
				if (path.endsWith("/" + payFields)) {
					return;
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no report of " + payFields);
	}

	@Test
	public void mmBillingPaysThroughPurchaseAndReportsTheResult() throws Exception {
		EMMMBillingManager manager = EMMMBillingManager.getInstance();
		manager.init(context);
		assertTrue(manager.bInit);
		// Purchase is not yet paid, so this attempt gives result 0; the next one, after
		// setPaid(true), gives 1.
		manager.pay(context, 5, 200, "30000800001", "mm", listener);
		Purchase.setPaid(true);
		manager.pay(context, 6, 200, "30000800001", "mm", listener);
		// There is no wait before this assertion, so the test relies on each pay calling the
		// listener before it returns.
		assertEquals(List.of(0, 1), results);
		// Fields traced: company 1003, proid 5, univalent 200, count 1, result 0, message mm.
		assertReported("1003/5/200/1/0/mm");
		assertReported("1003/6/200/1/1/mm");
	}

	@Test
	public void mmBillingSkipsTheOperators46001And46003() {
		for (String operator : new String[] { "46001", "46003" }) {
			shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(operator);
			// Each operator is tried in turn, and init must leave both flags false.
			EMMMBillingManager.getInstance().init(context);
			EMMMBilling123Manager.getInstance().init(context);
			assertFalse(EMMMBillingManager.getInstance().bInit);
			assertFalse(EMMMBilling123Manager.getInstance().bInit);
		}
	}

	@Test
	public void mmSmsBillingPaysThroughSmsPurchaseAndReportsTheResult() throws Exception {
		EMMMBilling123Manager manager = EMMMBilling123Manager.getInstance();
		manager.init(context);
		assertTrue(manager.bInit);
		manager.pay(context, 7, 400, "30000800002", "sms", listener);
		SMSPurchase.setPaid(true);
		manager.pay(context, 8, 400, "30000800002", "sms", listener);
		assertEquals(List.of(0, 1), results);
		assertReported("1003/7/400/1/0/sms");
		assertReported("1003/8/400/1/1/sms");
	}

	@Test
	public void mmInternetLogsInThenPays() throws Exception {
		final List<Integer> logins = new ArrayList<Integer>();
		OnLoginFinishListener login = new OnLoginFinishListener() {
			@Override
			public void onLoginFinish(int code) {
				logins.add(code);
			}
		};
		Activity activity = Robolectric.setupActivity(Activity.class);
		EMMMIntenetManager manager = EMMMIntenetManager.getInstance(activity);
		manager.init(activity, login);
		// init must have reported login code 8 by the time it returns.
		assertEquals(List.of(8), logins);
		manager.pay(activity, 9, 600, "30000800003", 1, "net", listener, login);
		Purchase.setPaid(true);
		manager.pay(activity, 10, 600, "30000800003", 1, "net", listener, login);
		assertEquals(List.of(0, 1), results);
		assertReported("1003/9/600/1/0/net");
		assertReported("1003/10/600/1/1/net");
	}

	@Test
	public void unicomReadReportsAndHandsOnTheResult() throws Exception {
		// A static entry point; its reports carry company 1014, where the MM managers use 1003.
		EMUnicomReadManager.pay(context, 11, 100, "001", "hint", "solrelin", "0", "uni", listener);
		WoUniPay.setPaid(true);
		EMUnicomReadManager.pay(context, 12, 100, "001", "hint", "solrelin", "0", "uni", listener);
		assertEquals(List.of(0, 1), results);
		assertReported("1014/11/100/1/0/uni");
		assertReported("1014/12/100/1/1/uni");
	}

	@Test
	public void aReportStaysStoredUntilTheServerNamesIt() {
		// With the server down the report cannot be sent, so it is stored. run is called directly,
		// so it completes on this thread before the check.
		PayServer.stop();
		new ConnecDataThread(context, "offline").run();
		assertEquals(1, PreferUtil.getAllDataKey(context).size());
		try {
			PayServer.start();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		String key = PreferUtil.getAllDataKey(context).iterator().next();
		// The stored value is the report's full address.
		assertTrue(PreferUtil.getDataValue(context, key).startsWith("https://count.paystats.example/rc/"));
		// A new report sent while the server is up also resends the stored one, and the server's
		// answer naming its key deletes it from storage.
		new ConnecDataThread(context, "online").run();
		assertTrue(PreferUtil.getAllDataKey(context).isEmpty());
		boolean sent = false;
		for (String path : PayServer.received) {
			// The resent report keeps its stored key as a path segment and its original data as
			// the last one.
			sent |= path.contains("/" + key + "/") && path.endsWith("/offline");
		}
		assertTrue(sent);
	}

	@Test
	public void switchKeepsTheDefaultOrMovesOnlyToAPayPointTheAppHolds() throws Exception {
		SharedPreferences pref = context.getSharedPreferences(PreferUtil.PREFER_FILE, Context.MODE_PRIVATE);
		PayServer.stop();
		// With the server down the switch query fails, and no company is saved.
		CommonFunc.connecChoose(context);
		assertFalse(pref.contains(PreferUtil.PREFER_TAG_COMPANY));

		PayServer.start();
		CommonFunc.connecChoose(context);
		// Status 0 keeps the default pay point, saved as 1003.
		assertEquals(1003, pref.getInt(PreferUtil.PREFER_TAG_COMPANY, -1));

		PayServer.status = 1;
		PayServer.company = 1000;
		CommonFunc.connecChoose(context);
		// Status 1 names company 1000, which isExsit rejects, so 1003 stays saved.
		assertEquals(1003, pref.getInt(PreferUtil.PREFER_TAG_COMPANY, -1));
	}

	@Test
	public void companyKeysComeFromTheManifest() {
		// Keys, channel and SDK version are read per company from the manifest; company 1000 has
		// no entries.
		assertEquals("mm-app-id", CommonFunc.getAppKeyByCompany(context, 1003));
		assertEquals("0000123", CommonFunc.getChannelIDByCompany(context, 1003));
		assertEquals("2.4.1", CommonFunc.getSDKVersionByCompany(context, 1003));
		assertEquals("86001", CommonFunc.getAppKeyByCompany(context, 1014));
		assertEquals("9001", CommonFunc.getChannelIDByCompany(context, 1014));
		assertEquals("1.0.0", CommonFunc.getSDKVersionByCompany(context, 1014));
		assertFalse(CommonFunc.isExsit(context, 1000));
	}
}
