/*
 * Stand-in for the Unicom read billing SDK's callback (a billing service, not rebuilt here).
 */
package com.unicom.wounipaysms.delegate;

public interface RequestDelegate {
	void requestFailed(int code, String reason);

	void requestSuccessed(Object result);
}
