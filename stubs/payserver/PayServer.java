/*
 * Stand-in for the game's servers, which are not rebuilt here: the pay stats server
 * (https://count.paystats.example/rc/...), the pay-point switch (https://pay.example/switch/...)
 * and the version check (http://pay.example/version/...). It listens on 127.0.0.1:80 and, with
 * TLS, on 127.0.0.1:443; stubs/hosts points those names at this machine. Its key and self-signed
 * certificate (for both names) are stubs/payserver.p12, which pom.xml also makes the tests'
 * trust store; the stats server and the switch answer only over TLS, the JDK's (SunJSSE), so a
 * test that talks to them leaves Robolectric's Conscrypt out.
 */
package payserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PayServer {
	/** What the switch answers: status 0 keeps the default pay point, 1 switches to company. */
	public static int status = 0;
	public static int company = 0;
	/** The newest versionCode that the version check answers. */
	public static int version = 0;
	/** The paths of the requests that it got, oldest first. */
	public static final List<String> received = new CopyOnWriteArrayList<String>();

	private static HttpServer server;
	private static HttpsServer secure;

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		HttpHandler handler = new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getRawPath();
				received.add(path);
				// "", "rc", udid, appKey, package, version, date, key, ...
				String[] parts = path.split("/");
				String body = null;
				boolean tls = exchange instanceof HttpsExchange;
				if (tls && path.startsWith("/rc/") && parts.length > 7) {
					body = "<rss><channel><item><title>" + parts[7] + "</title></item></channel></rss>";
				} else if (tls && path.startsWith("/switch/")) {
					body = "<item><status>" + status + "</status><title>" + company + "</title></item>";
				} else if (path.startsWith("/version/") && parts.length > 2) {
					body = "{\"version\":" + version + ",\"url\":\"http://pay.example/download/" + parts[2] + ".apk\"}";
				}
				byte[] bytes = body == null ? new byte[0] : body.getBytes("UTF-8");
				exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
				OutputStream os = exchange.getResponseBody();
				os.write(bytes);
				os.close();
			}
		};
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", handler);
		server.start();
		secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		secure.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		secure.createContext("/", handler);
		secure.start();
	}

	/** The key of stubs/payserver.p12, the file and password that the tests trust. */
	private static SSLContext sslContext() throws IOException {
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, password);
			KeyManagerFactory factory = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
			factory.init(keys, password);
			SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
			context.init(factory.getKeyManagers(), null, null);
			return context;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
			secure.stop(0);
			secure = null;
		}
	}
}
