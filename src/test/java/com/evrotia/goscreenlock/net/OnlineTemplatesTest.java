/*
 * Exercises online templates and fonts against a local stub server through the GDataLoader
 * singleton. Each request is an HttpArgsWare passed to loadData, which answers through a
 * main-looper handler, and load polls until the first message arrives. A reply counts as a success
 * when what is 3 and arg1 equals the request code; lists are read from its bundle. Setup resets
 * singletons, clears the static template name, registers the settings and theme providers, starts
 * the server and rebuilds the loader. Teardown destroys the loader and starts the server again,
 * which matters after the catalogue test stops it.
 */
package com.evrotia.goscreenlock.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.evrotia.diylock.TestUtil;
import com.evrotia.diylock.bean.BaseWidgetAttribute;
import com.evrotia.diylock.bean.UnlockPinAttribute;
import com.evrotia.diylock.db.GThemeConfig;
import com.evrotia.diylock.db.LocalTemplateDataUtil;
import com.evrotia.diylock.db.ThemeDiyProvider;
import com.evrotia.diylock.parser.ParserFactory;
import com.evrotia.diylock.utils.ConfigUtil;
import com.evrotia.diylock.utils.SettingData;
import com.evrotia.diylock.utils.SettingProvider;
import com.evrotia.diylock.utils.WidgetAttributeUtil;
import com.evrotia.goscreenlock.net.data.ThemeTemplateInfo;
import com.evrotia.goscreenlock.net.data.TypefaceInfo;
import com.evrotia.goscreenlock.net.helper.FailReason;
import com.evrotia.goscreenlock.net.listener.ImageLoadingListener;
import com.evrotia.goscreenlock.net.loader.DataLoaderConfiguration;
import com.evrotia.goscreenlock.net.loader.GDataLoader;
import com.evrotia.goscreenlock.net.ware.HttpArgsWare;
import com.evrotia.goscreenlock.net.ware.ImageViewAware;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Online templates and fonts against the stub server (stubs/server), through GDataLoader / LoadDataTask /
 * LoaderImageTask as SelectThemeTemplateActivity, PreviewThemeView, TypefaceSelectorView and
 * TypefaceItemView call them. Needs -Djdk.net.hosts.file=stubs/server/hosts.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineTemplatesTest {

	/**
	 * Templates and fonts come from different hosts, and the tests check that each item's download
	 * URL keeps the host of its catalogue.
	 */
	private static final String TEMPLATES_URL = "http://api.example/indappcenter/remdinfo.do";
	private static final String FONTS_URL = "http://recommend.example/indappcenter/remdinfo.do";

	private Context mContext;
	/**
	 * Copies of every message the handler receives, in arrival order; load clears the list before
	 * each request.
	 */
	private final List<Message> mMessages = new ArrayList<Message>();
	private Handler mHandler;

	@Before
	public void setUp() {
		TestUtil.resetSingletons();
		ConfigUtil.sCurrentTemplateName = null;
		mContext = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(SettingProvider.class, SettingProvider.AUTHORITY);
		Robolectric.setupContentProvider(ThemeDiyProvider.class, GThemeConfig.AUTHORITY);
		StubServer.start();
		// Message.obtain(msg) copies the message, because the looper recycles the original once
		// handleMessage returns.
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				mMessages.add(Message.obtain(msg));
			}
		};
		// Destroying before init drops loader state left by an earlier test, since the loader is a
		// singleton.
		GDataLoader.getInstance().destroy();
		GDataLoader.getInstance().init(DataLoaderConfiguration.createDefault(mContext));
	}

	@After
	public void tearDown() {
		GDataLoader.getInstance().destroy();
		ConfigUtil.sCurrentTemplateName = null;
		StubServer.start();
	}

	@Test
	public void catalogueIsFetchedCachedAndUsedWhenTheServerIsDown() {
		// Every catalogue entry's download URL must point at the templates host.
		List<ThemeTemplateInfo> list = templates(load(catalogue()));
		HashSet<String> names = new HashSet<String>();
		for (ThemeTemplateInfo info : list) {
			names.add(info.mName);
			assertTrue(info.mLoadUrl, info.mLoadUrl.startsWith("http://api.example/"));
		}
		// the six templates not bundled, remote names mapped back to the internal ones
		assertEquals(new HashSet<String>(Arrays.asList(ParserFactory.TEMPLATE_SET_NAME).subList(1, 7)), names);
		assertEquals(6, LocalTemplateDataUtil.getThemeTemplateList(mContext.getContentResolver()).size());

		// Stopping the server and zeroing the refresh time forces a network attempt that fails.
		// The reply must still be a success (what 3) carrying the six cached templates.
		StubServer.stop();
		// an expired refresh time makes the loader ask the (now missing) server first
		SettingData.getInstance(mContext).setContentResolver(
				SettingData.SettingKey.LAST_UPDATE_THEME_TEMPLATE_TIME.toString(), 0L);
		Message cached = load(catalogue());
		assertEquals(3, cached.what);
		assertEquals(6, templates(cached).size());
	}

	@Test
	public void templateIsDownloadedUnzippedAndCanBeChosenAndEdited() {
		String name = "unlock_pin_shape_grid";
		ThemeTemplateInfo info = find(templates(load(catalogue())), name);
		// mflag is false before the download, while the template is not yet on the device.
		assertFalse(info.mflag);

		// PreviewThemeView's download button
		Message done = load(new HttpArgsWare().setmTypeid(0).setmCode(3).setmUrl(info.mLoadUrl).setmName(info.mName));
		assertEquals(3, done.what);
		assertEquals(3, done.arg1);
		assertTrue(new File(ConfigUtil.TEAMPLATE_FILEPATH + name + "/" + name + ".xml").isFile());
		assertTrue(new File(ConfigUtil.WALLPAPER_FILEPATH + name + ".jpg").isFile());

		// listed again (from the cache, refreshed moments ago): now it can be chosen
		assertTrue(find(templates(load(catalogue())), name).mflag);

		// chosen and opened for editing: the widgets parse from the downloaded XML
		SettingData.getInstance(mContext).setContentResolver(SettingData.SettingKey.CurrentTemplate.toString(), name);
		ConfigUtil.sCurrentTemplateName = name;
		UnlockPinAttribute pin = null;
		// Keeps the last UnlockPinAttribute found among all parsed widgets.
		for (BaseWidgetAttribute widget : WidgetAttributeUtil.getAllWidgetList(mContext)) {
			if (widget instanceof UnlockPinAttribute) {
				pin = (UnlockPinAttribute) widget;
			}
		}
		assertNotNull(pin);
		assertEquals(UnlockPinAttribute.LayoutShape.Grid, pin.mLayoutShape);
		assertNotNull(pin.getPointAttribute(10));
	}

	@Test
	public void previewImageLoadsIntoItsView() {
		ThemeTemplateInfo info = find(templates(load(catalogue())), "unlock_lover");
		ImageView view = new ImageView(mContext);
		// The listener records each outcome as text, so the final check can require exactly one
		// "complete" and nothing else.
		final List<String> events = new ArrayList<String>();
		// as PreviewThemeView.updateData asks for it
		GDataLoader.getInstance().loadImage(ConfigUtil.PREVIEW_FILEPATH,
				new HttpArgsWare().setmTypeid(0).setmCode(1).setmUrl(info.mPreview).setmMapid(info.mMapId)
						.setmName(info.mName),
				new ImageViewAware(view, 60, 100), new Handler(Looper.getMainLooper()), mContext,
				new ImageLoadingListener() {
					public void onLoadingStarted(String id, View v) {
					}

					public void onLoadingFailed(String url, View v, FailReason reason) {
						events.add("failed " + reason.getType());
					}

					public void onLoadingComplete(String url, View v, Bitmap bitmap) {
						events.add("complete");
					}

					public void onLoadingCancelled(String url, View v) {
						events.add("cancelled");
					}
				});
		// Polls for up to 20 s, stopping on complete or cancelled. A failure does not stop the
		// loop, but the list check then shows it as "failed" with its reason type.
		long end = System.currentTimeMillis() + 20000;
		while (!events.contains("complete") && !events.contains("cancelled") && System.currentTimeMillis() < end) {
			idle();
		}
		assertEquals(Arrays.asList("complete"), events);
		assertNotNull(view.getDrawable());
		// The preview is also saved to disk, under the template's name.
		assertTrue(new File(ConfigUtil.PREVIEW_FILEPATH + "unlock_lover").isFile());
	}

	@Test
	public void fontIsListedDownloadedAndCanBeChosen() {
		String name = "RobotoCondensed";
		TypefaceInfo font = findFont(fonts(load(fontCatalogue())), name);
		// Font catalogue entries must point their downloads at the fonts host, and the font is not
		// yet marked available.
		assertTrue(font.mLoadUrl, font.mLoadUrl.startsWith("http://recommend.example/"));
		assertFalse(font.mflag);

		// TypefaceItemView's download button
		Message done = load(new HttpArgsWare().setmTypeid(611).setmCode(4).setmUrl(font.mLoadUrl).setmName(font.mName));
		assertEquals(3, done.what);
		assertEquals(4, done.arg1);
		assertTrue(new File(ConfigUtil.LOAD_DATA_FONT_DIR + name + "/" + name + ".ttf").isFile());
		assertFalse(new File(ConfigUtil.LOAD_DATA_FONT_DIR + name + ".zip").exists());

		// Listed again, the font is now marked available.
		assertTrue(findFont(fonts(load(fontCatalogue())), name).mflag);
	}

	private static HttpArgsWare catalogue() {
		// as SelectThemeTemplateActivity.initData
		return new HttpArgsWare().setmTypeid(0).setmCode(1).setmUrl(TEMPLATES_URL);
	}

	private static HttpArgsWare fontCatalogue() {
		// as TypefaceSelectorView.getMoreTypeface
		return new HttpArgsWare().setmTypeid(611).setmCode(2).setmUrl(FONTS_URL);
	}

	/** Runs one request and returns the first message it sends back. */
	private Message load(HttpArgsWare args) {
		mMessages.clear();
		GDataLoader.getInstance().loadData(args, mHandler, mContext);
		long end = System.currentTimeMillis() + 20000;
		while (mMessages.isEmpty() && System.currentTimeMillis() < end) {
			idle();
		}
		assertFalse("no answer to code " + args.mCode, mMessages.isEmpty());
		return mMessages.get(0);
	}

	/**
	 * Runs pending main-looper work, then sleeps 20 ms so loader threads can progress; an
	 * interrupt fails the test.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static List<ThemeTemplateInfo> templates(Message msg) {
		assertEquals(3, msg.what);
		assertEquals(1, msg.arg1);
		return (List<ThemeTemplateInfo>) msg.getData().getSerializable("templatelist");
	}

	@SuppressWarnings("unchecked")
	private static List<TypefaceInfo> fonts(Message msg) {
		assertEquals(3, msg.what);
		assertEquals(2, msg.arg1);
		return (List<TypefaceInfo>) msg.getData().getSerializable("typefacelist");
	}

	/**
	 * Returns the first entry whose name matches exactly; otherwise the test fails, naming the
	 * missing template.
	 */
	private static ThemeTemplateInfo find(List<ThemeTemplateInfo> list, String name) {
		for (ThemeTemplateInfo info : list) {
			if (name.equals(info.mName)) {
				return info;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	/**
	 * Returns the first font whose name matches exactly; otherwise the test fails, naming it.
	 */
	private static TypefaceInfo findFont(List<TypefaceInfo> list, String name) {
		for (TypefaceInfo info : list) {
			if (name.equals(info.mName)) {
				return info;
			}
		}
		throw new AssertionError(name + " not listed");
	}
}
