/*
 * Callback that receives a login's integer result code.
 */
package cn.solrelin.android.pay.common;

public interface OnLoginFinishListener {
	void onLoginFinish(int code);
}
