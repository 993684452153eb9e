package com.bradavo.cqtordermeal;

import com.bradavo.cqtordermeal.util.HttpConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A gateway for a reply the stand-in server never gives: it answers every request with the same
 * JSON text, keeps the request bodies, and is the app's gateway (SERVER_ADDRESS) until closed.
 * It listens on a free port of 127.0.0.1.
 */
public class FixedReply implements AutoCloseable {

	/** The bodies of the requests it was sent, in order. */
	public final List<String> requests = new CopyOnWriteArrayList<String>();
	private final HttpServer server;
	private final String gateway;

	public FixedReply(final String json) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				InputStream in = ex.getRequestBody();
				requests.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
				byte[] b = json.getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				ex.sendResponseHeaders(200, b.length);
				OutputStream out = ex.getResponseBody();
				out.write(b);
				out.close();
			}
		});
		server.start();
		gateway = HttpConstants.SERVER_ADDRESS;
		HttpConstants.SERVER_ADDRESS = "http://127.0.0.1:" + server.getAddress().getPort() + "/index.php";
	}

	@Override
	public void close() {
		HttpConstants.SERVER_ADDRESS = gateway;
		server.stop(0);
	}
}
