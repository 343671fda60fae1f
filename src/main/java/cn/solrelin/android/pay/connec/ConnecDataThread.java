/*
 * Saves a statistics report URL, built from device, app and SIM details plus caller data, into
 * preferences. On run it sends every saved report, and the parsed XML reply picks which stored
 * entry to drop. Reports whose send fails stay saved for a later run.
 */
package cn.solrelin.android.pay.connec;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import cn.solrelin.android.pay.util.CommonFunc;
import cn.solrelin.android.pay.util.PayLog;
import cn.solrelin.android.pay.util.PreferUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class ConnecDataThread extends Thread {
	/**
	 * Thirteen placeholders are filled in the constructor's argument order. The two %d slots need
	 * integer values from getAppVersion and getTestDataVersion, or String.format throws.
	 */
	private static final String sURL = "https://count.paystats.example/rc/%s/%s/%s/%d/%s/%s/%s/%s/%s/%s/%d/%s/%s";
	private Context mContext;

	public ConnecDataThread(Context context, String data) {
		mContext = context;

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		String sOperator = tm.getSimOperator();

		// A blank operator becomes null, which %s prints as the text null, so the path still has
		// all its segments.
		if (sOperator != null && sOperator.trim().equals(""))
			sOperator = null;

		// This millisecond timestamp is used both inside the URL and as the storage key.
		String sKey = System.currentTimeMillis() + "";

		String sUrl = String.format(sURL, CommonFunc.getUDID(context),
				CommonFunc.getAppKey(context), context.getPackageName(),
				CommonFunc.getAppVersion(context), CommonFunc.getDate(), 
				sKey,
				CommonFunc.getResolution(context), Build.MODEL,
				Build.VERSION.RELEASE, sOperator,
				CommonFunc.getTestDataVersion(context),
				CommonFunc.getIMEI(context), data);

		PayLog.v(context, "url = " + sUrl);
		// Stored under the timestamp key so unsent reports are retried in run()
		PreferUtil.saveData(context, sKey.trim(), CommonFunc.format(sUrl));
	}

	@Override
	public void run() {
		super.run();

		// The set includes reports saved by earlier threads, not just the one this constructor
		// saved.
		Set<String> set = PreferUtil.getAllDataKey(mContext);
		Iterator<String> it = set.iterator();

		while (it.hasNext()) {
			String sKey = it.next();
			getInfo(sKey);
		}

		PayLog.e("connect Data finish...");
	}

	private void getInfo(String sKey) {
		SAXParserFactory spf;
		try {
			spf = SAXParserFactory.newInstance();
			SAXParser sp;

			sp = spf.newSAXParser();

			XMLReader xr = sp.getXMLReader();

			RssKeywordParser rssHandler = new RssKeywordParser();
			xr.setContentHandler(rssHandler);

			// This is null when the key has no stored value, and then nothing is fetched.
			String sURL = PreferUtil.getDataValue(mContext, sKey);

			if (sURL != null) {
				PayLog.v(mContext, sURL);
				URL url = new URL(sURL);
				InputStream is = url.openStream();
				InputSource source = new InputSource(is);

				try {
					xr.parse(source);
				} finally {
					is.close();
				}

				Item item = rssHandler.getItem();

				if (item != null) {
					// The entry removed is chosen by the parsed Item rather than by sKey. With no
					// Item, the report stays stored.
					PreferUtil.deleteData(mContext, item);
				}
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
