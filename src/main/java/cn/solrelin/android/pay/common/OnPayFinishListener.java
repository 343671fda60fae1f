package cn.solrelin.android.pay.common;

/**
 * PayTest expects exactly one call for each pay request.
 */
public interface OnPayFinishListener {
	/** @param result 1 paid, 0 not paid */
	void onPayFinish(int result);
}
