/*
 * Starts an HTTP server on a free loopback port that answers each given path with a fixed page;
 * the caller stops it when done.
 */
package solvirex;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpServer;

/** Serves the given pages (path, page, path, page...) on 127.0.0.1 for the tests. */
public class TestSite {
	public static HttpServer serve(String... pathsAndPages) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		for (int i = 0; i < pathsAndPages.length; i += 2) {
			// Encoded once, so the same bytes give both the Content-Length and the body.
			byte[] page = pathsAndPages[i + 1].getBytes(StandardCharsets.UTF_8);
			server.createContext(pathsAndPages[i], ex -> {
				ex.sendResponseHeaders(200, page.length);
				ex.getResponseBody().write(page);
				ex.close();
			});
		}
		server.start();
		return server;
	}
}
