/*
 * Stands in for the user-feedback server the app's FeedbackUtils posts to, which can't be had:
 *  - POST http://fb.feedback.example/userfeedback/interface/clientfeedback.jsp?pid=&contact=
 *    &versionname=&versioncode=&type=&module= with the form fields detail, devinfo, adatas.
 *    The feedback is stored (feedbacks(), for tests) and the answer is the bare integer 1; when a
 *    field the app always sends is missing or empty (adatas may be empty) nothing is stored and
 *    the answer is 0.
 *  - POST http://fb.feedback.example/userfeedback/interface/upload.jsp with the form fields
 *    data (Base64 picture) and sufix. The picture is stored and the answer is
 *    {"result":1,"url":"http://fb.feedback.example/userfeedback/pic/<n>.<sufix>"} (GET on that
 *    URL gives it back); a missing or unreadable picture gives {"result":0,"url":""}.
 * It also stands in for the help page host: GET http://help.example/soft/QAHtml/<page> gives a
 * tiny HTML page (QaTutorialActivity's WebView).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FeedbackHandler implements HttpHandler {
	/** Context of the feedback server's paths. */
	public static final String PATH = "/userfeedback/";
	/** Context of the help pages. */
	public static final String HELP_PATH = "/soft/QAHtml/";

	private static final String FEEDBACK = "/userfeedback/interface/clientfeedback.jsp";
	private static final String UPLOAD = "/userfeedback/interface/upload.jsp";
	private static final String PIC = "/userfeedback/pic/";
	private static final String[] REQUIRED = { "pid", "contact", "versionname", "versioncode", "type",
			"module", "detail", "devinfo" };

	private static final List<Map<String, String>> FEEDBACKS = Collections
			.synchronizedList(new ArrayList<Map<String, String>>());
	private static final Map<String, byte[]> PICTURES = Collections
			.synchronizedMap(new LinkedHashMap<String, byte[]>());

	/** @return a copy of every stored feedback: query and form fields by name */
	public static List<Map<String, String>> feedbacks() {
		synchronized (FEEDBACKS) {
			return new ArrayList<Map<String, String>>(FEEDBACKS);
		}
	}

	/** @return a copy of the stored pictures by their URL's file name */
	public static Map<String, byte[]> pictures() {
		synchronized (PICTURES) {
			return new LinkedHashMap<String, byte[]>(PICTURES);
		}
	}

	public static void clear() {
		FEEDBACKS.clear();
		PICTURES.clear();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			boolean post = "POST".equals(exchange.getRequestMethod());
			if (path.startsWith(HELP_PATH)) {
				answer(exchange, 200, "text/html", "<html><body><h1>Help</h1>"
						+ "<p>Slide to unlock. Open the settings to change the lock screen.</p></body></html>");
			} else if (post && path.equals(FEEDBACK)) {
				Map<String, String> fields = parse(exchange.getRequestURI().getRawQuery());
				fields.putAll(parse(new String(readAll(exchange.getRequestBody()), "UTF-8")));
				boolean ok = true;
				for (String name : REQUIRED) {
					String value = fields.get(name);
					ok &= value != null && value.trim().length() > 0 && !"null".equals(value);
				}
				if (ok) {
					FEEDBACKS.add(fields);
				}
				answer(exchange, 200, "text/plain", ok ? "1" : "0");
			} else if (post && path.equals(UPLOAD)) {
				Map<String, String> fields = parse(new String(readAll(exchange.getRequestBody()), "UTF-8"));
				byte[] picture = null;
				try {
					picture = Base64.getMimeDecoder().decode(fields.containsKey("data") ? fields.get("data") : "");
				} catch (IllegalArgumentException e) {
					picture = null;
				}
				String sufix = fields.get("sufix");
				if (picture == null || picture.length == 0 || sufix == null || !sufix.matches("\\w*")) {
					answer(exchange, 200, "application/json", "{\"result\":0,\"url\":\"\"}");
				} else {
					String name;
					synchronized (PICTURES) {
						name = (PICTURES.size() + 1) + (sufix.length() > 0 ? "." + sufix : "");
						PICTURES.put(name, picture);
					}
					answer(exchange, 200, "application/json", "{\"result\":1,\"url\":\"http://fb.feedback.example"
							+ PIC + name + "\"}");
				}
			} else if (path.startsWith(PIC) && PICTURES.containsKey(path.substring(PIC.length()))) {
				byte[] picture = PICTURES.get(path.substring(PIC.length()));
				exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
				exchange.sendResponseHeaders(200, picture.length);
				OutputStream out = exchange.getResponseBody();
				out.write(picture);
				out.close();
			} else {
				answer(exchange, 404, "text/plain", "not found");
			}
		} finally {
			exchange.close();
		}
	}

	/** Splits "a=1&b=x%40y" into its decoded fields; a name without "=" gets "". */
	private static Map<String, String> parse(String text) throws IOException {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		if (text == null) {
			return fields;
		}
		for (String pair : text.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			fields.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
		return fields;
	}

	private static void answer(HttpExchange exchange, int code, String type, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			return bos.toByteArray();
		} finally {
			in.close();
		}
	}
}
