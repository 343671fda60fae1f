/*
 * Tests HttpUtils against an in-process JDK HttpServer that echoes each request's method, raw
 * query and body, answering 200 on /echo and 404 elsewhere. The tests check that GET puts
 * parameters in the query while POST sends them as a form body, and that an answer other than 200
 * throws IOException. They also check that submit reports success only on 200, and that
 * getInputStream reads a page when online. When offline, getInputStream must return null and queue
 * message 2000 on the handler.
 */
package cn.solrelin.game.whatdiffhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Scanner;

import org.apache.http.message.BasicNameValuePair;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
	private static HttpServer server;
	private static String base;

	/** Answers "METHOD query body" on /echo and 404 elsewhere. */
	@BeforeClass
	public static void startServer() throws IOException {
		// Port 0 lets the system pick a free port, and base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// Reads the whole body; an empty body gives null here, which is why GET answers
				// end in "null".
				String body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").findInLine("(?s).*");
				byte[] answer = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery()
						+ " " + body).getBytes("UTF-8");
				// The length is the answer's byte count, so the echo text is sent with the 404 as
				// well.
				exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/echo") ? 200 : 404, answer.length);
				OutputStream os = exchange.getResponseBody();
				os.write(answer);
				os.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	private static ArrayList<BasicNameValuePair> params() {
		ArrayList<BasicNameValuePair> al = new ArrayList<BasicNameValuePair>();
		al.add(new BasicNameValuePair("score", "120"));
		al.add(new BasicNameValuePair("name", "lilei"));
		return al;
	}

	@Test
	public void getSendsTheParametersInTheQueryAndPostAsAForm() throws Exception {
		assertEquals("GET score=120&name=lilei null",
				HttpUtils.getJsonString(base + "/echo", params(), HttpUtils.METHOD_GET));
		// With null parameters there is no query, so getRawQuery gives null.
		assertEquals("GET null null", HttpUtils.getJsonString(base + "/echo", null, HttpUtils.METHOD_GET));
		assertEquals("POST null score=120&name=lilei",
				HttpUtils.getJsonString(base + "/echo", params(), HttpUtils.METHOD_POST));
	}

	@Test(expected = IOException.class)
	public void anAnswerOtherThan200HasNoBody() throws Exception {
		HttpUtils.getJsonString(base + "/missing", null, HttpUtils.METHOD_GET);
	}

	@Test
	public void submitTellsWhetherTheServerTookTheScore() throws Exception {
		// The URL ends in "score=" and the score 120 is passed separately; /missing answers 404,
		// so the second call must give false.
		assertTrue(HttpUtils.submitDataByHttpClientDoGet(null, 120, base + "/echo?score="));
		assertFalse(HttpUtils.submitDataByHttpClientDoGet(null, 120, base + "/missing?score="));
	}

	@Test
	public void inputStreamReadsThePageOrTellsTheHandlerWhenOffline() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Handler handler = new Handler(Looper.getMainLooper());
		BufferedReader page = new BufferedReader(new InputStreamReader(
				HttpUtils.getInputStream(base + "/echo?a=1", context, handler).getByteStream()));
		assertEquals("GET a=1 null", page.readLine());
		// Message 2000 is the handler's offline signal, and it must be absent after a successful
		// read.
		assertFalse(handler.hasMessages(2000));

		// A null active network is what makes getInputStream treat the device as offline.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertNull(HttpUtils.getInputStream(base + "/echo", context, handler));
		assertTrue(handler.hasMessages(2000));
	}
}
