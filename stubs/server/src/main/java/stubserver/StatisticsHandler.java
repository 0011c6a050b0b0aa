/*
 * Stands in for the statistics server of the GO statistics SDK (com.sytadex.go.gostaticsdk):
 * POST http://upload-server.example/GOClientData/DR?ptl=10&is_zip=1, which the real server can't
 * be had for. It takes what BaseConnectHandle sends: a gzip-zipped (is_zip=1) UTF-8 body of
 * records, one per line, each record's fields joined by "||" (protocol 19: 25 fields, 17: 16).
 * It unzips, splits and keeps the records in memory (records(), for tests) and answers
 * {"upload_status":"OK"}; a body it can't read gets HTTP 400 with {"upload_status":"FAIL"}.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class StatisticsHandler implements HttpHandler {
	private static final Pattern SEPARATOR = Pattern.compile(Pattern.quote("||"));
	private static final List<String[]> RECORDS = Collections.synchronizedList(new ArrayList<String[]>());

	/** @return a copy of every record taken so far, each split into its fields */
	public static List<String[]> records() {
		synchronized (RECORDS) {
			return new ArrayList<String[]>(RECORDS);
		}
	}

	public static void clear() {
		RECORDS.clear();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			if (!"POST".equals(exchange.getRequestMethod())) {
				answer(exchange, 405, "FAIL");
				return;
			}
			byte[] body = readAll(exchange.getRequestBody());
			String query = exchange.getRequestURI().getRawQuery();
			boolean zipped = query != null && ("&" + query + "&").contains("&is_zip=1&");
			List<String[]> parsed = parse(body, zipped);
			if (parsed == null) {
				answer(exchange, 400, "FAIL");
				return;
			}
			RECORDS.addAll(parsed);
			answer(exchange, 200, "OK");
		} finally {
			exchange.close();
		}
	}

	/** @return the records, or null when the body is not a well-formed upload */
	static List<String[]> parse(byte[] body, boolean zipped) {
		String text;
		try {
			if (zipped) {
				body = readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
			}
			text = new String(body, "UTF-8");
		} catch (IOException e) {
			return null;
		}
		List<String[]> out = new ArrayList<String[]>();
		for (String line : text.split("\r?\n")) {
			if (line.trim().isEmpty()) {
				continue;
			}
			String[] fields = SEPARATOR.split(line, -1);
			int protocol;
			try {
				protocol = Integer.parseInt(fields[0].trim());
			} catch (NumberFormatException e) {
				return null;
			}
			int min = protocol == 19 ? 25 : protocol == 17 ? 16 : 2;
			if (fields.length < min) {
				return null;
			}
			out.add(fields);
		}
		return out.isEmpty() ? null : out;
	}

	private static void answer(HttpExchange exchange, int code, String status) throws IOException {
		byte[] json = ("{\"upload_status\":\"" + status + "\"}").getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(code, json.length);
		OutputStream out = exchange.getResponseBody();
		out.write(json);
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
