package com.obvavia.cornhole.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the servers the app talks to (the feedback form, contact capture and the web-sync
 * API): one small HTTP server on 127.0.0.1. It records every request, answers a post with
 * postStatus, and answers GET /current_user.xml by checking the basic-auth credentials against
 * the accounts it was given: 200 with the user's id, or 401. Any other request gets 404.
 */
public class LoopbackServer {
	/** Each request as "METHOD /path?query body". */
	public final List<String> requests = new CopyOnWriteArrayList<String>();
	public int postStatus = 200;
	private final Map<String, String> accounts = new HashMap<String, String>();
	private final HttpServer server;

	/** accounts: user name, password, user id; again for each account. */
	public LoopbackServer(String... accounts) throws IOException {
		for (int i = 0; i < accounts.length; i += 3) {
			this.accounts.put(accounts[i] + ":" + accounts[i + 1], accounts[i + 2]);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) body.write(buffer, 0, n);
		String method = exchange.getRequestMethod();
		requests.add(method + " " + exchange.getRequestURI() + " " + body.toString("UTF-8"));

		int status = 404;
		String text = "";
		if (method.equals("POST")) {
			status = postStatus;
		} else if (exchange.getRequestURI().getPath().equals("/current_user.xml")) {
			String auth = exchange.getRequestHeaders().getFirst("Authorization");
			String id = auth == null ? null : accounts.get(new String(Base64.getDecoder().decode(auth.substring("Basic ".length())), StandardCharsets.UTF_8));
			status = id == null ? 401 : 200;
			text = id == null ? "" : "<user><id>" + id + "</id></user>";
		}
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
