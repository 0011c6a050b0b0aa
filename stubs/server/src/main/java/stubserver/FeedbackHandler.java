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
 *    URL gives it back).
 * It also stands in for the help page host: GET http://help.example/soft/QAHtml/<page> gives a
 * tiny HTML page (QaTutorialActivity's WebView).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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
	private static final Map<String, byte[]> PICTURES = new ConcurrentHashMap<String, byte[]>();

	/** @return a copy of every stored feedback: query and form fields by name */
	public static List<Map<String, String>> feedbacks() {
		synchronized (FEEDBACKS) {
			return new ArrayList<Map<String, String>>(FEEDBACKS);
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
			if (path.startsWith(HELP_PATH)) {
				StubServer.send(exchange, 200, "text/html", "<html><body><h1>Help</h1>"
						+ "<p>Slide to unlock. Open the settings to change the lock screen.</p></body></html>");
			} else if (path.equals(FEEDBACK)) {
				Map<String, String> fields = StubServer.fields(exchange.getRequestURI().getRawQuery());
				fields.putAll(StubServer.fields(new String(StubServer.readAll(exchange.getRequestBody()), "UTF-8")));
				boolean ok = true;
				for (String name : REQUIRED) {
					ok &= fields.get(name) != null && fields.get(name).trim().length() > 0;
				}
				if (ok) {
					FEEDBACKS.add(fields);
				}
				StubServer.send(exchange, 200, "text/plain", ok ? "1" : "0");
			} else if (path.equals(UPLOAD)) {
				Map<String, String> fields = StubServer.fields(new String(StubServer.readAll(exchange.getRequestBody()), "UTF-8"));
				String name;
				synchronized (PICTURES) {
					name = (PICTURES.size() + 1) + "." + fields.get("sufix");
					PICTURES.put(name, Base64.getMimeDecoder().decode(fields.get("data")));
				}
				StubServer.send(exchange, 200, "application/json", "{\"result\":1,\"url\":\"http://fb.feedback.example"
						+ PIC + name + "\"}");
			} else if (path.startsWith(PIC) && PICTURES.containsKey(path.substring(PIC.length()))) {
				StubServer.send(exchange, 200, "image/jpeg", PICTURES.get(path.substring(PIC.length())));
			} else {
				StubServer.send(exchange, 404, "text/plain", "not found");
			}
		} finally {
			exchange.close();
		}
	}
}
