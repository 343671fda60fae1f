/*
 * Writes verbose and error messages to Android's log under one shared tag; v ignores its Context.
 */
package cn.solrelin.android.pay.util;

import android.content.Context;
import android.util.Log;

public class PayLog {
	private static final String TAG = "pay";

	public static void v(Context context, String msg) {
		Log.v(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
