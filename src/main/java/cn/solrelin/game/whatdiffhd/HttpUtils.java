/*
 * HTTP helpers on the Apache client: getEntity builds a GET with encoded query parameters or a
 * POST with a form body, runs it, and returns the body only for status 200. getJsonString reads
 * that body as a string, and getStream exposes a body as a stream. getInputStream opens a URL as a
 * SAX InputSource when a connection is reported, and submitDataByHttpClientDoGet sends a score in
 * a GET and reports whether the answer was 200.
 */
package cn.solrelin.game.whatdiffhd;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.xml.sax.InputSource;

import cn.solrelin.android.pay.util.CommonFunc;

public class HttpUtils {
	public static final int METHOD_GET = 1;
	public static final int METHOD_POST = 2;

	/**
	 * Message sent to the caller's handler when getInputStream finds no connection.
	 */
	private static final int UNNET = 2000;

	public static HttpEntity getEntity(String path,
			ArrayList<BasicNameValuePair> al, int method)
			throws IOException, ConnectTimeoutException {
		HttpEntity entity = null;

		HttpClient httpClient = new DefaultHttpClient();
		// Only the connect phase is limited, to 3000 ms; reading the answer is not bounded by this
		// setting.
		httpClient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
		HttpUriRequest request = null;

		switch (method) {
		case METHOD_GET:
			StringBuffer sb = new StringBuffer(path);
			// GET parameters are URL-encoded as the POST form is, so '&', '=' or spaces in a value
			// stay in that value.
			if (al != null && !al.isEmpty()) {
				sb.append("?");
				for (BasicNameValuePair bnvp : al) {
					sb.append(URLEncoder.encode(bnvp.getName(), "UTF-8")).append("=")
							.append(URLEncoder.encode(bnvp.getValue(), "UTF-8")).append("&");
				}
				// Drops the trailing '&': with pairs a=1 and b=x y, the URL becomes
				// path?a=1&b=x+y.
				sb.deleteCharAt(sb.length()-1);
			}
			request = new HttpGet(sb.toString());
			break;

		case METHOD_POST:
			request = new HttpPost(path);
			if (al!=null && !al.isEmpty()) {
				UrlEncodedFormEntity reqEntity = new UrlEncodedFormEntity(al);
				((HttpPost) request).setEntity(reqEntity);
			}
			break;
		default:
			break;
		}

		HttpResponse httpResponse = httpClient.execute(request);
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			// The caller must read or consume a returned entity so that its connection is
			// released.
			entity = httpResponse.getEntity();
		} else if (httpResponse.getEntity() != null) {
			// The unread answer would keep its connection.
			httpResponse.getEntity().consumeContent();
		}
		return entity;
	}

	public static InputStream getStream(HttpEntity entity) throws IOException {
		return entity != null ? entity.getContent() : null;
	}

	public static InputSource getInputStream(String path, Context context,
			Handler handler) throws IOException {
		InputSource is = null;

		// CommonFunc.checkConnected decides whether to try; when it reports no connection, the
		// handler gets UNNET and null is returned, so handler must be non-null in that case.
		if (CommonFunc.checkConnected(context)) {

			URL url = new URL(path);
			is = new InputSource(url.openStream());
			// A SAX parser decodes the byte stream with this encoding; the caller closes the
			// stream when done.
			is.setEncoding("UTF-8");
		} else {
			Log.v("HttpUtils", "请连接网络");
			handler.sendEmptyMessage(UNNET);
		}
		return is;
	}

	/**
	 * 获取json字符串
	 */
	public static String getJsonString(String path, ArrayList<BasicNameValuePair> al,
			int method) throws ConnectTimeoutException, IOException {
		// A non-200 response gives a null entity, which is reported as an IOException.
		HttpEntity entity = getEntity(path, al, method);
		if (entity == null) {
			throw new IOException("No 200 answer from " + path);
		}
		// Reads the whole body, using the charset named in the response's Content-Type.
		return EntityUtils.toString(entity);
	}
	
	public static Boolean submitDataByHttpClientDoGet(Context context, int score, String submitUrl) throws Exception {  
        
        HttpClient hc = new DefaultHttpClient();  
        // score is appended as text with nothing in between: a submitUrl ending in "s=" and a
        // score of 120 give "...s=120".
        HttpGet request = new HttpGet(submitUrl + score);
        
        HttpResponse response = hc.execute(request);  
        // The connection manager is shut down before the status check; only the status line is
        // used and the body is never read.
        hc.getConnectionManager().shutdown();
        if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {  
            return true;  
        }else {  
            return false;  
        }  
    }
}
