/*
 * Stands in for the statistics server of the GO statistics SDK (com.sytadex.go.gostaticsdk):
 * POST http://upload-server.example/GOClientData/DR?ptl=10&is_zip=1, which the real server can't
 * be had for. It takes what BaseConnectHandle sends: a gzip-zipped (is_zip=1) UTF-8 body of
 * records, one per line, each record's fields joined by "||". It unzips, splits and keeps the
 * records in memory (records(), for tests) and answers {"upload_status":"OK"}; a body it can't
 * unzip, or with no record of a numeric protocol id and several fields, gets HTTP 400 with
 * {"upload_status":"FAIL"} and nothing is kept.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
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
			List<String[]> records = new ArrayList<String[]>();
			try {
				String text = new String(StubServer.readAll(new GZIPInputStream(exchange.getRequestBody())), "UTF-8");
				for (String line : text.split("\r?\n")) {
					String[] fields = SEPARATOR.split(line, -1);
					if (line.trim().length() > 0 && (fields.length < 2 || !fields[0].matches("\\d+"))) {
						records.clear();
						break;
					} else if (line.trim().length() > 0) {
						records.add(fields);
					}
				}
			} catch (IOException e) {
				records.clear();
			}
			RECORDS.addAll(records);
			StubServer.send(exchange, records.isEmpty() ? 400 : 200, "application/json",
					"{\"upload_status\":\"" + (records.isEmpty() ? "FAIL" : "OK") + "\"}");
		} finally {
			exchange.close();
		}
	}
}
