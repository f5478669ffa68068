/*
 * 油灵 App 的后端替身服务器（backend stand-in server）：代替 App 所访问的各个服务器
 * （http://api.example、http://app-server.example、http://service.example、
 * http://203.0.113.10:801 等，这些主机并不存在）。
 *
 * App 通过 JVM 的 http.proxyHost / http.proxyPort 把请求发到这里，请求行是代理形式，
 * 例如 "POST http://api.example/WebApp.asmx/UserLogin HTTP/1.1"。不论主机名是什么，
 * 都只按路径分发：/WebApp.asmx/<方法名> 的参数为 UTF-8 表单，回复为 ASMX 风格包装的 JSON；
 * 百度接口、网页和图片见 Pages。
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StandInServer {
	private static final String PREFIX = "/WebApp.asmx/";

	private final HttpServer server;
	private final Store store;
	private final Endpoints endpoints;
	private final Pages pages;
	private final Gson gson = new Gson();

	private StandInServer(HttpServer server, Store store) {
		this.server = server;
		this.store = store;
		this.endpoints = new Endpoints(store);
		this.pages = new Pages(store);
		new OrderEndpoints(store, new StationEndpoints(store, endpoints, pages), endpoints, pages);
		new UserEndpoints(store, endpoints, pages);
		new CarEndpoints(store, endpoints);
	}

	// 在指定端口启动（0 表示任选空闲端口），种子数据取自系统属性 seed
	public static StandInServer start(int port) {
		Store store = Store.load(System.getProperty("seed", "stubs/server/seed.json"));
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress(port), 0);
			final StandInServer s = new StandInServer(http, store);
			http.createContext("/", exchange -> s.handle(exchange));
			http.start();
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public Store getStore() {
		return store;
	}

	public Endpoints getEndpoints() {
		return endpoints;
	}

	public static void main(String[] args) {
		int port = Integer.parseInt(System.getProperty("port", "8080"));
		StandInServer s = start(port);
		System.out.println("后端替身服务器已启动，端口: " + s.getPort());
		// 油枪和联盟的二维码内容，供扫码时使用
		for (Store.Pump pump : s.store.pumps) {
			System.out.println("[QR] " + s.store.getStation(pump.pkid).name + " " + pump.gun + ": " + OrderEndpoints.pumpQr(pump));
		}
		for (Store.Organization org : s.store.organizations) {
			System.out.println("[QR] " + org.name + ": " + OrderEndpoints.allianceQr(org));
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			// 代理形式的请求行里是完整 URL，getPath() 只取路径部分
			String path = exchange.getRequestURI().getPath();
			Map<String, String> params = new LinkedHashMap<>();
			parseForm(exchange.getRequestURI().getRawQuery(), params);
			byte[] body = readAll(exchange.getRequestBody());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params);
			} else {
				parseForm(new String(body, StandardCharsets.UTF_8), params);
			}
			if (path != null && path.startsWith(PREFIX)) {
				String name = path.substring(PREFIX.length());
				Endpoints.Handler handler = endpoints.get(name);
				if (handler == null) {
					send(exchange, 500, "text/plain; charset=utf-8", "未知的方法: " + name);
					return;
				}
				String reply = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">"
						+ xmlEscape(gson.toJson(handler.handle(params))) + "</string>";
				send(exchange, 200, "text/xml; charset=utf-8", reply);
				return;
			}
			// 其他路径：百度接口的 JSON、网页、图片
			Pages.Page page = pages.get(path);
			Object reply = page == null ? null : page.serve(path, params);
			if (reply == null) {
				send(exchange, 404, "text/plain; charset=utf-8", "未找到: " + path);
			} else if (reply instanceof byte[]) {
				send(exchange, 200, path.endsWith(".jpg") ? "image/jpeg" : "image/png", (byte[]) reply);
			} else if (reply instanceof String) {
				send(exchange, 200, "text/html; charset=utf-8", ((String) reply).getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			exchange.close();
		}
	}

	private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
		send(exchange, status, type, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}

	// 解析 a=1&b=2 形式的 UTF-8 表单
	private static void parseForm(String form, Map<String, String> params) throws UnsupportedEncodingException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	// multipart 的各部分：文本为 UTF-8，文件内容以 ISO-8859-1 字符串放进参数
	private static void parseMultipart(byte[] body, String boundary, Map<String, String> params) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int headerEnd = part.indexOf("\r\n\r\n");
			int nameAt = part.indexOf("name=\"");
			if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) {
				continue;
			}
			String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
			String value = part.substring(headerEnd + 4, part.length() - 2);
			boolean file = part.substring(0, headerEnd).contains("filename=");
			params.put(name, file ? value : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
	}

	private static String xmlEscape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
