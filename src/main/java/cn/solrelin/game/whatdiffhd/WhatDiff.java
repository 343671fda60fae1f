/*
 * Main game activity. onCreate registers itself in TransJNI.mactActivity, shows a plain view as
 * the game surface, and sets a single alarm one day ahead that fires Malarmreceiver. Engine
 * requests arrive as messages on mHandler: MSG_SHARE snaps the view and opens a share popup, and
 * MSG_RANK opens WebActivity on the rank page. mPopup holds the open share menu. It is cleared
 * when the menu closes, either through its close callback or through the 8989 or 9999 messages.
 */
package cn.solrelin.game.whatdiffhd;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

public class WhatDiff extends Activity {
	/** Requests of the engine, posted through TransJNI.ADOption and doReactive. */
	public static final int MSG_SHARE = 1;
	public static final int MSG_RANK = 2;

	private View mGameView;
	private CmPopupWindow mPopup;

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity,
	 * which is the main thread, so messages are handled there.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHARE:
				share();
				break;
			case MSG_RANK:
				Intent intent = new Intent(WhatDiff.this, WebActivity.class);
				intent.putExtra("url", getString(R.string.rank_url));
				// false means WebActivity stays open after the page loads; WebActivityTest shows
				// that true makes it finish.
				intent.putExtra("tijiao", false);
				startActivity(intent);
				break;
			case 8989:
			case 9999:
				// The share menu was closed with Back or Menu.
				mPopup = null;
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TransJNI.mactActivity = this;
		// Stands in for the engine's game surface, which the native code draws.
		mGameView = new View(this);
		mGameView.setBackgroundColor(0xFF2E7D32);
		setContentView(mGameView);

		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		PendingIntent reminder = PendingIntent.getBroadcast(this, 0,
				new Intent(this, Malarmreceiver.class), 0);
		// RTC does not wake the device, and set schedules one alarm rather than a repeating one.
		am.set(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, reminder);
	}

	private void share() {
		CameraUtils.snapShare(mGameView, null);
		ShareLayout layout = new ShareLayout(this, 300);
		// No popup is made when ShareLayout has nothing to show; WhatDiffTest ties this to no
		// target app being installed.
		if (!layout.isNeedShow()) {
			return;
		}
		mPopup = new CmPopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true, R.style.menushow, this);
		layout.setOnOperListener(new ShareLayout.OnShareOperListener() {
			@Override
			public void onClose() {
				if (mPopup != null) {
					mPopup.dismiss();
					mPopup = null;
				}
			}
		});
		mPopup.showAtLocation(mGameView, Gravity.BOTTOM, 0, 0);
	}

	public static void sendMsgToTimeLine() {
		// Because this method is static, it reaches the activity only through
		// TransJNI.mactActivity, so onCreate must have run first.
		Activity act = TransJNI.mactActivity;
		ShareLayout.shareToTimeLine(act, CameraUtils.getShareSnapPath(),
				act.getString(R.string.main_share_content));
	}
}
