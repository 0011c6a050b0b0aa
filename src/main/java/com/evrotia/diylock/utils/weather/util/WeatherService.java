package com.evrotia.diylock.utils.weather.util;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.evrotia.diylock.utils.Constant;
import com.evrotia.diylock.utils.LogUtil;
import com.evrotia.diylock.utils.weather.bean.CityBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches the weather for the chosen city (or, with automatic location, for the device's last
 * known location: the server answers for the nearest city it knows), stores it through
 * DataBaseHandler and broadcasts the result to BaseWeatherView.
 * <p>
 * Started by BaseWeatherView when the widget is shown; a refresh is also asked for with the
 * broadcast ACTION_REFLUSH (extra weather_isforce_reflush). Without force, weather younger than
 * twenty minutes for the current city is not fetched again.
 * <p>
 * Server: GET WEATHER_URL?city=&lt;city id&gt; or WEATHER_URL?lat=&lt;lat&gt;&amp;lon=&lt;lon&gt;, answered with JSON:
 * {"found":true,"id","name","type","curr","high","low","pop","time","forecast":[{"type","high","low","pop"}]}
 * (temperatures in Fahrenheit) or {"found":false,"msg":...}.
 * Result broadcast: ACTION_WEATHER with extras issucced (boolean), msg (String) and content
 * (WeatherDataBean, only when issucced).
 */
public class WeatherService extends Service {

	private static final String TAG = "WeatherService";

	public static final String WEATHER_URL = "http://weather.example/weather";
	public static final String ACTION_WEATHER = "com.evrotia.diylock.utils.weather.weatherdfilter";
	public static final String ACTION_REFLUSH = "com.evrotia.diylock.utils.weather.weatherreflush";

	private static final int TIMEOUT = 15000;

	private ExecutorService mExecutor;
	private Handler mHandler;
	/** Only touched on the main thread. */
	private boolean mLoading = false;
	private BroadcastReceiver mReflushReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		mHandler = new Handler(Looper.getMainLooper());
		mExecutor = Executors.newSingleThreadExecutor();
		mReflushReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				requestWeather(intent.getBooleanExtra(Constant.WEATHER_FLUSH_FORCE, false));
			}
		};
		registerReceiver(mReflushReceiver, new IntentFilter(ACTION_REFLUSH));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		requestWeather(false);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mReflushReceiver);
		mExecutor.shutdownNow();
		super.onDestroy();
	}

	/**
	 * Starts a fetch unless one is running or (without force) the stored weather is still fresh
	 * for the current setting.
	 */
	void requestWeather(boolean force) {
		if (mLoading) {
			return;
		}
		if (!force && isCacheFresh()) {
			return;
		}
		mLoading = true;
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				loadWeather();
			}
		});
	}

	private boolean isCacheFresh() {
		WeatherDataBean cached = new DataBaseHandler(this).query();
		if (cached == null) {
			return false;
		}
		long age = System.currentTimeMillis() - cached.getmBuildTime();
		if (age >= Constant.TWENTY_MINUTES) {
			return false;
		}
		if (WeatherSettingUtil.getLocationWay(this) == 1) {
			// Just switched back to automatic: the cache holds the chosen city's weather.
			return WeatherSettingUtil.getIsManToAuto(this) <= 0;
		}
		CityBean city = WeatherSettingUtil.getCity(this);
		return city != null && city.getCityId().equalsIgnoreCase(cached.getmCityId());
	}

	/** Runs on the worker thread. */
	private void loadWeather() {
		boolean succ = false;
		String msg;
		WeatherDataBean bean = null;
		try {
			String query = null;
			boolean auto = true;
			if (WeatherSettingUtil.getLocationWay(this) != 1) {
				CityBean city = WeatherSettingUtil.getCity(this);
				if (city != null) {
					auto = false;
					query = "city=" + URLEncoder.encode(city.getCityId(), "UTF-8");
				}
			}
			if (auto) {
				Location location = getLastLocation();
				if (location != null) {
					query = "lat=" + location.getLatitude() + "&lon=" + location.getLongitude();
				}
			}
			if (query == null) {
				msg = "location unknown";
			} else {
				JSONObject json = new JSONObject(httpGet(WEATHER_URL + "?" + query));
				if (json.optBoolean("found", false)) {
					bean = parseWeather(json);
					new DataBaseHandler(this).insert(bean);
					if (auto) {
						WeatherSettingUtil.setIsManToAuto(this, 0);
						WeatherSettingUtil.setLocationLastTime(this, System.currentTimeMillis());
					}
					succ = true;
					msg = bean.getmCityName();
				} else {
					msg = json.optString("msg", "no weather");
				}
			}
		} catch (Exception e) {
			LogUtil.e(TAG, e.toString());
			msg = "error: " + e.getMessage();
		}
		final boolean fSucc = succ;
		final String fMsg = msg;
		final WeatherDataBean fBean = bean;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mLoading = false;
				sendResult(fSucc, fMsg, fBean);
			}
		});
	}

	private void sendResult(boolean succ, String msg, WeatherDataBean bean) {
		Intent intent = new Intent(ACTION_WEATHER);
		Bundle b = new Bundle();
		b.putBoolean(Constant.WEATHER_ISSUCCED, succ);
		b.putString(Constant.WEATHER_MSG, msg);
		b.putSerializable(Constant.WEATHER_CONTENT, bean);
		intent.putExtras(b);
		sendBroadcast(intent);
	}

	private static WeatherDataBean parseWeather(JSONObject json) throws Exception {
		WeatherDataBean bean = new WeatherDataBean();
		bean.setmCityId(json.getString("id"));
		bean.setmCityName(json.optString("name"));
		readDay(bean, json);
		bean.setmWeatherCurrT((float) json.getDouble("curr"));
		bean.setmBuildTime(json.optLong("time", System.currentTimeMillis()));
		ArrayList<WeatherDataBean> days = new ArrayList<WeatherDataBean>();
		JSONArray forecast = json.optJSONArray("forecast");
		if (forecast != null) {
			for (int i = 0; i < forecast.length(); i++) {
				WeatherDataBean day = new WeatherDataBean();
				day.setmCityId(bean.getmCityId());
				day.setmCityName(bean.getmCityName());
				readDay(day, forecast.getJSONObject(i));
				days.add(day);
			}
		}
		bean.setWeaterThemePreList(days);
		return bean;
	}

	private static void readDay(WeatherDataBean bean, JSONObject json) throws Exception {
		bean.setmWeatherType(json.optInt("type", 1));
		bean.setmWeatherHighT((float) json.getDouble("high"));
		bean.setmWeatherLowT((float) json.getDouble("low"));
		bean.setmWeatherPop(json.optInt("pop", 0));
	}

	/** The body of the answer, also for error statuses (the server explains them in JSON). */
	private static String httpGet(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			int code = conn.getResponseCode();
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in == null) {
				throw new Exception("HTTP " + code);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			try {
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/** The newest last known location of any provider, or null (none, or no permission). */
	private Location getLastLocation() {
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		String[] providers = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
				LocationManager.PASSIVE_PROVIDER };
		for (String provider : providers) {
			try {
				Location location = lm.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			} catch (Exception e) {
				LogUtil.e(TAG, provider + ": " + e.toString());
			}
		}
		return best;
	}
}
