/*
 * Stand-in for the game's servers, which are not rebuilt here: the pay stats server
 * (count.paystats.example/rc/...), the pay-point switch (pay.example/switch/...) and the version
 * check (pay.example/version/...). It listens on 127.0.0.1:80; stubs/hosts points those names
 * at this machine.
 */
package payserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PayServer {
	/** What the switch answers: status 0 keeps the default pay point, 1 switches to company. */
	public static int status = 0;
	public static int company = 0;
	/** The newest versionCode that the version check answers. */
	public static int version = 0;
	/** The paths of the requests that it got, oldest first. */
	public static final List<String> received = new CopyOnWriteArrayList<String>();

	private static HttpServer server;

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getRawPath();
				received.add(path);
				// "", "rc", udid, appKey, package, version, date, key, ...
				String[] parts = path.split("/");
				String body = null;
				if (path.startsWith("/rc/") && parts.length > 7) {
					body = "<rss><channel><item><title>" + parts[7] + "</title></item></channel></rss>";
				} else if (path.startsWith("/switch/")) {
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
		});
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}
}
