/*
 * Robolectric tests of WebActivity that call its WebViewClient directly. start builds the activity
 * with a url and the tijiao flag. load and loaded fire page start and page finish, then drain the
 * main looper so posted work runs. The tests cover the loading dialog, closing after load when
 * tijiao is true, the offline page and its closing back link, market resources, and Back through
 * history.
 */
package cn.solrelin.game.whatdiffhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
	private static final String URL = "http://rank.example/whatdiff/";

	private WebActivity activity;
	private WebView web;
	private WebViewClient client;

	/**
	 * With tijiao true the activity must finish once a page has finished loading.
	 */
	private void start(boolean tijiao) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
				.putExtra("url", URL).putExtra("tijiao", tijiao);
		activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		web = (WebView) activity.findViewById(R.id.webview);
		// The client is taken from the shadow so the tests can fire its callbacks without any real
		// loading.
		client = shadowOf(web).getWebViewClient();
	}

	private void load(String url) {
		// Page start is expected to show a loading dialog; idle runs whatever was posted to the
		// main thread.
		client.onPageStarted(web, url, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void loaded(String url) {
		client.onPageFinished(web, url);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void loadsTheUrlWithALoadingDialogUntilLoaded() {
		start(false);
		assertEquals(URL, shadowOf(web).getLastLoadedUrl());
		load(URL);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		loaded(URL);
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void submitPageClosesOnceLoaded() {
		start(true);
		load(URL);
		loaded(URL);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aLoadingDialogCancelledWithBackStillEndsItsLoad() {
		start(false);
		load(URL);
		Dialog cancelled = ShadowDialog.getLatestDialog();
		// Back cancels the dialog during a load. The next page start must still open a fresh
		// dialog that is showing. With tijiao true, the finish must still end the activity.
		cancelled.onBackPressed();
		loaded(URL);
		load(URL + "b");
		assertTrue(ShadowDialog.getLatestDialog() != cancelled && ShadowDialog.getLatestDialog().isShowing());

		start(true);
		load(URL);
		ShadowDialog.getLatestDialog().onBackPressed();
		loaded(URL);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void errorShowsTheOfflinePageWhoseBackLinkCloses() {
		start(false);
		// An error replaces the page with HTML that begins with the no-connection text and links
		// to a fixed address.
		client.onReceivedError(web, -2, "offline", URL);
		ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
		assertTrue(page.data.startsWith(activity.getString(R.string.no_connect_for_rank)));
		assertTrue(page.data.contains("href='http://solrelin_whatdiff/'"));

		// Ordinary links are left to the WebView (false) and do not finish the activity; only the
		// page's back link does.
		assertFalse(client.shouldOverrideUrlLoading(web, "http://rank.example/page2"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		client.shouldOverrideUrlLoading(web, "http://solrelin_whatdiff/");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void marketResourceGoesToTheMarketApp() {
		start(false);
		// A plain resource starts nothing, while a market address starts a VIEW intent on a fixed
		// publisher search.
		client.onLoadResource(web, "http://rank.example/logo.png");
		assertNull(shadowOf(activity).getNextStartedActivity());
		client.onLoadResource(web, "http://market.android.com/details?id=x");
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://search?q=pub:HOLI", market.getDataString());
	}

	@Test
	public void backWithHistoryReturnsToTheFirstPageWithResult77() {
		start(false);
		shadowOf(web).pushEntryToHistory(URL);
		shadowOf(web).pushEntryToHistory(URL + "b");
		// With two history entries, Back returns to the first one, sets result code 77 and is
		// consumed (true) without finishing the activity.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(web.canGoBack());
		assertEquals(URL, web.getOriginalUrl());
		assertEquals(77, shadowOf(activity).getResultCode());
		assertFalse(activity.isFinishing());
	}
}
