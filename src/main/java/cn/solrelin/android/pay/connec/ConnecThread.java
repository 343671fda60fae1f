package cn.solrelin.android.pay.connec;

import android.content.Context;

/** Reports a pay result: the pay fields are the data of a stats report. */
public class ConnecThread extends ConnecDataThread {
	/**
	 * The report's data for company 1003, proid 5, univalent 200, count 1, result 0 and msg "mm"
	 * is "1003/5/200/1/0/mm".
	 */
	public ConnecThread(Context context, int company, int proid, int univalent,
			int count, int result, String tongjiMsg) {
		super(context, String.format("%d/%d/%d/%d/%d/%s", company, proid,
				univalent, count, result, tongjiMsg));
	}
}
