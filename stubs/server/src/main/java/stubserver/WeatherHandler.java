package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for the weather web service that WeatherService (com.evrotia.diylock.utils.weather.util)
 * calls, which can't be had: it answers from a small table of cities held here, with the same
 * city ids as the app's city list (src/main/res/raw/weather_go_city.txt).
 * <p>
 * GET /weather?city=&lt;id&gt; or GET /weather?lat=&lt;lat&gt;&amp;lon=&lt;lon&gt; (the nearest city within
 * MAX_DISTANCE_KM). Answer, JSON, temperatures in Fahrenheit:
 * <pre>
 * 200 {"found":true,"id":"1001","name":"London","state":...,"country":...,"timezone":...,"unit":"F",
 *      "type":7,"curr":55.4,"high":59.0,"low":48.2,"pop":80,"time":&lt;now ms&gt;,
 *      "forecast":[{"type":3,"high":57.2,"low":46.4,"pop":30},...]}
 * 404 {"found":false,"msg":"no weather for ..."}
 * 400 {"found":false,"msg":"city or lat/lon required"}
 * </pre>
 * Weather types as the app reads them: 2 sunny, 3 cloudy, 4 overcast, 5 snow, 6 fog, 7 rain,
 * 8 thunderstorm.
 */
public class WeatherHandler implements HttpHandler {

	public static final String PATH = "/weather";
	static final double MAX_DISTANCE_KM = 500;

	/**
	 * id | name | state | country | time zone | lat | lon | type | curr | high | low | pop |
	 * forecast days "type/high/low/pop" separated by ';'
	 */
	private static final String[] CITIES = {
			"1001|London|England|United Kingdom|Europe/London|51.507|-0.128|7|55.4|59.0|48.2|80|3/57.2/46.4/30;2/60.8/47.3/10;7/54.5/45.5/70",
			"1002|Paris|Ile-de-France|France|Europe/Paris|48.857|2.352|3|60.8|64.4|51.8|20|2/66.2/50.0/0;4/62.6/52.7/40;7/59.0/50.0/80",
			"1003|New York|New York|United States|America/New_York|40.713|-74.006|2|68.0|73.4|59.0|0|2/75.2/60.8/0;3/71.6/62.6/20;8/69.8/60.8/90",
			"1004|San Francisco|California|United States|America/Los_Angeles|37.775|-122.419|6|59.0|62.6|53.6|10|6/60.8/53.6/10;3/64.4/54.5/10;2/68.0/55.4/0",
			"1005|Tokyo|Tokyo|Japan|Asia/Tokyo|35.690|139.692|4|71.6|75.2|66.2|40|7/73.4/66.2/80;4/74.3/67.1/50;2/78.8/68.0/0",
			"1006|Sydney|New South Wales|Australia|Australia/Sydney|-33.869|151.209|2|77.0|82.4|66.2|0|2/84.2/68.0/0;8/80.6/69.8/70;3/78.8/66.2/20",
			"2001|北京|北京|中国|Asia/Shanghai|39.904|116.407|5|28.4|33.8|19.4|60|5/30.2/21.2/70;4/35.6/23.0/20;2/39.2/24.8/0",
			"2002|上海|上海|中国|Asia/Shanghai|31.230|121.474|7|64.4|68.0|59.0|90|7/66.2/60.8/80;3/69.8/60.8/30;2/73.4/62.6/0",
			"2003|广州|广东|中国|Asia/Shanghai|23.129|113.264|8|84.2|89.6|77.0|70|8/87.8/77.0/80;7/86.0/78.8/60;3/89.6/78.8/20" };

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
			String[] city = null;
			if (query.containsKey("city")) {
				city = findById(query.get("city"));
				if (city == null) {
					send(exchange, 404, none("no weather for city " + query.get("city")));
					return;
				}
			} else if (query.containsKey("lat") && query.containsKey("lon")) {
				double lat;
				double lon;
				try {
					lat = Double.parseDouble(query.get("lat"));
					lon = Double.parseDouble(query.get("lon"));
				} catch (NumberFormatException e) {
					send(exchange, 400, none("bad lat/lon"));
					return;
				}
				city = findNearest(lat, lon);
				if (city == null) {
					send(exchange, 404, none("no city near " + lat + "," + lon));
					return;
				}
			} else {
				send(exchange, 400, none("city or lat/lon required"));
				return;
			}
			send(exchange, 200, weather(city));
		} finally {
			exchange.close();
		}
	}

	static String[] findById(String id) {
		for (String line : CITIES) {
			String[] f = line.split("\\|");
			if (f[0].equals(id.trim())) {
				return f;
			}
		}
		return null;
	}

	static String[] findNearest(double lat, double lon) {
		String[] best = null;
		double bestKm = MAX_DISTANCE_KM;
		for (String line : CITIES) {
			String[] f = line.split("\\|");
			double km = distanceKm(lat, lon, Double.parseDouble(f[5]), Double.parseDouble(f[6]));
			if (km <= bestKm) {
				bestKm = km;
				best = f;
			}
		}
		return best;
	}

	/** Great-circle distance (haversine). */
	static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static String weather(String[] f) {
		StringBuilder sb = new StringBuilder();
		sb.append("{\"found\":true");
		sb.append(",\"id\":").append(quote(f[0]));
		sb.append(",\"name\":").append(quote(f[1]));
		sb.append(",\"state\":").append(quote(f[2]));
		sb.append(",\"country\":").append(quote(f[3]));
		sb.append(",\"timezone\":").append(quote(f[4]));
		sb.append(",\"unit\":\"F\"");
		sb.append(",\"type\":").append(f[7]);
		sb.append(",\"curr\":").append(f[8]);
		sb.append(",\"high\":").append(f[9]);
		sb.append(",\"low\":").append(f[10]);
		sb.append(",\"pop\":").append(f[11]);
		sb.append(",\"time\":").append(System.currentTimeMillis());
		sb.append(",\"forecast\":[");
		String[] days = f[12].split(";");
		for (int i = 0; i < days.length; i++) {
			String[] d = days[i].split("/");
			if (i > 0) {
				sb.append(',');
			}
			sb.append("{\"type\":").append(d[0]).append(",\"high\":").append(d[1]).append(",\"low\":").append(d[2])
					.append(",\"pop\":").append(d[3]).append('}');
		}
		sb.append("]}");
		return sb.toString();
	}

	static String none(String msg) {
		return "{\"found\":false,\"msg\":" + quote(msg) + "}";
	}

	static String quote(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}

	static Map<String, String> parseQuery(String raw) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (raw == null) {
			return map;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}

	private static void send(HttpExchange exchange, int code, String json) throws IOException {
		byte[] body = json.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
