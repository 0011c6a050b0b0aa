/*
 * Reads the whole city list once in onCreate; each search then rebuilds two lists side by side:
 * mShown holds the CityBean behind each row and mAdapter the text shown in that row. Because of
 * this, a tapped position indexes straight into mShown. Choosing a city saves it, broadcasts a
 * forced refresh and closes the screen with a right-out animation, which finish() adds to every
 * way out, the back button included.
 */
package com.evrotia.diylock.utils.weather.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.diylock.R;
import com.evrotia.diylock.utils.ActivityAnimationUtil;
import com.evrotia.diylock.utils.Constant;
import com.evrotia.diylock.utils.weather.bean.CityBean;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * City picker (started from WeatherContentSettingUtil): the cities of raw/weather_go_city,
 * searched by name with the search button. The tapped city is saved through
 * WeatherSettingUtil.setCity (which also switches to "chosen city") and WeatherService is asked
 * for a forced refresh.
 * <p>
 * raw/weather_go_city: one city a line, "id|name|state|country|country code|time zone";
 * empty lines and lines starting with # are skipped.
 */
public class AddCityActivity extends Activity {

	/**
	 * Whatever loadCities parsed; if reading fails midway, this holds the cities read before the
	 * failure, and it may be empty.
	 */
	private List<CityBean> mCities;
	/**
	 * Kept in step with mAdapter: row i of the list shows mShown.get(i), so both must be cleared
	 * and filled together.
	 */
	private final List<CityBean> mShown = new ArrayList<CityBean>();
	private ArrayAdapter<String> mAdapter;
	private EditText mInput;
	private TextView mEmptyLabel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_act_add_city_layout);
		((TextView) findViewById(R.id.add_city_title)).setText(R.string.addcity_title_label);
		findViewById(R.id.add_city_title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mCities = loadCities(this, isChinaList());
		mEmptyLabel = (TextView) findViewById(R.id.add_city_empty_label);
		mInput = (EditText) findViewById(R.id.add_city_search_input);
		findViewById(R.id.add_city_search_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search(mInput.getText().toString());
			}
		});
		ListView list = (ListView) findViewById(R.id.add_city_list);
		mAdapter = new ArrayAdapter<String>(this, R.layout.weather_addcity_list_item_layout, R.id.addcity_list_item_title,
				new ArrayList<String>());
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				chooseCity(mShown.get(position));
			}
		});
		// An empty keyword matches every city, so the screen opens with the full list.
		search("");
	}

	/** Only the cities of China (the list AddChinaCityActivity shows) when true. */
	protected boolean isChinaList() {
		return false;
	}

	/** Shows the cities whose name (or state) contains keyword, ignoring case; all for "". */
	void search(String keyword) {
		// Trimmed and lowered so that " Par " becomes "par" and matches both "Paris" and any city
		// whose state contains "par".
		String key = keyword.trim().toLowerCase(Locale.getDefault());
		mShown.clear();
		mAdapter.clear();
		for (CityBean city : mCities) {
			if (key.length() == 0 || city.getCityName().toLowerCase(Locale.getDefault()).contains(key)
					|| city.getStateName().toLowerCase(Locale.getDefault()).contains(key)) {
				mShown.add(city);
				mAdapter.add(city.getCityName() + ", " + city.getStateName() + ", " + city.getCountryName());
			}
		}
		mAdapter.notifyDataSetChanged();
		// The empty label shows only when no city matched, including when the list itself failed
		// to load.
		mEmptyLabel.setVisibility(mShown.isEmpty() ? View.VISIBLE : View.GONE);
	}

	void chooseCity(CityBean city) {
		WeatherSettingUtil.setCity(this, city);
		// The force extra makes WeatherService skip its twenty-minute freshness check, so the new
		// city's weather is fetched at once.
		Intent reflush = new Intent(WeatherService.ACTION_REFLUSH);
		reflush.putExtra(Constant.WEATHER_FLUSH_FORCE, true);
		sendBroadcast(reflush);
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		ActivityAnimationUtil.startFinishAnimation(this, ActivityAnimationUtil.AnimationStyle.RIGHT_OUT);
	}

	/** Reads raw/weather_go_city; chinaOnly keeps the cities with country code CN. */
	static List<CityBean> loadCities(Context context, boolean chinaOnly) {
		List<CityBean> cities = new ArrayList<CityBean>();
		BufferedReader reader = null;
		try {
			InputStream in = context.getResources().openRawResource(R.raw.weather_go_city);
			reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				// The -1 limit keeps trailing empty fields, so "1|A|B|C|CN|" gives six entries
				// with an empty time zone instead of five. A line with fewer fields throws here or
				// below, which ends the whole read through the catch.
				String[] f = line.split("\\|", -1);
				// Country code comparison ignores case and surrounding spaces, so " cn " counts as
				// China.
				if (chinaOnly && !"CN".equalsIgnoreCase(f[4].trim())) {
					continue;
				}
				CityBean city = new CityBean();
				city.setCityId(f[0].trim());
				city.setCityName(f[1].trim());
				city.setStateName(f[2].trim());
				city.setCountryName(f[3].trim());
				city.setTimeZone(f[5].trim());
				cities.add(city);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing the reader also closes the raw resource stream it wraps.
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return cities;
	}
}
