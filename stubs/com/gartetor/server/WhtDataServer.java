// Stand-in for the app's data server: serves the arrays of a JSON file under /wht/NAME on 127.0.0.1.
package com.gartetor.server;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WhtDataServer {
	/** Path and query of each request received, in order. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final HttpServer server;
	private final JSONObject data;

	public WhtDataServer(String dataFile, int port) throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/wht/", exchange -> {
			requests.add(exchange.getRequestURI().toString());
			byte[] body = select(exchange.getRequestURI().getPath().substring(5),
					exchange.getRequestURI().getRawQuery()).toString().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private JSONArray select(String name, String query) throws IOException {
		JSONArray all = data.optJSONArray(name);
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (int i = 0; all != null && i < all.length(); i++) {
			items.add(all.optJSONObject(i));
		}
		int page = 0, size = Integer.MAX_VALUE;
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String key = URLDecoder.decode(pair.substring(0, pair.indexOf('=')), "UTF-8");
			String value = URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8");
			if (key.equals("page")) {
				page = Integer.parseInt(value);
			} else if (key.equals("size")) {
				size = Integer.parseInt(value);
			}
			for (int i = items.size() - 1; i >= 0; i--) {
				JSONObject item = items.get(i);
				String date = item.optString("date");
				boolean keep = key.equals("start") ? date.compareTo(value) >= 0
						: key.equals("end") ? date.compareTo(value) <= 0
						: key.equals("keyword") ? item.optString("title").contains(value)
						: !item.has(key) || item.optString(key).equals(value);
				if (!keep) {
					items.remove(i);
				}
			}
		}
		JSONArray result = new JSONArray();
		for (int i = page * size; i < items.size() && i / size == page; i++) {
			result.put(items.get(i));
		}
		return result;
	}
}
