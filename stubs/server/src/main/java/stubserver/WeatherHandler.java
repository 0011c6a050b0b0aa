package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

/**
 * Stands in for the weather web service that WeatherService (com.evrotia.diylock.utils.weather.util)
 * calls, which can't be had: it answers from a small table of cities held here, with the same
 * city ids as the app's city list (src/main/res/raw/weather_go_city.txt).
 * <p>
 * GET /weather?city=&lt;id&gt; or GET /weather?lat=&lt;lat&gt;&amp;lon=&lt;lon&gt; (the nearest city within
 * MAX_DISTANCE_KM). Answer, JSON, temperatures in Fahrenheit:
 * <pre>
 * 200 {"found":true,"id":"1001","name":"London",
 *      "type":7,"curr":55.4,"high":59.0,"low":48.2,"pop":80,"time":&lt;now ms&gt;,
 *      "forecast":[{"type":3,"high":57.2,"low":46.4,"pop":30},...]}
 * 404 {"found":false,"msg":"no weather for ..."}
 * </pre>
 * Weather types as the app reads them: 2 sunny, 3 cloudy, 4 overcast, 5 snow, 6 fog, 7 rain,
 * 8 thunderstorm.
 */
public class WeatherHandler implements HttpHandler {

	public static final String PATH = "/weather";
	static final double MAX_DISTANCE_KM = 500;

	/**
	 * id | name | lat | lon | type | curr | high | low | pop | forecast days "type/high/low/pop"
	 * separated by ';'
	 */
	private static final String[] CITIES = {
			"1001|London|51.507|-0.128|7|55.4|59.0|48.2|80|3/57.2/46.4/30;2/60.8/47.3/10;7/54.5/45.5/70",
			"1002|Paris|48.857|2.352|3|60.8|64.4|51.8|20|2/66.2/50.0/0;4/62.6/52.7/40;7/59.0/50.0/80",
			"1003|New York|40.713|-74.006|2|68.0|73.4|59.0|0|2/75.2/60.8/0;3/71.6/62.6/20;8/69.8/60.8/90",
			"1004|San Francisco|37.775|-122.419|6|59.0|62.6|53.6|10|6/60.8/53.6/10;3/64.4/54.5/10;2/68.0/55.4/0",
			"1005|Tokyo|35.690|139.692|4|71.6|75.2|66.2|40|7/73.4/66.2/80;4/74.3/67.1/50;2/78.8/68.0/0",
			"1006|Sydney|-33.869|151.209|2|77.0|82.4|66.2|0|2/84.2/68.0/0;8/80.6/69.8/70;3/78.8/66.2/20",
			"2001|北京|39.904|116.407|5|28.4|33.8|19.4|60|5/30.2/21.2/70;4/35.6/23.0/20;2/39.2/24.8/0",
			"2002|上海|31.230|121.474|7|64.4|68.0|59.0|90|7/66.2/60.8/80;3/69.8/60.8/30;2/73.4/62.6/0",
			"2003|广州|23.129|113.264|8|84.2|89.6|77.0|70|8/87.8/77.0/80;7/86.0/78.8/60;3/89.6/78.8/20" };

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			Map<String, String> query = StubServer.fields(exchange.getRequestURI().getRawQuery());
			String[] city;
			String asked;
			if (query.containsKey("city")) {
				asked = "city " + query.get("city");
				city = findById(query.get("city"));
			} else {
				asked = query.get("lat") + "," + query.get("lon");
				city = findNearest(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon")));
			}
			if (city == null) {
				StubServer.send(exchange, 404, "application/json",
						"{\"found\":false,\"msg\":" + StubServer.json("no weather for " + asked) + "}");
			} else {
				StubServer.send(exchange, 200, "application/json", weather(city));
			}
		} finally {
			exchange.close();
		}
	}

	static String[] findById(String id) {
		for (String line : CITIES) {
			String[] f = line.split("\\|");
			if (f[0].equals(id)) {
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
			double km = distanceKm(lat, lon, Double.parseDouble(f[2]), Double.parseDouble(f[3]));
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
		sb.append(",\"id\":").append(StubServer.json(f[0]));
		sb.append(",\"name\":").append(StubServer.json(f[1]));
		sb.append(",\"type\":").append(f[4]);
		sb.append(",\"curr\":").append(f[5]);
		sb.append(",\"high\":").append(f[6]);
		sb.append(",\"low\":").append(f[7]);
		sb.append(",\"pop\":").append(f[8]);
		sb.append(",\"time\":").append(System.currentTimeMillis());
		sb.append(",\"forecast\":[");
		String[] days = f[9].split(";");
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
}
