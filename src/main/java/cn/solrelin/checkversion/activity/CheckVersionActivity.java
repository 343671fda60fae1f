/*
 * Shows the myweb layout, starts a version check through CheckVersion as soon as the activity is
 * created, and opens NextActivity when the webview view is clicked.
 */
package cn.solrelin.checkversion.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import cn.solrelin.checkversion.CheckVersion;
import cn.solrelin.game.whatdiffhd.R;

public class CheckVersionActivity extends Activity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.myweb);
        findViewById(R.id.webview).setOnClickListener(mClick);
        Log.v("qq", "check---");
        CheckVersion cv = new CheckVersion(this);
        cv.Check();
    	
	}
	
    /**
     * Assigned while the activity is constructed, before onCreate runs, so the listener is already
     * non-null when it is registered.
     */
    private OnClickListener mClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			startActivity(new Intent(CheckVersionActivity.this, NextActivity.class));
		}
	};
}
