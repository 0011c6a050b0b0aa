/*
 * Tests each widget editor under Robolectric with native graphics. A test installs a template pack
 * when needed, makes the template current and builds SettingMainLayoutActivity through
 * useTemplate, then finds a widget in the preview. tapToOpen opens that widget's editor and pauses
 * the main editor. Edits are made through selector grids, the pick-and-crop flow or taps inside
 * the editor's WidgetLayout. back then finishes the editor and resumes the main editor, and the
 * test reads the current template's XML and the preview. installPack, read and idle are
 * package-visible, and PasscodeTest uses them too.
 */
package com.evrotia.diylock.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evrotia.diylock.R;
import com.evrotia.diylock.TestUtil;
import com.evrotia.diylock.parser.XmlParserUtils;
import com.evrotia.diylock.ui.setting.selector.ColorSelectorView;
import com.evrotia.diylock.ui.setting.selector.SlideDiretionSelectorView;
import com.evrotia.diylock.ui.setting.selector.TypefaceSelectorView;
import com.evrotia.diylock.utils.ConfigUtil;
import com.evrotia.diylock.utils.CopyUtil;
import com.evrotia.diylock.utils.SettingData;
import com.evrotia.diylock.widget.BaseTimeDateView;
import com.evrotia.diylock.widget.BaseUnlockSlideView;
import com.evrotia.diylock.widget.CustomTextView;
import com.evrotia.diylock.widget.UnlockSlideUpView;
import com.evrotia.diylock.widget.CustomPicView;
import com.evrotia.diylock.widget.UnlockPatternView;
import com.evrotia.diylock.widget.UnlockPinView;
import com.evrotia.diylock.bean.Shape;
import com.evrotia.diylock.ui.setting.selector.ShapeSelectorView;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;
import android.net.Uri;
import org.robolectric.shadows.ShadowActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.time.Duration;

/**
 * Each widget editor opened by a tap on its widget in the editor's preview; an edit, the
 * back button, then the change read back from the template XML and seen in the rebuilt preview.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetEditorsTest {

	private Application mApp;
	/**
	 * Kept as a controller rather than an activity, so tapToOpen and back can pause and resume the
	 * editor the way a real switch between screens would.
	 */
	private ActivityController<SettingMainLayoutActivity> mEditor;

	@Before
	public void setUp() throws Exception {
		TestUtil.resetSingletons();
		// Deleting the main folder before each test removes packs and picture files written by an
		// earlier test in the same JVM.
		XmlParserUtils.deleteFile(new File(ConfigUtil.MAIN_FILEPATH));
		mApp = RuntimeEnvironment.getApplication();
	}

	/** A downloaded template as the app leaves it: the pack unzipped into …/template/<name>/. */
	static void installPack(String name) throws Exception {
		// The source path is relative, so it resolves against the working directory the test JVM
		// runs in.
		copyDir(new File("stubs/server/data/templates/" + name), new File(ConfigUtil.TEAMPLATE_FILEPATH + name));
	}

	/**
	 * Copies depth first and makes each target folder before its files. The source folder must
	 * exist, since its listing is iterated directly.
	 */
	private static void copyDir(File from, File to) throws Exception {
		to.mkdirs();
		for (File f : from.listFiles()) {
			if (f.isDirectory()) {
				copyDir(f, new File(to, f.getName()));
			} else {
				CopyUtil.copy(f, new File(to, f.getName()));
			}
		}
	}

	private void useTemplate(String name) {
		SettingData.getInstance(mApp).setContentResolver(SettingData.SettingKey.CurrentTemplate.toString(), name);
		// The current template is stored before the editor is built, so the editor opens on that
		// template.
		mEditor = Robolectric.buildActivity(SettingMainLayoutActivity.class).setup();
	}

	private String templateXml() throws Exception {
		// Reads whichever file ConfigUtil names as the current template's config, so it follows
		// the last useTemplate.
		return read(new FileInputStream(ConfigUtil.getCurrentTemplateConfig(mApp)));
	}

	static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Stops when read returns -1. The bytes are decoded as UTF-8 only at the end, so a
		// character split across two reads stays whole.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}

	static void idle(int millis) {
		// Advances the main looper's clock by millis and runs each task that comes due, so delayed
		// posts fire without waiting in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T widget(Class<T> type) {
		ViewGroup preview = (ViewGroup) mEditor.get().findViewById(R.id.editThemeLayout);
		for (int i = 0; i < preview.getChildCount(); i++) {
			// Returns the preview's first direct child of the given type and fails if there is
			// none. The isInstance test is what the unchecked cast relies on.
			if (type.isInstance(preview.getChildAt(i))) {
				return (T) preview.getChildAt(i);
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " in the preview");
	}

	/** A single tap on the widget in the editor's preview, then the editor it opens. */
	@SuppressWarnings("unchecked")
	private <A extends Activity> A tapToOpen(View widget, Class<A> editorClass) throws Exception {
		long t = SystemClock.uptimeMillis();
		widget.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 4, 4, 0));
		// A down and an up 40 ms apart at (4, 4), inside the widget's top-left corner, make a
		// short tap.
		widget.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 4, 4, 0));
		// A full second of idling lets the tap's delayed handling run and start the editor before
		// the intent is read.
		idle(1000);
		Intent started = shadowOf(mApp).getNextStartedActivity();
		assertEquals(editorClass.getName(), started.getComponent().getClassName());
		// Pausing the main editor mirrors the new screen covering it, and back resumes it.
		mEditor.pause();
		return Robolectric.buildActivity(editorClass, started)
				.setup().get();
	}

	/** The editor's back button, then the editor's preview comes back to the front. */
	private void back(Activity editor) {
		// The editor must be finishing before the main editor is resumed, in the order the real
		// screens would go.
		editor.findViewById(R.id.back).performClick();
		assertTrue(editor.isFinishing());
		mEditor.resume();
	}

	/**
	 * Answers the gallery pick the editor asked for with a picture, then the crop screen it opens
	 * with the given shape, the apply-to-all box as given, and Done.
	 */
	private static void pickAndCrop(Activity editor, String shape, boolean applyToAll) throws Exception {
		ShadowActivity shadow = shadowOf(editor);
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		// The editor must have asked for a gallery pick. The answer is a copy of a JPEG from the
		// lover pack's stub data, placed in the main folder.
		assertEquals(Crop.REQUEST_PICK, pick.requestCode);
		File picture = new File(ConfigUtil.MAIN_FILEPATH, "gallery.jpg");
		CopyUtil.copy(new File("stubs/server/data/templates/unlock_lover/bg_unlock_lover.jpg"), picture);
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals(Crop.REQUEST_CROP, crop.requestCode);
		Activity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
		AdapterView<?> shapes = (AdapterView<?>) cropScreen.findViewById(R.id.shape_gridview);
		for (int i = 0; i < shapes.getCount(); i++) {
			// Shape items are compared by equals with the given name, such as "Star"; if none
			// matches, no item is checked here.
			if (shape.equals(shapes.getItemAtPosition(i))) {
				((android.widget.AbsListView) shapes).setItemChecked(i, true);
			}
		}
		((CheckBox) cropScreen.findViewById(R.id.checkbox)).setChecked(applyToAll);
		cropScreen.findViewById(R.id.btn_done).performClick();
		// The crop screen's result code and intent are handed back to the editor, as the system
		// would do when the crop screen finishes.
		shadow.receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
	}

	/** A tap at (x, y) of a view inside the editor's WidgetLayout. */
	private static void tapIn(View layout, View child, int x, int y) {
		long t = SystemClock.uptimeMillis();
		// Moves the point from the child's frame into the layout's frame, which fits a direct
		// child of layout since getLeft and getTop are relative to the parent. A child at left 100
		// and top 50 tapped at (30, 40) gets events at (130, 90).
		x += child.getLeft();
		y += child.getTop();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
		idle(100);
	}

	private static <T extends View> T find(View root, Class<T> type) {
		// Searches depth first with the root checked first, returns the first match in that order,
		// and returns null when nothing matches.
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void pick(AdapterView<?> grid, int position) {
		// Child views exist only for visible rows, so the child index is the position minus the
		// first visible position: position 5 with 3 first visible clicks child 2.
		grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
	}

	/** Waits for the font list the selector reads on a worker thread, then picks the named font. */
	private static void pickFont(View screen, String name) throws Exception {
		TabsView tabs = find(screen, TabsView.class);
		// The font tab is the last tab.
		tabs.getChildTabViewAt(tabs.getTabCount() - 1).performClick();
		idle(1000);
		TypefaceSelectorView fonts = find(screen, TypefaceSelectorView.class);
		// Fonts beyond the defaults arrive from a worker thread. This waits for up to 50 rounds of
		// a 100 ms sleep and a 10 ms idle, about 5 s of real time, until at least one extra entry
		// is listed.
		for (int i = 0; i < 50 && fonts.getCount() <= TypefaceSelectorView.DEFAULT_TYPEFACES.length; i++) {
			Thread.sleep(100);
			idle(10);
		}
		for (int i = 0; i < fonts.getCount(); i++) {
			if (name.equals(fonts.getItemAtPosition(i))) {
				fonts.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("font " + name + " not listed");
	}

	@Test
	public void timeDateEditorSetsColourFontAndHides() throws Exception {
		useTemplate("unlock_slide");
		Activity editor = tapToOpen(widget(BaseTimeDateView.class), SettingTimeDateActivity.class);
		View screen = editor.getWindow().getDecorView();
		// Colour position 2 is the one the XML then shows as #FFFFD50F.
		pick(find(screen, ColorSelectorView.class), 2);
		pickFont(screen, "RobotoMedium.ttf");
		// In this editor the enable button turns the widget off: the XML gets attri_show false and
		// the preview shows the widget at 0.25 alpha.
		editor.findViewById(R.id.enable_button).performClick();
		back(editor);

		String xml = templateXml();
		assertTrue(xml, xml.contains("attri_show=\"false\""));
		assertTrue(xml, xml.contains("attri_textColor=\"#FFFFD50F\""));
		assertTrue(xml, xml.contains("attri_typeface=\"RobotoMedium.ttf\""));
		assertEquals(0.25f, widget(BaseTimeDateView.class).getAlpha(), 0f);
	}

	@Test
	public void customTextEditorSetsTextAndColour() throws Exception {
		useTemplate("unlock_slide");
		CustomTextView text = widget(CustomTextView.class);
		// The custom text editor is opened by clicking the widget's first child rather than
		// through tapToOpen's touch events.
		text.getChildAt(0).performClick();
		Intent started = shadowOf(mApp).getNextStartedActivity();
		assertEquals(SettingCustomTextActivity.class.getName(), started.getComponent().getClassName());
		mEditor.pause();
		Activity editor = Robolectric.buildActivity(SettingCustomTextActivity.class, started).setup().get();
		View screen = editor.getWindow().getDecorView();
		CustomTextView preview = find(editor.findViewById(R.id.widgetLayout), CustomTextView.class);
		preview.performClick();
		preview.performClick(); // a second tap keeps the one edit box
		// The text is set through the EditText that the two taps left in the editor's preview.
		find(preview, EditText.class).setText("Good morning");
		pick(find(screen, ColorSelectorView.class), 2);
		back(editor);

		String xml = templateXml();
		assertTrue(xml, xml.contains("attri_text=\"Good morning\""));
		assertTrue(xml, xml.contains("attri_textColor=\"#FFFFD50F\""));
		assertEquals("Good morning", widget(CustomTextView.class).getCustomAttribute().mTextAttribute.getmText());
	}

	@Test
	public void slideEditorSetsDirectionAndText() throws Exception {
		useTemplate("unlock_slide");
		Activity editor = tapToOpen(widget(BaseUnlockSlideView.class), SettingUnlockSlideActivity.class);
		View screen = editor.getWindow().getDecorView();
		SlideDiretionSelectorView directions = find(screen, SlideDiretionSelectorView.class);
		for (int i = 0; i < directions.getCount(); i++) {
			// Directions are matched by their string form, so "UP" picks whichever item prints as
			// UP.
			if (directions.getItemAtPosition(i).toString().equals("UP")) {
				pick(directions, i);
			}
		}
		pickFont(screen, "RobotoLight.ttf");
		back(editor);

		String xml = templateXml();
		assertTrue(xml, xml.contains("attri_direction=\"UP\""));
		assertTrue(xml, xml.contains("attri_typeface=\"RobotoLight.ttf\""));
		// widget fails if no UnlockSlideUpView is in the preview, so this call is itself the check
		// that the preview now uses the up slide.
		widget(UnlockSlideUpView.class);
	}

	@Test
	public void customPictureEditorCropsAPictureWithAShapeAndDropsTheBorder() throws Exception {
		installPack("unlock_lover");
		useTemplate("unlock_lover");
		File picture = new File(ConfigUtil.getCurrentTemplatePath(mApp), "lover_1.png");
		// The picture's length before the edit is kept; a different length afterwards shows the
		// crop rewrote the file.
		long before = picture.length();
		SettingCustomPicActivity editor = tapToOpen(widget(CustomPicView.class), SettingCustomPicActivity.class);
		View pic = editor.findViewById(R.id.custom);
		// A tap at the picture's centre is what makes the editor ask for the gallery pick that
		// pickAndCrop answers.
		tapIn(editor.findViewById(R.id.widgetLayout), pic, pic.getWidth() / 2, pic.getHeight() / 2);
		pickAndCrop(editor, "Star", false);
		// In this editor the enable button turns the border off, which gives attri_showborder
		// false.
		editor.findViewById(R.id.enable_button).performClick();
		back(editor);

		String xml = templateXml();
		// In the XML the picture widget is the CustomPic1 element.
		assertTrue(xml, xml.contains("<CustomPic1 ") && xml.contains("attri_shape=\"Star\""));
		assertTrue(xml, xml.contains("attri_showborder=\"false\""));
		assertTrue(picture.length() != before);
		assertEquals(Shape.Star, widget(CustomPicView.class).getCustomAttribute().mShape);
	}

	/** Opens the pattern editor of the picture template, taps its middle point and crops a Heart there. */
	private Activity cropHeartOnTheMiddlePatternPoint(boolean applyToAll) throws Exception {
		// Returns the pattern editor still open after the crop result is handed back, so the
		// caller chooses what happens before back.
		installPack("unlock_pattern_picture");
		useTemplate("unlock_pattern_picture");
		SettingUnlockPatternActivity editor = tapToOpen(widget(UnlockPatternView.class), SettingUnlockPatternActivity.class);
		View pattern = editor.findViewById(R.id.pattern);
		// the middle point of the 3x3 grid
		tapIn(editor.findViewById(R.id.widgetLayout), pattern, pattern.getWidth() / 2, pattern.getHeight() / 2);
		pickAndCrop(editor, "Heart", applyToAll);
		return editor;
	}

	@Test
	public void patternEditorPutsACroppedPictureOnTheTappedPoint() throws Exception {
		Activity editor = cropHeartOnTheMiddlePatternPoint(false);
		editor.findViewById(R.id.enable_button).performClick();
		back(editor);

		String xml = templateXml();
		// points are Point1..Point9 in the XML, their pictures Point0.png..Point8.png
		assertTrue(xml, xml.contains("<Point5 attri_shape=\"Heart\""));
		// Point4 in the XML, the point just before the tapped one, keeps its Circle shape, so only
		// the tapped point changed.
		assertTrue(xml, xml.contains("<Point4 attri_shape=\"Circle\""));
		assertTrue(xml, xml.contains("attri_showborder=\"false\""));
		assertTrue(new File(ConfigUtil.getCurrentTemplatePath(mApp), "Point4.png").length() > 0);
	}

	@Test
	public void patternEditorPutsACroppedPictureAndShapeOnAllPointsWhenAsked() throws Exception {
		Activity editor = cropHeartOnTheMiddlePatternPoint(true);
		File dir = new File(ConfigUtil.getCurrentTemplatePath(mApp));
		// Point4.png is the tapped point's picture. The loop then sleeps in real time, for up to
		// 100 rounds of 50 ms, until Point8.png has the same length.
		long cropped = new File(dir, "Point4.png").length();
		for (int wait = 0; wait < 100 && new File(dir, "Point8.png").length() != cropped; wait++) {
			Thread.sleep(50);
		}
		idle(1000);
		back(editor);

		String xml = templateXml();
		// Every point must get the Heart shape and a file of exactly the tapped point's length,
		// with the XML name one higher than the file name.
		for (int i = 0; i < 9; i++) {
			assertTrue(xml, xml.contains("<Point" + (i + 1) + " attri_shape=\"Heart\""));
			assertEquals(cropped, new File(dir, "Point" + i + ".png").length());
		}
	}

	@Test
	public void textureEditorCopiesTheChosenSetToThePoints() throws Exception {
		installPack("unlock_pattern_texture");
		useTemplate("unlock_pattern_texture");
		SettingTextureActivity editor = tapToOpen(widget(UnlockPatternView.class), SettingTextureActivity.class);
		// Grid position 1 picks a texture set, and the editor finishes on that one pick with no
		// back press, so the main editor is resumed by hand.
		pick((AdapterView<?>) editor.findViewById(R.id.wallpaperGridView), 1);
		assertTrue(editor.isFinishing());
		mEditor.resume();

		String dir = ConfigUtil.getCurrentTemplatePath(mApp);
		for (int i = 0; i < 9; i++) {
			// Each saved point picture must match the set's picture with the same index at its
			// top-left pixel, for example Point0.png against texture/1/0.png.
			android.graphics.Bitmap saved = android.graphics.BitmapFactory.decodeFile(dir + "Point" + i + ".png");
			android.graphics.Bitmap texture = android.graphics.BitmapFactory.decodeFile(dir + "texture/1/" + i + ".png");
			assertEquals(texture.getPixel(0, 0), saved.getPixel(0, 0));
		}
	}

	@Test
	public void pinEditorSetsKeyShapeAndColour() throws Exception {
		installPack("unlock_pin_shape_grid");
		useTemplate("unlock_pin_shape_grid");
		Activity editor = tapToOpen(widget(UnlockPinView.class), SettingUnlockPinActivity.class);
		View screen = editor.getWindow().getDecorView();
		ShapeSelectorView shapes = find(screen, ShapeSelectorView.class);
		for (int i = 0; i < shapes.getCount(); i++) {
			// Shapes are enum values, so == compares them.
			if (shapes.getItemAtPosition(i) == Shape.Hexagon) {
				shapes.getChildAt(i).performClick();
			}
		}
		TabsView tabs = find(screen, TabsView.class);
		// Switches to tab 1 and idles before the colour selector is looked up on that tab.
		tabs.getChildTabViewAt(1).performClick();
		idle(1000);
		pick(find(screen, ColorSelectorView.class), 2);
		back(editor);

		String xml = templateXml();
		// The shape and the colour must appear together on the same Point5 element, in that
		// attribute order.
		assertTrue(xml, xml.contains("<Point5 attri_shape=\"Hexagon\" attri_backgroundColor=\"#FFFFD50F\""));
	}

	@Test
	public void pinEditorPutsACroppedPictureOnTheTappedKey() throws Exception {
		installPack("unlock_pin_picture_grid");
		useTemplate("unlock_pin_picture_grid");
		Activity editor = tapToOpen(widget(UnlockPinView.class), SettingUnlockPinActivity.class);
		// PIN keys carry Integer tags, so 7 finds key 7. Here the tag, the XML name and the file
		// name all use the same number.
		View key7 = editor.findViewById(R.id.widgetLayout).findViewWithTag(7);
		key7.performClick();
		pickAndCrop(editor, "Star", false);
		back(editor);

		String xml = templateXml();
		assertTrue(xml, xml.contains("<Point7 attri_shape=\"Star\""));
		assertTrue(new File(ConfigUtil.getCurrentTemplatePath(mApp), "Point7.png").length() > 0);
	}

	@Test
	public void theFontGridListsTheLocalFontsAtOnceAndShowsANewSampleText() {
		// There is no idling before the count: fonts beyond the defaults must already be listed at
		// construction, unlike in pickFont's wait.
		TypefaceSelectorView fonts = new TypefaceSelectorView(mApp);
		assertTrue(fonts.getCount() > TypefaceSelectorView.DEFAULT_TYPEFACES.length);
		// Text is set once before the grid is attached and once after, and the first cell must
		// show the later text, "Clock".
		fonts.setText("Slide");
		Robolectric.buildActivity(Activity.class).setup().get().setContentView(fonts);
		idle(100);
		fonts.setText("Clock");
		idle(100);
		assertEquals("Clock", ((TextView) fonts.getChildAt(0)).getText().toString());
	}
}
