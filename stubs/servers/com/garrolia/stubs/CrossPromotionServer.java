// Stand-in for the cross-promotion server, an ad service that can't be had here: a post with the
// game's name is answered with a page whose link names the banner images and their MD5 sums, and
// the images are served under /banners/. It listens on this machine only.
package com.garrolia.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class CrossPromotionServer {
	private final HttpServer server;

	/** images: each banner's path under /banners/ and its bytes. */
	public CrossPromotionServer(final Map<String, byte[]> images) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/banners/", exchange -> {
			byte[] image = images.get(exchange.getRequestURI().getPath().substring("/banners/".length()));
			send(exchange, image == null ? 404 : 200, image == null ? new byte[0] : image);
		});
		server.createContext("/", exchange -> {
			String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if (!"POST".equals(exchange.getRequestMethod()) || !form.contains("game=")) {
				send(exchange, 400, new byte[0]);
				return;
			}
			String game = URLDecoder.decode(form.replaceAll(".*game=([^&]*).*", "$1"), StandardCharsets.UTF_8);
			StringBuilder link = new StringBuilder("sample://127.0.0.1:" + port() + "/banners/");
			for (Map.Entry<String, byte[]> image : images.entrySet()) {
				link.append("(ORAZ)").append(image.getKey()).append("(MD5)").append(md5(image.getValue()));
			}
			String page = "<html><body><a id=\"banners\" href=\"" + link + "\">More games like " + game + "</a>"
					+ "<script>location.href = document.getElementById('banners').href;</script></body></html>";
			send(exchange, 200, page.getBytes(StandardCharsets.UTF_8));
		});
		server.start();
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static String md5(byte[] bytes) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private int port() {
		return server.getAddress().getPort();
	}

	/** The address the game posts to. */
	public String url() {
		return "http://127.0.0.1:" + port() + "/";
	}

	public void stop() {
		server.stop(0);
	}
}
