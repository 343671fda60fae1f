/*
 * Robolectric tests of the game activity and the pieces it drives: MyApp's phone id, TransJNI's
 * engine calls, the share popup and its targets, the daily reminder notification and CameraUtils
 * snapshots. setUp launches a fresh WhatDiff for each test, so TransJNI.mactActivity and mHandler
 * belong to it. The main looper is idled by hand to run posted messages. install registers an app
 * with a launcher activity and an image-share activity; ShareLayout offers only installed apps
 * like these.
 */
package cn.solrelin.game.whatdiffhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class WhatDiffTest {
	private WhatDiff activity;
	/**
	 * Messages posted to the main thread stay queued until the test idles this looper, and the
	 * hasMessages checks rely on that.
	 */
	private final ShadowLooper looper = shadowOf(Looper.getMainLooper());

	@Before
	public void setUp() {
		activity = Robolectric.setupActivity(WhatDiff.class);
	}

	@Test
	public void appMakesThePhoneIdOnceAndReadsItBack() {
		MyApp app = (MyApp) RuntimeEnvironment.getApplication();
		SharedPreferences pref = app.getSharedPreferences(MyApp.PREFER_FILE, Context.MODE_PRIVATE);
		// The id must differ from the literal "phoneid" and must match the value saved in
		// preferences.
		assertNotEquals("phoneid", app.gPhoneID);
		assertEquals(app.gPhoneID, pref.getString(MyApp.PREFER_TAG_PHONE_ID, null));
		pref.edit().putString(MyApp.PREFER_TAG_PHONE_ID, "stored-id").commit();
		// Running onCreate again must read the stored id back instead of making a new one.
		app.onCreate();
		assertEquals("stored-id", app.gPhoneID);
	}

	@Test
	public void engineCallsReachTheGameAndReactiveComesLater() {
		// ADOption posts at once, while doReactive posts with a delay. After 99 ms message 42 has
		// run and 43 is still queued; after 1 ms more, 43 has run too, so the delay is 100 ms.
		TransJNI.ADOption(42);
		assertTrue(activity.mHandler.hasMessages(42));
		TransJNI.doReactive(43);
		looper.idleFor(Duration.ofMillis(99));
		assertFalse(activity.mHandler.hasMessages(42));
		assertTrue(activity.mHandler.hasMessages(43));
		looper.idleFor(Duration.ofMillis(1));
		assertFalse(activity.mHandler.hasMessages(43));
		// Gives 1 under the default test configuration; taiwanIsNotSimpleChinese expects 0 for
		// zh-rTW.
		assertEquals(1, TransJNI.isSimpleChinese());

		TransJNI.ADOption(WhatDiff.MSG_RANK);
		looper.idle();
		Intent rank = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), rank.getComponent().getClassName());
		assertEquals(activity.getString(R.string.rank_url), rank.getStringExtra("url"));
		// The default of true in this lookup proves that the extra was set to false.
		assertFalse(rank.getBooleanExtra("tijiao", true));
	}

	@Test
	@Config(qualifiers = "zh-rTW")
	public void taiwanIsNotSimpleChinese() {
		assertEquals(0, TransJNI.isSimpleChinese());
	}

	@Test
	public void shareSendsTheNewSnapshotToTheChosenAppAndCloses() throws Exception {
		install(ShareLayout.TWITTER_PKG);
		install(ShareLayout.WEIBO_PKG);
		install(ShareLayout.WEIXIN_PKG);
		// Every target must receive this same snapshot file as its stream.
		Uri snap = Uri.parse("file://" + CameraUtils.getShareSnapPath());

		View menu = openShareMenu().getContentView();
		// The Facebook package is not installed in this test, so its button is hidden.
		assertEquals(View.GONE, menu.findViewById(R.id.btn_facebook).getVisibility());
		// Opening the menu leaves a snapshot held by CameraUtils.
		assertNotNull(CameraUtils.getShareSnap());
		ImageView twitter = (ImageView) menu.findViewById(R.id.btn_twitter);
		// Checks the button's image by the resource it was created from.
		assertEquals(R.drawable.share_twitter, shadowOf(twitter.getDrawable()).getCreatedFromResId());
		// Each click must close the popup, as click asserts, and start a send intent aimed at that
		// app's package.
		Intent sent = click(menu, R.id.btn_twitter);
		assertEquals(ShareLayout.TWITTER_PKG, sent.getComponent().getPackageName());
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals(snap, sent.getParcelableExtra(Intent.EXTRA_STREAM));

		sent = click(openShareMenu().getContentView(), R.id.btn_weibo);
		assertEquals(ShareLayout.WEIBO_PKG, sent.getComponent().getPackageName());
		assertEquals(snap, sent.getParcelableExtra(Intent.EXTRA_STREAM));

		sent = click(openShareMenu().getContentView(), R.id.btn_weixin);
		assertEquals(ShareLayout.WEIXIN_PKG, sent.getComponent().getPackageName());
		// For this target only the path is compared, and the share text travels as EXTRA_TEXT.
		assertEquals(snap.getPath(), ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(activity.getString(R.string.main_share_content), sent.getStringExtra(Intent.EXTRA_TEXT));

		// Cancel closes the menu without starting anything, so click returns null.
		assertNull(click(openShareMenu().getContentView(), R.id.tv_cancel));
	}

	@Test
	public void noMenuWithoutATargetApp() throws Exception {
		TransJNI.ADOption(WhatDiff.MSG_SHARE);
		looper.idle();
		// No target app is installed, so no popup is ever shown.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	@Test
	public void popupClosesOnATapOutsideAndOnBack() throws Exception {
		install(ShareLayout.FACEBOOK_PKG);
		PopupWindow popup = openShareMenu();
		View content = popup.getContentView();
		// A tap inside the content at (5, 5) keeps the popup open; a tap 5 px below its bottom
		// closes it.
		content.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertTrue(popup.isShowing());
		content.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, content.getBottom() + 5, 0));
		assertFalse(popup.isShowing());

		popup = openShareMenu();
		// Back closes the popup and queues both 8989 and 9999 on the activity's handler; WhatDiff
		// clears its popup field on either message.
		popup.getContentView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(popup.isShowing());
		assertTrue(activity.mHandler.hasMessages(8989));
		assertTrue(activity.mHandler.hasMessages(9999));

		// The other constructors are used too, and Menu pressed on a bare content view must also
		// dismiss the popup.
		new CmPopupWindow(100, 100);
		View view = new View(activity);
		popup = new CmPopupWindow(view);
		popup.showAtLocation(content, Gravity.BOTTOM, 0, 0);
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertFalse(popup.isShowing());
	}

	@Test
	public void reminderPostsOneOfTheFourNoticesThatOpensTheGame() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		// Fires the alarm that onCreate scheduled; the notification is then looked up by the icon
		// resource id.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		looper.idle();
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notice = shadowOf(nm).getNotification(R.drawable.icon);
		assertEquals(activity.getString(R.string.app_name), notice.extras.getString(Notification.EXTRA_TITLE));
		Intent open = shadowOf(notice.contentIntent).getSavedIntent();
		// Tapping the notice must open WhatDiff.
		assertEquals(WhatDiff.class.getName(), open.getComponent().getClassName());

		Set<String> texts = new HashSet<String>();
		// 200 runs must produce exactly the four notice texts, with none missing and no others.
		for (int i = 0; i < 200; i++) {
			new Malarmreceiver().onReceive(activity, new Intent());
			texts.add(shadowOf(nm).getNotification(R.drawable.icon).extras.getString(Notification.EXTRA_TEXT));
		}
		Set<String> all = new HashSet<String>();
		for (int id : new int[] { R.string.notice_content0, R.string.notice_content1,
				R.string.notice_content2, R.string.notice_content3 }) {
			all.add(activity.getString(id));
		}
		assertEquals(all, texts);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void snapShotIsACopyAndAConverterMustNotHandBackTheCache() {
		View view = activity.getWindow().getDecorView();
		// With no converter, the result must have the view's width and must not be recycled.
		Bitmap copy = CameraUtils.getSnapShot(view, null);
		assertEquals(view.getWidth(), copy.getWidth());
		assertFalse(copy.isRecycled());
		try {
			// A converter that returns its input unchanged must be rejected with
			// IllegalArgumentException.
			CameraUtils.getSnapShot(view, new CameraUtils.CreateMethod() {
				@Override
				public Bitmap convertBitmap(Bitmap tempBmp) {
					return tempBmp;
				}
			});
			throw new AssertionError("the cache bitmap was accepted");
		} catch (IllegalArgumentException expected) {
		}
	}

	private PopupWindow openShareMenu() throws InterruptedException {
		// Drops the previous snapshot before asking for a new one.
		ShareLayout.recyleSnapshow();
		TransJNI.ADOption(WhatDiff.MSG_SHARE);
		looper.idle();
		File snap = new File(CameraUtils.getShareSnapPath());
		// The snapshot file is written asynchronously, so this waits up to 250 × 20 ms (about 5 s)
		// for it to have content.
		for (int i = 0; i < 250 && snap.length() == 0; i++) {
			Thread.sleep(20);
		}
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup;
	}

	private Intent click(View menu, int id) {
		menu.findViewById(id).performClick();
		// Every button click must close the popup before the started intent is read.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		// Gives null when the click started nothing, as Cancel does.
		return shadowOf(activity).getNextStartedActivity();
	}

	private void install(String pkg) throws Exception {
		ShadowPackageManager pm = shadowOf(activity.getPackageManager());
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		pm.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, launcher);
		ComponentName send = new ComponentName(pkg, pkg + ".Share");
		pm.addActivityIfNotPresent(send);
		IntentFilter share = new IntentFilter(Intent.ACTION_SEND, "image/*");
		share.addCategory(Intent.CATEGORY_DEFAULT);
		pm.addIntentFilterForActivity(send, share);
	}
}
