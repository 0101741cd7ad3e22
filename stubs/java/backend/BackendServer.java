/*
 * Stands in for the app's backend at API.URL (wishesApiService.asmx), which can't be had here: a
 * small HTTP server on 127.0.0.1 that answers every endpoint the app calls from the in-memory Store,
 * seeded from stubs/seed.json (system property backend.seed).
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendServer {

	static final String PATH = "/wishesApiService.asmx/";

	/** One endpoint: reads the request, works on the store, returns {code, message, data}. */
	interface Api {
		JSONObject call(Store s, Req r);
	}

	/** The request's form and query parameters. */
	static final class Req {
		final Map<String, String> map = new HashMap<String, String>();

		String str(String key) {
			String v = map.get(key);
			return v == null ? "" : v.trim();
		}

		int num(String key, int def) {
			try {
				return Integer.parseInt(str(key));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		double money(String key) {
			try {
				return Double.parseDouble(str(key));
			} catch (NumberFormatException e) {
				return Double.NaN;
			}
		}
	}

	static final Map<String, Api> APIS = new HashMap<String, Api>();

	static {
		AccountApi.register(APIS);
		GoodsApi.register(APIS);
		RecordApi.register(APIS);
		WishApi.register(APIS);
		PointApi.register(APIS);
		RedPacketApi.register(APIS);
		WheelApi.register(APIS);
		MessageApi.register(APIS);
	}

	/** Starts a server on 127.0.0.1 (port 0 = a free port) with a fresh store; returns the bound port. */
	public static int start(int port) {
		try {
			final Store store = Store.load(new File(System.getProperty("backend.seed", "stubs/seed.json")));
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
			server.createContext(PATH, ex -> handle(store, ex));
			server.setExecutor(Executors.newCachedThreadPool(run -> {
				Thread t = new Thread(run, "backend");
				t.setDaemon(true);
				return t;
			}));
			server.start();
			return server.getAddress().getPort();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void main(String[] args) {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("backend on http://127.0.0.1:" + port + PATH);
		try {
			Thread.currentThread().join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static void handle(Store store, HttpExchange ex) throws IOException {
		JSONObject reply;
		try {
			String name = ex.getRequestURI().getPath().substring(PATH.length());
			Req r = new Req();
			parse(ex.getRequestURI().getRawQuery(), r);
			parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), r);
			Api api = APIS.get(name);
			if (api == null) {
				reply = Store.fail("404", "接口不存在");
			} else {
				synchronized (store) {
					store.tick();
					reply = api.call(store, r);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = Store.fail("500", "服务器错误");
		}
		byte[] body = JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect)
				.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void parse(String form, Req r) {
		if (form == null || form.isEmpty()) {
			return;
		}
		try {
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				r.map.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
