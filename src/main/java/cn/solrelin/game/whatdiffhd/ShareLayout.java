/*
 * A share panel that is inflated from share_layout and lets the user pick one of four sharing
 * apps. isNeedShow makes a button visible for each target app that is installed and gives it a
 * click handler. The Twitter and Facebook buttons go through invokeShareApp, Weibo through
 * shareAppJustForSina, and Weixin through WhatDiff.sendMsgToTimeLine. Both helpers build an
 * ACTION_SEND intent and aim it at the first activity of the target package that resolves it,
 * adding the temp picture when it passes the file check. Every button, and the cancel text, ends
 * in closeMySelf, which hands closing to the registered OnShareOperListener.
 */
package cn.solrelin.game.whatdiffhd;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.List;

public class ShareLayout extends RelativeLayout {
	public static final String	TWITTER_PKG		= "com.twitter.android";
	public static final String	WEIBO_PKG		= "com.sina.weibo";
	public static final String	FACEBOOK_PKG	= "com.facebook.katana";
	public static final String	WEIXIN_PKG		= "com.tencent.mm";
	/**
	 * Fixed temp image path used by the Twitter, Facebook and Weibo buttons and deleted by
	 * recyleSnapshow; a button attaches it only when Commons.checkFile accepts it.
	 */
	private static final String	mPicPath		= "/sdcard/tmpshare.png";

	private Context				mContext;

	private LinearLayout		mAnimLayout;

	private OnShareOperListener	mOnOperListener	= null;
	/**
	 * When empty, every text share falls back to the main_share_content string.
	 */
	private String				mSpecialContent	= "";

	/** 代表哪一个场景触发了分享操作 */
	public int					whitchSc		= 300;

	/**
	 * Only this constructor plays the slide-in animation; initView must run before startInAnim
	 * because it assigns mAnimLayout.
	 */
	public ShareLayout(final Context context, int whichScene) {
		super(context, null);
		mContext = context;
		whitchSc = whichScene;
		LayoutInflater.from(context).inflate(R.layout.share_layout, this);
		initView();
		startInAnim();
	}

	public ShareLayout(final Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.share_layout, this);
		initView();
	}

	public int getWhichScene() {
		return whitchSc;
	}

	/**
	 * Static so the temp picture can be removed without a panel instance; nothing happens when the
	 * file is absent.
	 */
	public static void recyleSnapshow() {
		File pFile = new File(mPicPath);
		if (pFile.exists())
			pFile.delete();
	}

	public void setSpecialContent(String str) {
		mSpecialContent = str;
	}

	/**
	 * Returns true when at least one of the four packages is installed. A button not matched here
	 * keeps its inflated visibility and gets no listener from this method. Calling it again
	 * replaces the listeners.
	 */
	public boolean isNeedShow() {
		boolean re = false;
		if (Commons.isHasPackage(mContext, TWITTER_PKG)) {
			re = true;
			ImageView twitterView = (ImageView) findViewById(R.id.btn_twitter);
			twitterView.setVisibility(View.VISIBLE);
			twitterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					invokeShareApp(
							mContext,
							TWITTER_PKG,
							mContext.getString(R.string.share_title),
							TextUtils.isEmpty(mSpecialContent) ? mContext
									.getString(R.string.main_share_content)
									: mSpecialContent, mPicPath);
					// Closing follows the share attempt whether or not invokeShareApp returned
					// true.
					closeMySelf();
				}
			});
		}
		if (Commons.isHasPackage(mContext, WEIBO_PKG)) {
			re = true;
			View weiboView = findViewById(R.id.btn_weibo);
			weiboView.setVisibility(View.VISIBLE);
			weiboView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// Weibo receives the picture as a file Uri only when the file is there;
					// otherwise picUri is null and the text alone is shared.
					shareAppJustForSina(
							mContext,
							mContext.getString(R.string.share_title),
							TextUtils.isEmpty(mSpecialContent) ? mContext
									.getString(R.string.main_share_content)
									: mSpecialContent, Commons.checkFile(mPicPath) == null ? null
									: Uri.parse("file://" + mPicPath));

					closeMySelf();
				}
			});
		}
		if (Commons.isHasPackage(mContext, WEIXIN_PKG)) {
			re = true;
			View weixinView = findViewById(R.id.btn_weixin);
			weixinView.setVisibility(View.VISIBLE);
			weixinView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// This button does not use mPicPath or mSpecialContent.
					WhatDiff.sendMsgToTimeLine();
					closeMySelf();
				}
			});
		}
		if (Commons.isHasPackage(mContext, FACEBOOK_PKG)) {
			re = true;
			View facebookView = findViewById(R.id.btn_facebook);
			facebookView.setVisibility(View.VISIBLE);
			facebookView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					invokeShareApp(
							mContext,
							FACEBOOK_PKG,
							mContext.getString(R.string.share_title),
							TextUtils.isEmpty(mSpecialContent) ? mContext
									.getString(R.string.main_share_content)
									: mSpecialContent, mPicPath);
					closeMySelf();
				}
			});
		}
		return re;
	}

	/** 获得截屏的最终路径 */
	private static String getSnapPath() {
		return CameraUtils.getShareSnapPath(CameraUtils.JUNK_CLEAN_SHARE_TYPE);
	}

	private void startInAnim() {
		Animation animin = AnimationUtils.loadAnimation(mContext,
				R.anim.share_menu_in);
		mAnimLayout.startAnimation(animin);
	}

	private void initView() {
		// Must be set here before startInAnim runs, or the animation call has no target.
		mAnimLayout = (LinearLayout) findViewById(R.id.share_content_layout);

		findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				closeMySelf();
			}
		});
	}

	/** 关闭自身 */
	private void closeMySelf() {
		// With no listener registered, tapping a button or cancel leaves the panel on screen.
		if (mOnOperListener != null) {
			mOnOperListener.onClose();
		}
	}

	public void setOnOperListener(OnShareOperListener l) {
		mOnOperListener = l;
	}



	/**
	 * AbsListView.LayoutParams fit this view only as a child of a list. The visibility check makes
	 * repeated calls do nothing.
	 */
	public void show() {
		if (getVisibility() != View.VISIBLE) {
			setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			setVisibility(View.VISIBLE);
		}
	}

	public void hide() {
		if (getVisibility() != View.GONE) {
			// Height collapses to 1 pixel while the view is GONE; show restores WRAP_CONTENT.
			setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					1));
			setVisibility(View.GONE);
		}
	}

	/**
	 * 专 门 为 新 浪 微 博 做 的 分 享 操 作 方 法<br>
	 * 参数 picUri 指定了要分享的图片
	 *
	 * @param context
	 * @param title
	 * @param content
	 * @param picUri
	 *            分享的图片的Uri<br>
	 * @return true 分享操作成功 <br>
	 *         false 分享操作失败
	 */
	public static boolean shareAppJustForSina(Context context, String title,
			String content, Uri picUri) {
		// Returns false when context is null, Weibo has no launch intent, no Weibo activity
		// accepts the send intent, it cannot be started, or any exception is thrown.
		if (context != null) {
			String mimeType = "text/plain";
			boolean bHavePic = false;
			if (picUri != null && !TextUtils.isEmpty(picUri.toString())) {
				mimeType = "image/*";
				bHavePic = true;
			}
			try {
				PackageManager packM = context.getPackageManager();
				// A null launch intent is treated as "not installed" and falls through to return
				// false.
				Intent appIntent = packM.getLaunchIntentForPackage(WEIBO_PKG);
				if (appIntent != null) {
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType(mimeType);
					// Lists every activity that accepts ACTION_SEND for this MIME type; the loop
					// keeps the first one whose package matches WEIBO_PKG, ignoring case.
					List<ResolveInfo> lst = packM.queryIntentActivities(
							shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
					ResolveInfo info = null;
					for (ResolveInfo r : lst) {
						if (r.activityInfo.packageName.equalsIgnoreCase(WEIBO_PKG)) {
							info = r;
							break;
						}
					}

					if (info != null) {
						ComponentName cn = new ComponentName(
								info.activityInfo.packageName,
								info.activityInfo.name);
						shareIntent.setComponent(cn);
						shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);

						shareIntent.putExtra(Intent.EXTRA_TEXT, content);
						// The two flags are distinct bits, so adding them gives the same value as
						// OR-ing them.
						shareIntent
								.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										+ Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

						if (bHavePic)
							shareIntent.putExtra(Intent.EXTRA_STREAM, picUri);
						// The result is whatever Commons.startActivity reports.
						return Commons.startActivity(context, shareIntent);
					} else {
						return false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * 微 信 分 享 功 能
	 * 
	 * @param context
	 * @param picPath
	 */
	public static void shareToTimeLine(Context context, String picPath,
			String share_content) {
		
		// Checks the picPath argument; nothing is sent when the check returns null.
		File f = Commons.checkFile( picPath );
		// The component is a fixed Weixin activity and is not checked through the package manager
		// first. Whether starting it succeeds is decided inside Commons.startActivity, and the
		// result is dropped.
		if( f!= null ){
			Intent intent = new Intent();
			ComponentName comp = new ComponentName("com.tencent.mm",
					"com.tencent.mm.ui.tools.ShareToTimeLineUI");
			intent.setComponent(comp);
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("image/*");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					+ Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
			intent.putExtra(Intent.EXTRA_TEXT, share_content);

			Commons.startActivity(context, intent);
		}
	}

	/**
	 * fb 和 推特 的分享操作
	 * 
	 * @param context
	 * @param packageName
	 * @param title
	 * @param content
	 * @param picPath
	 * @return true 分享操作成功 <br>
	 *         false 分享操作失败
	 */
	public static boolean invokeShareApp(Context context, String packageName,
			String title, String content, String picPath) {
		// Returns false right away on a null context or package, without checking the file.
		if (context == null || packageName == null) {
			return false;
		}

		String mimeType = "text/plain";
		boolean bHavePic = false;
		// checkFile decides whether a picture is attached; when it returns null, only text is
		// sent.
		File file = Commons.checkFile(picPath);
		try {
			if (file != null) {
				mimeType = "image/*";
				bHavePic = true;
			}
			PackageManager packM = context.getPackageManager();
			Intent appIntent = packM.getLaunchIntentForPackage(packageName);
			// A package with no launch intent, or an empty query result below, leads to false.
			if (appIntent != null) {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType(mimeType);
				List<ResolveInfo> lst = packM.queryIntentActivities(shareIntent,
						PackageManager.MATCH_DEFAULT_ONLY);
				ResolveInfo info = null;
				for (ResolveInfo r : lst) {
					if (r.activityInfo.packageName.equalsIgnoreCase(packageName)) {
						info = r;
						break;
					}
				}

				if (info != null) {
					ComponentName cn = new ComponentName(
							info.activityInfo.packageName,
							info.activityInfo.name);
					shareIntent.setComponent(cn);
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);

					shareIntent.putExtra(Intent.EXTRA_TEXT, content);
					shareIntent
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									+ Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

					if (bHavePic)
						shareIntent.putExtra(Intent.EXTRA_STREAM,
								Uri.parse("file://" + picPath));
					return Commons.startActivity(context, shareIntent);
				} else {
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * onClose is the only callback and is fired by the cancel text and by every share button.
	 */
	public interface OnShareOperListener {
		void onClose();
	}
}
