// Stand-in for the promo code server, a licence server that can't be had here: it refuses every
// code it is asked about. It listens on this machine only.
package com.garrolia.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PromoServer {
	private final HttpServer server;
	private final List<String> refusedCodes = new CopyOnWriteArrayList<>();

	public PromoServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			refusedCodes.add(exchange.getRequestURI().getPath().substring(1));
			byte[] body = "INVALID".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	/** The address codes are appended to. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** The codes asked about so far, all refused. */
	public List<String> refusedCodes() {
		return refusedCodes;
	}

	public void stop() {
		server.stop(0);
	}
}
