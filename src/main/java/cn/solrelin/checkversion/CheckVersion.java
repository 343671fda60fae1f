/*
 * Compares the version code the server reports for this package with the installed one, and offers
 * a dialog whose update button opens the returned download address. The request runs on a new
 * thread. The dialog is posted back through a Handler created on the calling thread, so Check must
 * be called on a thread with a Looper, normally the main one.
 */
package cn.solrelin.checkversion;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import cn.solrelin.android.pay.util.CommonFunc;
import cn.solrelin.game.whatdiffhd.HttpUtils;
import cn.solrelin.game.whatdiffhd.R;

import org.json.JSONObject;

/**
 * Asks the version server for the newest version of this package; its answer is
 * {"version": versionCode, "url": download address}.
 */
public class CheckVersion {
	private static final String sURL = "http://pay.example/version/%s";
	private Context mContext;

	public CheckVersion(Context context) {
		mContext = context;
	}

	public void Check() {
		final Handler handler = new Handler();
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject(HttpUtils.getJsonString(
							String.format(sURL, mContext.getPackageName()), null, HttpUtils.METHOD_GET));
					final String url = json.getString("url");
					// An equal or lower server version shows nothing.
					if (json.getInt("version") > CommonFunc.getAppVersion(mContext)) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								showUpdate(url);
							}
						});
					}
				} catch (Exception e) {
					// Network, JSON or missing-field failures are only printed, and no dialog
					// appears.
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void showUpdate(final String url) {
		new AlertDialog.Builder(mContext).setTitle(R.string.new_version)
				.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}
}
