/*
 * Exercises the weather feature inside Robolectric. The editor page and city pickers write
 * settings through WeatherSettingUtil, and DataBaseHandler caches fetched weather.
 * WeatherViewPinHeart reads both on onResume or when WeatherService broadcasts a result. setUp
 * registers both content providers and a receiver that collects every ACTION_WEATHER intent into
 * mWeatherBroadcasts, which the live tests poll through awaitWeatherBroadcast. The live tests
 * start the shared stub server first, and it is stopped once after the class. The cache holds
 * Fahrenheit, and the widget converts it to the chosen unit.
 */
package com.evrotia.diylock.utils.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evrotia.diylock.R;
import com.evrotia.diylock.ui.setting.WeatherContentSettingUtil;
import com.evrotia.diylock.utils.Constant;
import com.evrotia.diylock.utils.weather.bean.CityBean;
import com.evrotia.diylock.utils.weather.util.AddChinaCityActivity;
import com.evrotia.diylock.utils.weather.util.AddCityActivity;
import com.evrotia.diylock.utils.weather.util.DataBaseHandler;
import com.evrotia.diylock.utils.weather.util.DatabaseContentProvider;
import com.evrotia.diylock.utils.weather.util.MyProvider;
import com.evrotia.diylock.utils.weather.util.WeatherDataBean;
import com.evrotia.diylock.utils.weather.util.WeatherService;
import com.evrotia.diylock.utils.weather.util.WeatherSettingUtil;
import com.evrotia.diylock.widget.WeatherViewPinHeart;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The weather editor (unit and city) and live weather (WeatherService against the stub
 * weather server on weather.example, the cache, the broadcast and the widget).
 * Needs -Djdk.net.hosts.file=stubs/server/hosts so that weather.example reaches the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

	/**
	 * The application of the running test, set again in each setUp.
	 */
	private Application mApp;
	/**
	 * Every ACTION_WEATHER intent the receiver saw, in arrival order. awaitWeatherBroadcast(n)
	 * returns element n - 1, so counts add up within one test.
	 */
	private final List<Intent> mWeatherBroadcasts = new ArrayList<Intent>();

	@Before
	public void setUp() {
		mApp = RuntimeEnvironment.getApplication();
		// Registers MyProvider under the weather authority and DatabaseContentProvider under its
		// own, so the content URIs used by the settings and cache code resolve in the sandbox.
		Robolectric.buildContentProvider(MyProvider.class).create(Constant.WEATHER_MY_PROVIDER_AUTHORITY);
		Robolectric.buildContentProvider(DatabaseContentProvider.class).create(DatabaseContentProvider.AUTHORITY);
		mWeatherBroadcasts.clear();
		// Registered on the application, so a result broadcast is recorded whichever component
		// sent it.
		mApp.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Delivery happens on the main looper, which is why the helpers idle that looper
				// before reading this list.
				mWeatherBroadcasts.add(intent);
			}
		}, new IntentFilter(WeatherService.ACTION_WEATHER));
	}

	@AfterClass
	public static void stopServer() {
		// Live tests start the server lazily through startServer, and it is shut once after every
		// test of the class has run.
		StubServer.stop();
	}

	private static void startServer() {
		// Each live test calls this, so a second start in the same JVM must not fail the test.
		try {
			StubServer.start();
		} catch (IllegalStateException e) {
			// Already listening, started from another test sandbox of this JVM.
		}
	}

	// ---------------------------------------------------------------- the weather editor

	@Test
	public void unitChosenInEditorIsSavedAndUsedByWidget() {
		// A plain Activity is enough as the context that inflates the editor page.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View page = WeatherContentSettingUtil.inflate(activity, null);
		RadioGroup unitGroup = (RadioGroup) page.findViewById(R.id.unitRadioGroup);
		// Nothing saved and an English locale: Fahrenheit.
		assertEquals(R.id.unitF, unitGroup.getCheckedRadioButtonId());
		// 0 means no scale saved yet; the checked button comes from the locale, not from this
		// value.
		assertEquals(0, WeatherSettingUtil.getTemperateScale(mApp));

		// Cached weather of the location (50 F), already fetched for automatic location.
		WeatherSettingUtil.setIsManToAuto(mApp, 0);
		new DataBaseHandler(mApp).insert(bean("1002", "Paris", 3, 50f, 59f, 41f));

		((RadioButton) page.findViewById(R.id.unitC)).performClick();
		// The click alone persists the scale, with no separate save step: 2 for Celsius here, and
		// 1 for Fahrenheit below.
		assertEquals(2, WeatherSettingUtil.getTemperateScale(mApp));
		WeatherViewPinHeart widget = new WeatherViewPinHeart(mApp);
		// onResume rereads the scale and the cache, so the cached 50 F becomes (50 - 32) * 5 / 9 =
		// 10 C.
		widget.onResume();
		// The text is a leading space, the number and the degree sign U+00B0.
		assertEquals(" 10\u00B0", temperatureText(widget));

		((RadioButton) page.findViewById(R.id.unitF)).performClick();
		assertEquals(1, WeatherSettingUtil.getTemperateScale(mApp));
		// The same cached 50 F, now shown unconverted.
		widget.onResume();
		assertEquals(" 50\u00B0", temperatureText(widget));

		// A new editor page restores the saved unit.
		View again = WeatherContentSettingUtil.inflate(activity, null);
		assertEquals(R.id.unitF, ((RadioGroup) again.findViewById(R.id.unitRadioGroup)).getCheckedRadioButtonId());
	}

	@Test
	public void cityPickedInPickerIsSavedAndReadBackAsTheWidgetReadsIt() {
		ActivityController<AddCityActivity> controller = Robolectric.buildActivity(AddCityActivity.class).setup();
		AddCityActivity picker = controller.get();
		ListView list = (ListView) picker.findViewById(R.id.add_city_list);
		// Before any search the adapter holds 9 cities.
		assertEquals(9, list.getAdapter().getCount());

		EditText input = (EditText) picker.findViewById(R.id.add_city_search_input);
		input.setText("zzz");
		// The search is run by clicking submit after the text is set, not by the text change
		// alone.
		picker.findViewById(R.id.add_city_search_submit).performClick();
		// A query with no match empties the adapter and shows the empty label; the next assertions
		// show a match hiding it again with GONE.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, picker.findViewById(R.id.add_city_empty_label).getVisibility());

		input.setText("san");
		picker.findViewById(R.id.add_city_search_submit).performClick();
		// The lowercase "san" still finds exactly one entry, San Francisco.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(View.GONE, picker.findViewById(R.id.add_city_empty_label).getVisibility());
		assertTrue(list.getAdapter().getItem(0).toString().startsWith("San Francisco"));
		// performItemClick needs a row view, so getView with a null convertView builds one for
		// position 0.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

		// Saved as the chosen city, and a forced refresh asked for.
		CityBean city = WeatherSettingUtil.getCity(mApp);
		assertNotNull(city);
		// The widget later matches this city id against the cached row's id.
		assertEquals("1004", city.getCityId());
		assertEquals("San Francisco", city.getCityName());
		assertEquals("California", city.getStateName());
		assertEquals("United States", city.getCountryName());
		assertEquals("America/Los_Angeles", city.getTimeZone());
		// Picking a city by hand stores location way 0; the dialog test shows that the automatic
		// row stores 1.
		assertEquals(0, WeatherSettingUtil.getLocationWay(mApp));
		assertTrue(picker.isFinishing());
		// lastBroadcast scans every broadcast the app sent, so this finds the refresh the picker
		// sent when a city was chosen.
		Intent reflush = lastBroadcast(WeatherService.ACTION_REFLUSH);
		assertNotNull(reflush);
		assertTrue(reflush.getBooleanExtra(Constant.WEATHER_FLUSH_FORCE, false));

		// The editor page shows the city's name.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View page = WeatherContentSettingUtil.inflate(activity, null);
		// The label is filled from the saved city by this explicit call before it is read.
		WeatherContentSettingUtil.updateCityName(page);
		assertEquals("San Francisco", ((TextView) page.findViewById(R.id.cityName)).getText().toString());

		// The widget shows cached weather only when it is the chosen city's.
		WeatherSettingUtil.setTemperateScale(mApp, 1);
		new DataBaseHandler(mApp).insert(bean("1001", "London", 7, 55.4f, 59f, 48.2f));
		WeatherViewPinHeart widget = new WeatherViewPinHeart(mApp);
		widget.onResume();
		// A London row is cached but the chosen city is 1004, so the widget shows N/A rather than
		// another city's weather.
		assertEquals("N/A", temperatureText(widget));
		new DataBaseHandler(mApp).insert(bean("1004", "San Francisco", 6, 59f, 62.6f, 53.6f));
		widget.onResume();
		// Once the San Francisco row is cached, its 59 F is shown unconverted.
		assertEquals(" 59\u00B0", temperatureText(widget));
	}

	@Test
	public void cityDialogChoosesAutomaticOrOpensThePicker() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The default test locale is not Chinese, so the second row must open AddCityActivity
		// rather than the Chinese picker.
		assertFalse(WeatherGlobal.isChinese(activity));
		View page = WeatherContentSettingUtil.inflate(activity, null);

		page.findViewById(R.id.city).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ViewGroup rows = (ViewGroup) dialog.findViewById(R.id.list_item);
		// The dialog offers two rows: automatic location first, then manual picking.
		assertEquals(2, rows.getChildCount());
		rows.getChildAt(0).performClick();
		// Choosing a row closes the dialog.
		assertFalse(dialog.isShowing());
		assertEquals(1, WeatherSettingUtil.getLocationWay(mApp));
		// The automatic choice stores location way 1 and sets isManToAuto to 1. The
		// automatic-location test sees isManToAuto drop back to 0 once weather is stored.
		assertEquals(1, WeatherSettingUtil.getIsManToAuto(mApp));
		WeatherContentSettingUtil.updateCityName(page);
		// With automatic location chosen, the city label is empty.
		assertEquals("", ((TextView) page.findViewById(R.id.cityName)).getText().toString());

		page.findViewById(R.id.city).performClick();
		dialog = ShadowDialog.getLatestDialog();
		((ViewGroup) dialog.findViewById(R.id.list_item)).getChildAt(1).performClick();
		// Robolectric records the started activity instead of launching it, so the test checks the
		// intent's component.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(AddCityActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void chineseUsersGetTheChineseCityList() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertTrue(WeatherGlobal.isChinese(activity));
		View page = WeatherContentSettingUtil.inflate(activity, null);
		page.findViewById(R.id.city).performClick();
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.list_item)).getChildAt(1).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(AddChinaCityActivity.class.getName(), started.getComponent().getClassName());

		// The picker is built from the intent the editor started, as Android would launch it.
		AddChinaCityActivity picker = Robolectric.buildActivity(AddChinaCityActivity.class, started).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.add_city_list);
		// The Chinese list starts with 3 cities, and the search narrows it to one, id 2002.
		assertEquals(3, list.getAdapter().getCount());
		((EditText) picker.findViewById(R.id.add_city_search_input)).setText("上海");
		picker.findViewById(R.id.add_city_search_submit).performClick();
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("2002", WeatherSettingUtil.getCity(mApp).getCityId());
		assertEquals("上海", WeatherSettingUtil.getCity(mApp).getCityName());
	}

	// ---------------------------------------------------------------- live weather

	@Test
	public void serviceFetchesStoresAndBroadcastsAndWidgetShowsChosenUnit() throws Exception {
		startServer();
		// The service requests the chosen city's id. The stub answers 1001 with data, while the
		// failure test shows 999 getting none.
		WeatherSettingUtil.setCity(mApp, city("1001", "London"));
		// Scale 2 is Celsius.
		WeatherSettingUtil.setTemperateScale(mApp, 2);

		WeatherViewPinHeart widget = new WeatherViewPinHeart(mApp);
		// onStart and onShow make the widget ask for WeatherService, which is found below among
		// the recorded service starts.
		widget.onStart();
		widget.onShow();
		// Robolectric only records startService, so the intent is taken out and the service is run
		// by hand below.
		Intent startedService = nextStartedService(WeatherService.class);
		assertNotNull("WeatherService not started", startedService);

		// The result comes back as a broadcast, not as a return value, so the test waits for it
		// next.
		ServiceController<WeatherService> service = Robolectric.buildService(WeatherService.class, startedService).create()
				.startCommand(0, 1);
		// Waits for the first ACTION_WEATHER intent, pumping the main looper while the service
		// talks to the stub server.
		Intent result = awaitWeatherBroadcast(1);
		assertTrue(result.getBooleanExtra(Constant.WEATHER_ISSUCCED, false));
		WeatherDataBean sent = (WeatherDataBean) result.getSerializableExtra(Constant.WEATHER_CONTENT);
		assertEquals("1001", sent.getmCityId());

		// Stored (in Fahrenheit, as served) with its forecast.
		WeatherDataBean stored = new DataBaseHandler(mApp).query();
		assertNotNull(stored);
		assertEquals("1001", stored.getmCityId());
		assertEquals("London", stored.getmCityName());
		assertEquals(7, stored.getmWeatherType());
		assertEquals(55.4f, stored.getmWeatherCurrT(), 0.01f);
		assertEquals(59.0f, stored.getmWeatherHighT(), 0.01f);
		assertEquals(48.2f, stored.getmWeatherLowT(), 0.01f);
		assertEquals(80, stored.getmWeatherPop());
		// Three forecast entries are stored, and the first has type 3.
		assertEquals(3, stored.getWeaterThemePreList().size());
		assertEquals(3, stored.getWeaterThemePreList().get(0).getmWeatherType());

		// The widget got the broadcast and shows Celsius: 55.4 F = 13 C.
		assertEquals(" 13\u00B0", temperatureText(widget));

		// Pausing asks for a refresh (not forced); fresh weather is not fetched again.
		widget.onPause();
		// This is the unforced ACTION_REFLUSH that onPause sent.
		Intent reflush = lastBroadcast(WeatherService.ACTION_REFLUSH);
		assertNotNull(reflush);
		assertFalse(reflush.getBooleanExtra(Constant.WEATHER_FLUSH_FORCE, true));
		// This runs 300 ms of real time with the looper pumped, giving the service a chance to
		// fetch again. The count staying at 1 shows that it did not.
		idleFor(300);
		assertEquals(1, mWeatherBroadcasts.size());

		// A forced refresh fetches again; in Fahrenheit the widget shows 55.
		WeatherSettingUtil.setTemperateScale(mApp, 1);
		// The test sends the forced refresh itself, the same action and extra the city picker
		// sends.
		Intent force = new Intent(WeatherService.ACTION_REFLUSH);
		force.putExtra(Constant.WEATHER_FLUSH_FORCE, true);
		mApp.sendBroadcast(force);
		// This is the second ACTION_WEATHER intent of the test, hence count 2.
		Intent second = awaitWeatherBroadcast(2);
		assertTrue(second.getBooleanExtra(Constant.WEATHER_ISSUCCED, false));
		// The scale set to 1 above applies when the widget handles this broadcast: 55.4 F shows as
		// 55.
		assertEquals(" 55\u00B0", temperatureText(widget));

		widget.onStop();
		widget.onDestroy();
		service.destroy();
	}

	@Test
	public void automaticLocationGetsTheNearestCitysWeather() throws Exception {
		startServer();
		WeatherSettingUtil.setLocationWay(mApp, 1);
		WeatherSettingUtil.setIsManToAuto(mApp, 1);
		// Both location permissions are granted so the service may read the last known location.
		shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(48.80);
		here.setLongitude(2.30);
		here.setTime(System.currentTimeMillis());
		shadowOf(lm).setLocationEnabled(true);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The shadow LocationManager returns this fix at 48.80, 2.30 as the GPS provider's last
		// known location, and the stored result shows the stub answered with city 1002.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		// No intent is passed; the service goes by location way 1, which was saved above.
		ServiceController<WeatherService> service = Robolectric.buildService(WeatherService.class).create().startCommand(0, 1);
		Intent result = awaitWeatherBroadcast(1);
		// On failure the assertion prints the broadcast's WEATHER_MSG, to show why the fetch
		// failed.
		assertTrue(result.getStringExtra(Constant.WEATHER_MSG), result.getBooleanExtra(Constant.WEATHER_ISSUCCED, false));
		assertEquals("1002", new DataBaseHandler(mApp).query().getmCityId());
		// Weather of the location is stored, so the widget may show the cache again.
		assertEquals(0, WeatherSettingUtil.getIsManToAuto(mApp));
		service.destroy();
	}

	@Test
	public void unknownCityIsAnsweredAsNone() throws Exception {
		startServer();
		// The stub server has no weather for id 999.
		WeatherSettingUtil.setCity(mApp, city("999", "Atlantis"));
		WeatherViewPinHeart widget = new WeatherViewPinHeart(mApp);
		widget.onStart();
		widget.onShow();

		ServiceController<WeatherService> service = Robolectric.buildService(WeatherService.class).create().startCommand(0, 1);
		Intent result = awaitWeatherBroadcast(1);
		// The default of true means a missing extra would also fail this check.
		assertFalse(result.getBooleanExtra(Constant.WEATHER_ISSUCCED, true));
		// The failure message names the requested id.
		assertTrue(result.getStringExtra(Constant.WEATHER_MSG), result.getStringExtra(Constant.WEATHER_MSG).contains("999"));
		assertNull(result.getSerializableExtra(Constant.WEATHER_CONTENT));
		// Nothing was cached, so the widget still shows N/A.
		assertNull(new DataBaseHandler(mApp).query());
		assertEquals("N/A", temperatureText(widget));
		widget.onStop();
		service.destroy();
	}

	// ---------------------------------------------------------------- helpers

	private static WeatherDataBean bean(String id, String name, int type, float curr, float high, float low) {
		// Builds a cache row stamped with the current time as its build time; the forecast list is
		// left unset.
		WeatherDataBean bean = new WeatherDataBean();
		bean.setmCityId(id);
		bean.setmCityName(name);
		bean.setmWeatherType(type);
		bean.setmWeatherCurrT(curr);
		bean.setmWeatherHighT(high);
		bean.setmWeatherLowT(low);
		bean.setmBuildTime(System.currentTimeMillis());
		return bean;
	}

	/**
	 * Country, state and time zone are empty strings rather than null.
	 */
	private static CityBean city(String id, String name) {
		CityBean city = new CityBean();
		city.setCityId(id);
		city.setCityName(name);
		city.setCountryName("");
		city.setStateName("");
		city.setTimeZone("");
		return city;
	}

	/** WeatherViewPinHeart: icon first, then the temperature text. */
	private static String temperatureText(WeatherViewPinHeart widget) {
		return ((TextView) widget.getChildAt(1)).getText().toString();
	}

	/** The next started service intent for cls (other services, e.g. the app's own, are skipped). */
	private Intent nextStartedService(Class<?> cls) {
		Intent intent;
		// Takes started-service intents off Robolectric's queue until one names cls. Skipped
		// intents are gone for later calls, and null means the queue ran out.
		while ((intent = shadowOf(mApp).getNextStartedService()) != null) {
			// Intents without a component are skipped, since they name no class to compare.
			if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
				return intent;
			}
		}
		return null;
	}

	private Intent lastBroadcast(String action) {
		Intent last = null;
		// getBroadcastIntents keeps every broadcast the app sent, so the latest match wins.
		for (Intent intent : shadowOf(mApp).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				last = intent;
			}
		}
		return last;
	}

	/** Runs the main looper until the count-th weather broadcast arrived (at most 20 s). */
	private Intent awaitWeatherBroadcast(int count) throws InterruptedException {
		// The deadline is 20 s of real time, because the service works against a real socket.
		long end = System.currentTimeMillis() + 20000;
		while (mWeatherBroadcasts.size() < count && System.currentTimeMillis() < end) {
			// Idling delivers queued broadcasts, and the sleep gives the service's work time to
			// finish between rounds.
			shadowOf(Looper.getMainLooper()).idle();
			if (mWeatherBroadcasts.size() < count) {
				Thread.sleep(20);
			}
		}
		// A last idle lets a broadcast that landed during the final sleep reach the receiver.
		shadowOf(Looper.getMainLooper()).idle();
		// Fails with a message instead of an IndexOutOfBoundsException from get.
		assertTrue("no weather broadcast", mWeatherBroadcasts.size() >= count);
		// count is 1-based, so a count of 1 returns the first broadcast.
		return mWeatherBroadcasts.get(count - 1);
	}

	private static void idleFor(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		// Pumps for the whole duration rather than stopping early, so a late, unwanted broadcast
		// would still be counted.
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
