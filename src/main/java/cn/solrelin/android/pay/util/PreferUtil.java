/*
 * Wraps two private SharedPreferences files: one holds the current company as an int, the other
 * holds pending stats reports as strings under their report keys. Every write uses commit, so it
 * is written before the call returns. deleteData removes the entry whose key is the given Item's
 * title.
 */
package cn.solrelin.android.pay.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.solrelin.android.pay.connec.Item;

import java.util.Set;

public class PreferUtil {
	public static final String PREFER_FILE = "pay";
	public static final String PREFER_TAG_COMPANY = "cur_company";
	/** The stats reports that are not sent yet, each under its key. */
	public static final String PREFER_DATA_FILE = "pay_data";

	public static void saveCurCompany(Context context, int company) {
		context.getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE).edit()
				.putInt(PREFER_TAG_COMPANY, company).commit();
	}

	public static void saveData(Context context, String key, String value) {
		data(context).edit().putString(key, value).commit();
	}

	public static Set<String> getAllDataKey(Context context) {
		// The key set comes from getAll, so it lists every entry in the data file.
		return data(context).getAll().keySet();
	}

	public static String getDataValue(Context context, String key) {
		return data(context).getString(key, null);
	}

	public static void deleteData(Context context, Item item) {
		data(context).edit().remove(item.getTitle()).commit();
	}

	private static SharedPreferences data(Context context) {
		return context.getSharedPreferences(PREFER_DATA_FILE, Context.MODE_PRIVATE);
	}
}
