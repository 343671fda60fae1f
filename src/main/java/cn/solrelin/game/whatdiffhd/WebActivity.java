/*
 * A full-screen WebView page opened with "url" and "tijiao" extras. The WebViewClient callbacks
 * post messages to splashHandle, which shows or cancels a loading dialog and finishes the
 * activity. A load error shows an HTML message whose link points at a sentinel address, and
 * following that link closes the page. Back rewinds the history and sets result 77.
 */
package cn.solrelin.game.whatdiffhd;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebActivity extends Activity {
    private WebView web;
    /**
     * When true, the activity closes after the first load that completes while the loading dialog
     * is showing.
     */
    private boolean bTijiao;
    private final static  int MSG_DIALOG_CANCLE= 1000;
    private final static  int MSG_DIALOG_SHOW = 1001;
    private final static  int MSG_DIALOG_DIS = 1002;
 
    private ProgressDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature( Window.FEATURE_NO_TITLE );
    	getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN ,
      	      	          WindowManager.LayoutParams.FLAG_FULLSCREEN );

	setContentView(R.layout.myweb);
	Bundle bundle = getIntent().getExtras();
	// The starting intent must carry extras; "tijiao" reads as false when it is absent.
	String sUrl = bundle.getString("url");
	
	bTijiao = bundle.getBoolean("tijiao");
	web = (WebView) findViewById(R.id.webview);
	web.getSettings().setJavaScriptEnabled(true);
	web.clearCache(true);
	web.getSettings().setSupportZoom(true);
	web.loadUrl(sUrl);
	web.setInitialScale(250);
	web.setWebViewClient(new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
		    boolean b = false;
		    // The sentinel address appears only in the error page link; reaching it makes the
		    // handler stop loading and finish.
		    if(url.contains("http://solrelin_whatdiff/")){
		    	splashHandle.sendEmptyMessage(MSG_DIALOG_DIS);
		    	b=false;
		    } else {
		    	b = super.shouldOverrideUrlLoading(view, url);
		    }
		    return b;
		}

		@Override
		public void onReceivedError(WebView vw, int errorCode, String description, String failingUrl) {
			vw.getSettings().setDefaultTextEncodingName("UTF-8");
			// The error page is built from two string resources plus a link to the sentinel
			// address.
			String result = getString(R.string.no_connect_for_rank)+"<a href='http://solrelin_whatdiff/'>"+getString(R.string.no_connct_back)+"</a>";
			String mimeType = "text/html";
			String encoding = "UTF-8";
			String baseURL = null;
			String failUrl = null;
			vw.loadDataWithBaseURL(baseURL, result, mimeType, encoding, failUrl);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			splashHandle.sendEmptyMessage(MSG_DIALOG_SHOW);
		}
		
		@Override
		public void onLoadResource(WebView view, String url) {
			// Any resource request to market.android.com starts the market search intent and stops
			// loading the current page.
			if(url.contains("market.android.com")){
		        Intent intent=new Intent(Intent.ACTION_VIEW);
		        intent.setData(Uri.parse("market://search?q=pub:HOLI"));
		        startActivity(intent);
		        web.stopLoading();
			}
		}
		@Override
		public void onPageFinished(WebView webview, String url) {
			splashHandle.sendEmptyMessage(MSG_DIALOG_CANCLE);
		}

	});

    }
    

    private Handler splashHandle = new Handler(){

	public void handleMessage(Message msg) {
	    switch (msg.what) {
	    	case MSG_DIALOG_CANCLE:{

	    		// Requiring a live dialog means the finish logic below runs at most once per
	    		// dialog shown.
	    		if(dialog!= null && !isFinishing()){
	    			dialog.cancel();
	    			dialog = null;
				
	    			if(bTijiao){

	    				web.goBack();
	    				finish();
	    			}
	    			
	    			
	    		}
			
	    	}
	    	break;

	    	case MSG_DIALOG_SHOW:{
	    		// The null check keeps redirects, which start several pages, from stacking
	    		// dialogs.
	    		if(dialog==null && !isFinishing() ){
	    			displayLoadingDlg();

	    		}
	    	}
	    	break;
	    	case MSG_DIALOG_DIS:{
	    		web.stopLoading();
	    		finish();
	    	}
	    	break;	    	
	    	
	    	
	    }
	    
	}

    };
    

    private void displayLoadingDlg() {
    	try{
    		dialog = new ProgressDialog(this);
        	dialog.setMessage("Please wait while loading...");
        	dialog.setIndeterminate(true);
        	dialog.setCancelable(true);
        	dialog.show();
    	}catch (Exception e) {
    	    e.printStackTrace();
    	    finish();
    	}

        }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This block is used only when there is history; otherwise back gets the default behavior.
		if (keyCode == KeyEvent.KEYCODE_BACK && web.canGoBack()){
			Log.e("qq", "====到了吗？===");
			Intent intent = getIntent();
			intent.setAction(WhatDiff.class.getName());
			// Returns code 77 with the intent action set to the WhatDiff class name.
			setResult(77, intent);
	    	
			// Rewinds to the first page but keeps the activity open; returning true consumes the
			// key.
			while(web.canGoBack()) {
				web.goBack();
			}
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	
	}
}
