/*
 * Backend stand-in (stubs/): the shop's backend server (api.storehost.example in the code) can't be had here, so
 * this small working replacement answers the app's calls. It runs on the JDK's HTTP server, keeps what it is sent
 * in memory (Data) and answers from it, as CCKJVO {state, msg, data} written by Jackson 1 the way the app's
 * JSONUtil writes (NON_NULL, dates as epoch milliseconds). Each area of the app registers its endpoints in its own
 * *Api class; the paths are those of com.shop.assistant.common.GlobalParameters, whose base the system property
 * "shop.backend" points at this server.
 * Start: java -cp <classpath> backend.BackendServer [port]   (see README.md)
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonSerialize;

public class BackendServer {

	/** One endpoint: gives the reply object (a CCKJVO map from ok/fail, or a Page). */
	public interface Handler {
		Object handle(Request request) throws Exception;
	}

	/** An HTML page the app opens in a WebView. */
	public static class Page {
		final String html;

		public Page(String title, String body) {
			this.html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
					+ "</h3>" + body + "</body></html>";
		}
	}

	/** A file the app downloads (an uploaded picture). */
	public static class Bytes {
		final String type;
		final byte[] data;

		public Bytes(String type, byte[] data) {
			this.type = type;
			this.data = data;
		}
	}

	static final ObjectMapper MAPPER = new ObjectMapper();
	static {
		MAPPER.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
	}

	public final Data data = new Data();
	private final Map<String, Handler> routes = new HashMap<String, Handler>();
	private final HttpServer http;

	public BackendServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newCachedThreadPool());
		AccountApi.register(this);
		StoreApi.register(this);
		GoodsApi.register(this);
		TradeApi.register(this);
		MemberApi.register(this);
		MessageApi.register(this);
		OrderApi.register(this);
		SynchApi.register(this);
	}

	public BackendServer start() {
		http.start();
		return this;
	}

	public void stop() {
		http.stop(0);
	}

	/** The base that GlobalParameters builds every URL from, ending in "/". */
	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void route(String path, Handler handler) {
		routes.put(path, handler);
	}

	public static Map<String, Object> ok(Object data) {
		Map<String, Object> vo = new LinkedHashMap<String, Object>();
		vo.put("state", 1);
		vo.put("msg", "成功");
		vo.put("data", data);
		return vo;
	}

	public static Map<String, Object> ok(Object data, String msg) {
		Map<String, Object> vo = ok(data);
		vo.put("msg", msg);
		return vo;
	}

	public static Map<String, Object> fail(String msg) {
		Map<String, Object> vo = new LinkedHashMap<String, Object>();
		vo.put("state", 0);
		vo.put("msg", msg);
		return vo;
	}

	/** The text escaped for a page. */
	static String html(Object value) {
		return value == null ? "" : String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;");
	}

	/** A JSON list kept next to the code (stubs/backend/<name>). */
	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> resource(String name) throws IOException {
		try (InputStream in = BackendServer.class.getResourceAsStream("/backend/" + name)) {
			return MAPPER.readValue(in, List.class);
		}
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().replaceFirst("^/", "");
		byte[] out;
		String type = "application/json;charset=utf-8";
		int status = 200;
		Handler handler = routes.get(path);
		if (handler == null && path.indexOf('/') > 0) {
			// a route ending in "/" serves every path below it
			handler = routes.get(path.substring(0, path.indexOf('/') + 1));
		}
		try {
			if (handler == null) {
				status = 404;
				out = MAPPER.writeValueAsBytes(fail("no such endpoint: " + path));
			} else {
				Object reply;
				synchronized (data) {
					reply = handler.handle(new Request(exchange));
				}
				if (reply == null) {
					status = 404;
					out = new byte[0];
				} else if (reply instanceof Bytes) {
					type = ((Bytes) reply).type;
					out = ((Bytes) reply).data;
				} else if (reply instanceof Page) {
					type = "text/html;charset=utf-8";
					out = ((Page) reply).html.getBytes(StandardCharsets.UTF_8);
				} else {
					out = MAPPER.writeValueAsBytes(reply);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = MAPPER.writeValueAsBytes(fail(String.valueOf(e)));
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	/** One call: its query, form fields (url-encoded or multipart), uploaded files and JSON body. */
	public static class Request {
		public final Map<String, String> params = new HashMap<String, String>();
		public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		public final String body;
		public final String path;

		Request(HttpExchange exchange) throws IOException {
			path = exchange.getRequestURI().getPath().replaceFirst("^/", "");
			String query = exchange.getRequestURI().getRawQuery();
			if (query != null) {
				parseForm(query);
			}
			byte[] raw = readAll(exchange.getRequestBody());
			String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
			if (contentType.startsWith("multipart/")) {
				parseMultipart(raw, contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
				body = "";
			} else {
				body = new String(raw, StandardCharsets.UTF_8);
				if (contentType.startsWith("application/x-www-form-urlencoded")) {
					parseForm(body);
				}
			}
		}

		/** The JSON body as a map (an empty map when there is none). */
		@SuppressWarnings("unchecked")
		public Map<String, Object> json() throws IOException {
			String text = body.trim();
			return text.startsWith("{") ? MAPPER.readValue(text, Map.class) : new LinkedHashMap<String, Object>();
		}

		/** The JSON body as a list of maps. */
		@SuppressWarnings("unchecked")
		public java.util.List<Map<String, Object>> jsonList() throws IOException {
			return MAPPER.readValue(body, java.util.List.class);
		}

		public String param(String name) {
			return params.get(name);
		}

		private void parseForm(String text) throws IOException {
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}

		private void parseMultipart(byte[] raw, String boundary) {
			String text = new String(raw, StandardCharsets.ISO_8859_1);
			for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
				int headerEnd = part.indexOf("\r\n\r\n");
				if (headerEnd < 0) {
					continue;
				}
				String headers = part.substring(0, headerEnd);
				String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
				String name = headers.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
				byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
				if (headers.contains("filename=")) {
					files.put(name + "#" + files.size(), bytes);
				} else {
					params.put(name, new String(bytes, StandardCharsets.UTF_8));
				}
			}
		}

		private static byte[] readAll(InputStream in) throws IOException {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toByteArray();
		}
	}

	public static void main(String[] args) throws IOException {
		BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
		System.out.println("backend stand-in at " + server.baseUrl() + " (run the app with -Dshop.backend="
				+ server.baseUrl() + ")");
	}
}
