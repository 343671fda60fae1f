/*
 * Static entry points that forward message codes to the handler of the WhatDiff activity stored in
 * mactActivity. They also report whether the locale country is TW. When mactActivity is null, the
 * calls do nothing.
 */
package cn.solrelin.game.whatdiffhd;

import android.app.Activity;
import android.content.res.Configuration;

public class TransJNI {
	/**
	 * Must hold a WhatDiff instance, since the handler calls cast to it.
	 */
	public static Activity mactActivity = null; 	    
	public static void ADOption(int parm){
		if(mactActivity!=null){
			((WhatDiff) mactActivity).mHandler.sendEmptyMessage(parm);
		}
	}
	
	public static void doReactive(int parm){
		if(mactActivity!=null){
			((WhatDiff) mactActivity).mHandler.sendEmptyMessageDelayed(parm, 100);
		}
	}
	
	/**
	 * Returns 0 only for country TW, and 1 otherwise, including when no activity is set.
	 */
	public static int isSimpleChinese(){
		int ret = 1;
		if(mactActivity != null){
		    Configuration cfg = mactActivity.getResources().getConfiguration();
		    if(cfg.locale.getCountry().equals("TW")){
		    	ret = 0;
		    }
		}
		return ret;
	}
	
}
