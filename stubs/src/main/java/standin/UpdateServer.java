// Stand-in for the plug-in site's update endpoint: answers
// GET /legacy/update.php?resource=ID with the version set for that resource, and 404 otherwise.
// Usage: java -cp stubs/target/server.jar standin.UpdateServer PORT RESOURCE=VERSION...
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

public class UpdateServer {

	public static void main(String[] args) throws IOException {
		Map<String, String> versions = new HashMap<String, String>();
		for (int i = 1; i < args.length; i++)
			versions.put(args[i].split("=", 2)[0], args[i].split("=", 2)[1]);
		start(Integer.parseInt(args[0]), versions);
		System.out.println("Serving " + versions + " on port " + args[0]);
	}

	public static HttpServer start(int port, Map<String, String> versions) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/legacy/update.php", exchange -> {
			String query = exchange.getRequestURI().getQuery();
			String version = query != null && query.startsWith("resource=") ? versions.get(query.substring(9)) : null;
			byte[] body = (version == null ? "Not found" : version).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(version == null ? 404 : 200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}
}
