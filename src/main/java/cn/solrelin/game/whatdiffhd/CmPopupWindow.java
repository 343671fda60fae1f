/*
 * PopupWindow that closes itself when its content view is touched outside the view's bounds or
 * gets Back or Menu. The View-based constructors set no background, use INPUT_METHOD_NEEDED, make
 * the window touchable with outside touches allowed, and attach touch and key listeners to a
 * non-null content view. The six-argument constructor also keeps a WhatDiff, whose handler gets
 * two messages when a key closes the window. The constructors that take a Context pass through to
 * the platform PopupWindow without any of these settings.
 */
package cn.solrelin.game.whatdiffhd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

public class CmPopupWindow extends PopupWindow{

	/**
	 * Null unless the six-argument constructor set it; the key listener checks it before posting
	 * messages.
	 */
	private WhatDiff instance;
    public CmPopupWindow(Context context) {
        this(context, null, 0);
    }

    public CmPopupWindow(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }


	public CmPopupWindow() {
        this((View) null, 0, 0);
    }

    public CmPopupWindow(View contentView) {
        this(contentView, 0, 0);
    }

    public CmPopupWindow(int width, int height) {
        this(null, width, height);
    }

    public CmPopupWindow(View contentView, int width, int height) {
        this(contentView, width, height, false);
    }

    public CmPopupWindow(View contentView, int width, int height,
            boolean focusable) {
        super(contentView, width, height, focusable);
        this.setBackgroundDrawable(null);
        this.setInputMethodMode(INPUT_METHOD_NEEDED);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        // The content view must take focus so that it receives the Back and Menu key events
        // handled below; the no-argument and width/height constructors give none.
        if (contentView != null) {
            contentView.setFocusableInTouchMode(true);
            setOutSideTouch(contentView);
        }
        // Uses the fixed menushow animation; only the six-argument constructor takes a different
        // style.
        setAnimationStyle(R.style.menushow);
        
        // update applies the changed settings if the window is already showing.
        this.update();
    }

    /**
     * Unlike the four-argument View constructor, this one needs a non-null contentView, because
     * its focus and listeners are set without a check.
     */
    public CmPopupWindow(View contentView, int width, int height,
            boolean focusable, int animstyle, WhatDiff instance) {         
        super(contentView, width, height, focusable);
        this.instance = instance;
    	
        // 这里需要设置一些属性，否则弹出
        //菜单显示任意位置
        this.setBackgroundDrawable(null);
        //软件界面向上顶
        this.setInputMethodMode(INPUT_METHOD_NEEDED);
        //可触摸
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        contentView.setFocusableInTouchMode(true);
        
        setOutSideTouch(contentView);
        setAnimationStyle(animstyle);
        
        this.update();

    }
    
    /**
     * Both listeners replace any touch or key listener already set on the content view.
     */
    private void setOutSideTouch(final View contentView){
        contentView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				boolean flag = false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Only the press decides: a down event outside the view's bounds closes the
					// window and is consumed, while moves and releases are never consumed.
					if (!isInMenu(event.getX(), event.getY() ,contentView)) {
						dismiss();
	                	flag = true;
					}
					break;
				case MotionEvent.ACTION_UP:
					break;
				default:
					break;
				}
				return flag;
			}
		});
        
        contentView.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				
				boolean isOAction = false;
				// The down event of Back or Menu is consumed even when the window is no longer
				// showing, so these keys stop here; their up events pass through.
				if ((keyCode == KeyEvent.KEYCODE_MENU ||keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
					isOAction = true;
	                if (isShowing()) {
	                    dismiss();
	                    // Both messages are sent only when the window was showing and has a
	                    // WhatDiff; the short constructors never set one.
	                    if (instance != null) {
	                        instance.mHandler.sendEmptyMessage(8989);
	                        instance.mHandler.sendEmptyMessage(9999);
	                    }
	                }
	            }
				
				return isOAction;
			}
		});

        
	}
    
	private boolean  isInMenu(float x,float y,View contentView){
		
		int left = contentView.getLeft();
		int right = contentView.getRight();
		int top = contentView.getTop();
		int bottom = contentView.getBottom();
		// Bounds are exclusive: with left 0 and right 100, an x of 0 or 100 counts as outside, so
		// a touch there closes the window.
		if (left<x && right>x && top<y && bottom>y) {
			return true;
		}
		
		return false;
	}

	/**
	 * Passes straight to the platform constructor with none of the background, touch or listener
	 * settings; that platform constructor exists from API level 21.
	 */
	@SuppressLint("NewApi")
	public CmPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

}
