// Stand-in for the shop servers www.shopapp.example and www.appbuilder.example, which can't be had
// here: a small HTTP server on 127.0.0.1 port 80 (stubs/hosts points both names at it) that serves
// the news RPC and the uploaded photos from the data files in stubs/shopserver.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class ShopServer {
	private static final Path DATA = Paths.get("stubs", "shopserver").toAbsolutePath();
	private static HttpServer server;

	/** Starts the server once; a copy of this class in another class loader may have done it already. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 0);
		} catch (BindException alreadyServing) {
			return;
		}
		server.createContext("/rpc/jsonadapter.php", ShopServer::rpc);
		server.createContext("/upload/", ShopServer::upload);
		server.start();
	}

	/** op=getNews&idactivity=N answers the news of shop N from news/N.json, or [] when it has none. */
	private static void rpc(HttpExchange exchange) throws IOException {
		String op = null;
		String shop = null;
		String query = exchange.getRequestURI().getQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] parts = pair.split("=", 2);
			if (parts.length == 2 && parts[0].equals("op")) {
				op = parts[1];
			} else if (parts.length == 2 && parts[0].equals("idactivity")) {
				shop = parts[1];
			}
		}
		if (!"getNews".equals(op) || shop == null) {
			send(exchange, 404, "text/plain", "unknown op".getBytes());
			return;
		}
		Path news = DATA.resolve("news").resolve(shop + ".json").normalize();
		boolean known = news.getParent().equals(DATA.resolve("news")) && Files.isRegularFile(news);
		send(exchange, 200, "application/json", known ? Files.readAllBytes(news) : "[]".getBytes());
	}

	private static void upload(HttpExchange exchange) throws IOException {
		Path file = DATA.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
		if (!file.startsWith(DATA.resolve("upload")) || !Files.isRegularFile(file)) {
			send(exchange, 404, "text/plain", "not found".getBytes());
			return;
		}
		send(exchange, 200, URLConnection.guessContentTypeFromName(file.toString()), Files.readAllBytes(file));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
