/*
 * Robolectric tests of the version check, run through CheckVersionActivity against PayServer,
 * whose reported version is set per test. A newer version must bring a dialog whose positive
 * button starts a VIEW intent on the download address. The same version must bring no dialog and
 * leave the screen's webview click free to start NextActivity.
 */
package cn.solrelin.checkversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import cn.solrelin.checkversion.activity.CheckVersionActivity;
import cn.solrelin.checkversion.activity.NextActivity;
import cn.solrelin.game.whatdiffhd.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import payserver.PayServer;

@RunWith(RobolectricTestRunner.class)
public class CheckVersionTest {
	@BeforeClass
	public static void startServer() throws Exception {
		PayServer.start();
	}

	/** Starts the screen and waits until the check has had its answer from the server. */
	private CheckVersionActivity check(int newest) throws InterruptedException {
		// This is the version the server answers; the test names treat 1 as the installed version.
		PayServer.version = newest;
		// The request count is remembered so the assertion below reads this activity's request and
		// not an earlier one.
		int asked = PayServer.received.size();
		CheckVersionActivity activity = Robolectric.setupActivity(CheckVersionActivity.class);
		// The check runs on its own thread and posts back to the main looper, so this sleeps and
		// drains the looper up to 100 times (about 2 s). When no version is newer, the full wait
		// runs out.
		for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Checks the request path built from the package name.
		assertEquals("/version/" + activity.getPackageName(), PayServer.received.get(asked));
		return activity;
	}

	@Test
	public void aNewerVersionIsOfferedAndItsButtonOpensTheDownload() throws Exception {
		CheckVersionActivity activity = check(2);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://pay.example/download/" + activity.getPackageName() + ".apk", download.getDataString());
	}

	@Test
	public void theSameVersionBringsNoDialogAndAClickGoesOn() throws Exception {
		CheckVersionActivity activity = check(1);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		activity.findViewById(R.id.webview).performClick();
		assertEquals(NextActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
