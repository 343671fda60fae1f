/*
 * Broadcast receiver that posts a notification with one of four texts chosen at random; tapping it
 * opens WhatDiff with a bookId extra of "1". isRunning checks whether a process named after the
 * package is alive, and here its result is only logged.
 */
package cn.solrelin.game.whatdiffhd;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.Random;

public class Malarmreceiver extends BroadcastReceiver {
	 private NotificationManager mNotificationManager = null;
	/**
	 * Indices 0 to 3 come from Random.nextInt(4), so each text is equally likely.
	 */
	private int[] notice = new int[] { R.string.notice_content0,
			R.string.notice_content1, R.string.notice_content2,
			R.string.notice_content3 };

	@Override
	public void onReceive(Context context, Intent intent) {
		 Notification mNotification = new Notification();
		 mNotification.icon = R.drawable.icon;
		 String noticeContent = context.getString(notice[ new Random()
		 .nextInt(notice.length)]);
		 mNotification.tickerText = noticeContent;
		 mNotification.defaults = Notification.DEFAULT_SOUND;
		 Intent intent1 =  new Intent(context, WhatDiff.class);
		 Bundle bundle = new Bundle();
		 bundle.putString("bookId","1");
		 intent1.putExtras(bundle);
		 // FLAG_ONE_SHOT makes this pending intent usable only once.
		 PendingIntent mPendingIntent = PendingIntent.getActivity(context,
		 0, intent1, PendingIntent.FLAG_ONE_SHOT);
		 mNotification.extras.putString(Notification.EXTRA_TITLE, context.getString(R.string.app_name));
		 mNotification.extras.putString(Notification.EXTRA_TEXT, noticeContent);
		 mNotification.contentIntent = mPendingIntent;
		 mNotificationManager = (NotificationManager) context
		 .getSystemService(Context.NOTIFICATION_SERVICE);
		 String pkgName = context.getPackageName();
		 Log.e("mm", "=======  pkgName = " + pkgName);
		 Log.e("mm", "=======  pkgName is running = " + isRunning(context,
		 pkgName));
		 // Using R.drawable.icon as the id makes each alarm replace the previous notification
		 // instead of adding another.
		 mNotificationManager.notify(R.drawable.icon, mNotification);
	}

	public static boolean isRunning(Context context, String pkgName) {
		boolean isRunning = false;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> infos = am
				.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo rapi : infos) {
			// A process matches only on the exact name, so a process whose name adds a suffix to
			// the package name does not count.
			if (rapi.processName.equals(pkgName)) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}
}
