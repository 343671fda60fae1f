/*
 * Captures a view's drawing cache as a bitmap, optionally passes it through a CreateMethod, and
 * writes the result as a PNG under a temp directory, or reads such a file back. savePicture passes
 * the result of Bitmap.createBitmap over the whole source to a SaveThread, which writes that
 * bitmap and recycles it on its own thread. initSdCardTmp replaces the directory with the one from
 * Commons.getSdcardTmpDir, which ends in a slash, so names appended to it land inside that
 * directory. Share snapshots are stored and loaded under one fixed file name.
 */
package cn.solrelin.game.whatdiffhd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

public class CameraUtils {
	/**
	 * Writes one bitmap to sdcardTmpDir plus mName off the calling thread, and recycles that
	 * bitmap once the write has been tried.
	 */
	public static class SaveThread extends Thread {
		private Bitmap mBitmap;
		private String mName;
		public SaveThread(Bitmap bitmap, String name) {
			mBitmap = bitmap;
			mName = name;
		}

		@Override
		public void run() {
			// Creates the directory if needed; a null result only comes from a null or empty
			// directory path, and in that case nothing is written and the bitmap is not recycled.
			File file = Commons.checkDirAndCreate(sdcardTmpDir);
			if (file != null) {
				// Removes any earlier file with the same name; true here only means the path is
				// non-empty, not that a delete happened.
				boolean bTag = Commons.checkFileAndDelete(sdcardTmpDir + mName);
				if (bTag) {
					FileOutputStream fileOutputStream = null;
					try {
						fileOutputStream = new FileOutputStream(sdcardTmpDir + mName);
						// PNG is lossless, so the quality argument of 80 does not change the
						// output.
						mBitmap.compress(Bitmap.CompressFormat.PNG, QUALITY_MIDDLE, fileOutputStream);
						fileOutputStream.flush();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (fileOutputStream != null) {
							try {
								fileOutputStream.close();
							} catch (Exception e) { 
								e.printStackTrace();
							}
						}
					}
					// 清除位图
					mBitmap.recycle();
					mBitmap = null;
				}
			}
		}
	}

	private static final String SHARE_FILE_NAME = "share.png";
	public static final int JUNK_CLEAN_SHARE_TYPE = 1001;
	public static final int GIFTBOX_LOTTERY_SHARE_TYPE = 1002;

	private static final String JUNK_SHARE_FILE_NAME = "share.png";
	private static final String LOTTERY_SHARE_FILE_NAME = "lotteryshare.png";
 	private static final int QUALITY_MIDDLE = 80;
	/**
	 * Base for every snapshot path; initSdCardTmp replaces it, and names are concatenated to it
	 * with no separator added.
	 */
	private static String sdcardTmpDir = "/sdcard/tmp";

	/**
	 * Saves the view's drawing cache under name, first passing it through the converter when one
	 * is given; the converted bitmap is recycled here once savePicture returns. A null view or a
	 * null cache saves nothing.
	 */
	private static void createSnapShot(View v, String name, CreateMethod method) {
		Bitmap layoutBmp = null;
		if (v == null) {
			
			Log.i("info","createSnapShot(View==null");
		} else {Log.i("info","createSnapShot(View==!!!null");
			v.setDrawingCacheEnabled(true);
			layoutBmp = v.getDrawingCache();
			Log.i("info","createSnapShot(View==!!!null-----1");
			if (layoutBmp != null) {Log.i("info","createSnapShot(View==!!!null-----2");
				if (method != null) {Log.i("info","createSnapShot(View==!!!null-----3");
					Bitmap tempBmp = method.convertBitmap(layoutBmp);
					if (tempBmp == layoutBmp) {Log.i("info","createSnapShot(View==!!!null-----4");
						throw new IllegalArgumentException("you can't return the original bitmap directly.");
					}Log.i("info","createSnapShot(View==!!!null-----5");
					savePicture(tempBmp, name);
					tempBmp.recycle();
					Log.i("info","createSnapShot(View==!!!null-----6");
				} else {Log.i("info","createSnapShot(View==!!!null-----7");
					savePicture(layoutBmp, name);
					Log.i("info","createSnapShot(View==!!!null-----8");
				} Log.i("info","createSnapShot(View==!!!null-----9");
			}
			// Caching is switched off and the cache destroyed after each capture, so the next call
			// renders the view afresh.
			v.setDrawingCacheEnabled(false);
			v.destroyDrawingCache();
		}
	}

	public static void initSdCardTmp(Context context) {
		sdcardTmpDir = Commons.getSdcardTmpDir(context);
	}

	/**
	 * Returns true as soon as the thread starts; write failures are only printed by the thread and
	 * never reach the caller.
	 */
	private static boolean onlySavePicture(Bitmap bitmap, String name) {
		
		SaveThread saveThread = new SaveThread(bitmap, name);
		saveThread.start();
		return true;
	}

	/**
	 * 用于储存图片 内存机制 先保存在内存 然后在子线程 保存在sd卡temp下面
	 */
	public static boolean savePicture(Bitmap bitmap, String name) {
		// Returns false only when name is null; otherwise it returns onlySavePicture's result,
		// which is true once a save thread has started.
		boolean bRet = false;Log.i("info","savePictureB--1");
		if (name != null) {Log.i("info","savePictureB--2");
			Bitmap saveBitmap = null;
			// The logged time covers only the bitmap creation on this thread; the file write
			// happens later on the save thread.
			long a = System.currentTimeMillis();
			saveBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap
					.getWidth(), bitmap.getHeight(), null, true);Log.i("info","savePictureB--3");
			if (saveBitmap != null) {Log.i("info","savePictureB--4");
				bRet = onlySavePicture(saveBitmap, name);
			}Log.i("info","savePictureB--5");
			Log.e("bbc", "system " + (System.currentTimeMillis()-a));
		}
		return bRet;
	}

	/**
	 * 读取保存在sdcard根目录tmp的图片
	 */
	public static Bitmap loadPicture(String name) {
		// Returns null when name is null, when the directory or file is missing, when the path is
		// not a regular file, or when decoding fails.
		Bitmap bitmap = null;
		if (name != null) {
			File file = Commons.checkDir(sdcardTmpDir);
			if (file != null) {
				file = Commons.checkFile(sdcardTmpDir + name);
				if (file != null) {
					bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				}
			}
		}
		return bitmap;
	}

	/**
	 * Works like createSnapShot but returns the bitmap instead of saving it; it returns null for a
	 * null view or when no cache could be built.
	 */
	public static Bitmap getSnapShot(View v, CreateMethod method) {
		Bitmap destBmp = null;
		if (v == null) {
			return destBmp;
		}
		v.setDrawingCacheEnabled(true);
		Bitmap tempBmp = v.getDrawingCache();
		if (tempBmp != null) {
			if (method != null) {
				Bitmap tempDestBmp = method.convertBitmap(tempBmp);
				if (tempDestBmp == tempBmp) {
					throw new IllegalArgumentException(
							"you can't return the original bitmap directly.");
				}
				destBmp = tempDestBmp;
			} else {
				// The cache is destroyed before returning, so the caller gets the bitmap from
				// Bitmap.createBitmap rather than the cache reference.
				destBmp = Bitmap.createBitmap(tempBmp);
			}
		}
		v.setDrawingCacheEnabled(false);
		v.destroyDrawingCache();

		return destBmp;
	}

	// -------------------- 清理分享截图start
	/**
	 * 清理分享截图start
	 */
	public static void snapShare(View v, CreateMethod method) {
		createSnapShot(v, JUNK_SHARE_FILE_NAME, method);
	}

	/**
	 * @return 往外传递加载好的bitmap
	 */
	public static Bitmap getShareSnap() {
		return loadPicture(JUNK_SHARE_FILE_NAME);
	}

	public static String getShareSnapPath() {
		return sdcardTmpDir + JUNK_SHARE_FILE_NAME;
	}

	// -------------------清理分享截图end

	// --------------------抽奖分享截图start

	/**
	 * create shot
	 */
	public static void snapShare(View v, int shareType, CreateMethod method) {
		createSnapShot(v, getSaveFileName(shareType), method);
	}

	public static Bitmap getShareSnap(int shareType) {
		return loadPicture(getSaveFileName(shareType));
	}

	public static String getShareSnapPath(int shareType) {
		return sdcardTmpDir + getSaveFileName(shareType);
	}

	/**
	 * Every type maps to share.png, so snapshots for 1001 and 1002 overwrite each other and both
	 * load the same file.
	 */
	private static String getSaveFileName(int shareType) {
		return SHARE_FILE_NAME;
	}

	// --------------------抽奖分享截图end

	public interface CreateMethod {
		/**
		 * Must return a new bitmap rather than its argument, which is the view's drawing cache;
		 * both capture methods throw IllegalArgumentException if the argument comes back.
		 */
		public Bitmap convertBitmap(Bitmap tempBmp);
	}
}
