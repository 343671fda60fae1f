/*
 * Stand-in for the Unicom read billing SDK (a billing service, not rebuilt here). It keeps the
 * services address that it is given and never connects to it; a payment fails as unpaid, unless
 * a test's own call of setPaid says otherwise.
 */
package com.unicom.wounipaysms;

import android.content.Context;
import android.os.Bundle;

import com.unicom.wounipaysms.delegate.RequestDelegate;

public class WoUniPay {
	private static WoUniPay instance;
	private static boolean paid;

	private String servicesAddress;
	private int servicesPort;

	public static WoUniPay getInstance(Context context) {
		if (instance == null) {
			instance = new WoUniPay();
		}
		return instance;
	}

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public void setServicesAddress(String address, int port) {
		servicesAddress = address;
		servicesPort = port;
	}

	public void payAsDuanDai(Bundle bundle, RequestDelegate delegate) {
		if (paid) {
			delegate.requestSuccessed(bundle.getString("consumeCode"));
		} else {
			delegate.requestFailed(1, "not paid: " + bundle.getString("consumeCode"));
		}
	}
}
