/*
 * Helpers for paths on external storage, for package lookup, and for starting activities without
 * letting some failures escape. getSdcardTmpDir and getExternalStorageDirectoryx find and create a
 * tmp directory, preferring the app's external files directory and falling back to the external
 * storage root. The check helpers return null or false for an empty path, so callers need to test
 * only one value.
 */
package cn.solrelin.game.whatdiffhd;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class Commons {
	
	/**
	 * 检测某个package是否存在
	 */
	public static boolean isHasPackage(Context context,String packageName) {
		if(context == null || packageName == null) return false;
		boolean hastag = true;
		try {
			// Any failure, including a missing package, yields false.
			context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_GIDS);
		} catch(Exception e) {
			hastag = false;
		}
		return hastag;
	}

	/**
	 * sd卡上面有个tmp文件夹 不存在的话会创建 这里只用于程序中生成的临时文件 所以设cache
	 */
	public static String getSdcardTmpDir(Context context) {
		// Returns the base path plus "/tmp/", keeping the trailing slash that callers append file
		// names to, or null if the directory cannot be made; a plain file with that name is
		// deleted first so the directory can take its place.
		String tDir = getExternalStorageDirectoryx(context);
		if (tDir != null) {
			tDir = tDir + "/tmp/";
			File sdCardTempFile = new File(tDir);
			if (!sdCardTempFile.exists() || sdCardTempFile.isFile()) {
				sdCardTempFile.delete();
				sdCardTempFile.mkdir();
			}
			if (sdCardTempFile.exists() && sdCardTempFile.isDirectory()) {
				return tDir;
			}
		}
		return null;
	}
	
	public static String getExternalStorageDirectoryx(Context c) {
		// getExternalFilesDir returns null when external storage is unavailable, and that leads to
		// the fallback to the shared storage root.
		File sdDir = c.getExternalFilesDir(null);
		String path = null;
		if (sdDir != null){
			path = sdDir.getAbsolutePath();
		}
		
		if (path == null){
			File fDefaultPath = Environment.getExternalStorageDirectory();
			path = new File(fDefaultPath, "").getAbsolutePath();
		}
		try {
			new File(path + "/").mkdirs();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return path;
	}
	
	/**
	 * 此为文件夹
	 */
	public static File checkDir(String path) {
		File file = null;
		if (TextUtils.isEmpty(path)) {
			return file;
		} else {
			file = new File(path);
			if (!file.exists() || !file.isDirectory()) {
				return null;
			}
		}
		return file;
	}

	/**
	 * Unlike checkDir, this returns a File for any non-empty path even if mkdirs fails, so the
	 * result does not show whether the directory exists.
	 */
	public static File checkDirAndCreate(String path) {
		File file = null;
		if (TextUtils.isEmpty(path)) {
			return file;
		} else {
			file = new File(path);
			if (!file.exists() || !file.isDirectory()) {
				file.delete();
				file.mkdirs();
			}
		}
		return file;
	}

	/**
	 * 此为文件
	 */
	public static boolean checkFileAndDelete(String path) {
		// True only means the path was non-empty; the result of the delete is not checked.
		boolean bRet = false;
		if (TextUtils.isEmpty(path)) {
			return bRet;
		} else {
			bRet = true;
			File file = new File(path);
			if (file.exists()){
				file.delete();
			}
		}
		return bRet;
	}
	
	/**
	 * 此为文件
	 */
	public static File checkFile(String path) {
		File file = null;
		if (TextUtils.isEmpty(path)) {Log.i("info","checkFile==null");
			return file;
		} else {
			file = new File(path);
			if (!file.exists() || !file.isFile()) {
				return null;
			}
		}
		return file;
	}
	
	/**
	 * Returns false for ActivityNotFoundException, SecurityException or NullPointerException, such
	 * as from a null context; any other exception still propagates.
	 */
	public static boolean startActivity(Context context, Intent intent) {
		boolean bResult = true;
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			bResult = false;
		} catch (SecurityException e) {
			bResult = false;
		} catch (NullPointerException e) {
			bResult = false;
		}		
		return bResult;
	}
}
