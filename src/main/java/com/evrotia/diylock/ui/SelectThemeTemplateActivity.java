/*
 * Lets the user browse lock-screen templates in a paged carousel that looks endless, and apply
 * one. onCreate sizes the previews from the screen and builds the local template list from
 * string-array resources. It then fills a 1000-page JazzyViewPager whose pages map to templates by
 * position modulo the list length, and requests a remote template list. The reply arrives on
 * mHandler, which merges downloaded entries into mTemplateListInfo by name and refreshes the pages
 * recorded in mPositions while needLoad was set. Clicking a preview whose data has mflag set saves
 * it as the current template, copies its files and opens the settings screen.
 */
package com.evrotia.diylock.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.evrotia.diylock.R;
import com.evrotia.diylock.parser.ParserFactory;
import com.evrotia.diylock.ui.custom.JazzyViewPager;
import com.evrotia.diylock.ui.custom.LDrawable;
import com.evrotia.diylock.ui.setting.SettingMainLayoutActivity;
import com.evrotia.diylock.ui.setting.selector.PreviewThemeView;
import com.evrotia.diylock.utils.ActivityAnimationUtil;
import com.evrotia.diylock.utils.ConfigUtil;
import com.evrotia.diylock.utils.CopyUtil;
import com.evrotia.diylock.utils.ScreenlUtil;
import com.evrotia.diylock.utils.SettingData;
import com.evrotia.diylock.utils.WallpaperUtil;
import com.evrotia.diylock.utils.font.CustomFontHelper;
import com.evrotia.diylock.utils.font.FontCache;
import com.evrotia.goscreenlock.net.data.ThemeTemplateInfo;
import com.evrotia.goscreenlock.net.loader.DataLoaderConfiguration;
import com.evrotia.goscreenlock.net.loader.GDataLoader;
import com.evrotia.goscreenlock.net.ware.HttpArgsWare;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectThemeTemplateActivity extends Activity implements ViewPager.OnPageChangeListener,
		View.OnClickListener {

	private Context mContext;// 上下文

	/**
	 * Fraction of the screen height used for previews; it is static, so all instances share it,
	 * and the adapter reads it as each page's width fraction.
	 */
	private static float sViewRate = 0.6f;

	/**
	 * Indexed like mTemplateListName at first; a remote entry either replaces the entry with the
	 * same name or is appended.
	 */
	private List<ThemeTemplateInfo> mTemplateListInfo;// 模板数据列表
	private List<String> mTemplateListName;
	private GDataLoader mDataLoader;
	private Handler mHandler;// 加载完成后的消息处理

	/**
	 * Count of local templates; every page maps to index position % mLocalLength, so this must be
	 * set before the adapter is asked for pages.
	 */
	private int mLocalLength;
	private int mPreviewW, mPreviewH;
	private TextSwitcher mTemplateNameView;
	private JazzyViewPager mViewPager;

	private TemplatePagerAdapter mAdapter;

	private static final String TAG = "select";

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_theme_template);
		mContext = getApplicationContext();
		ScreenlUtil.init(getApplicationContext());
		final ImageView settingIcon = (ImageView) findViewById(R.id.ilocker_setting);
		settingIcon.setBackgroundDrawable(new LDrawable());
		settingIcon.setImageResource(R.drawable.ilocker_main_setting);
		settingIcon.setOnClickListener(this);
		// The rate must be computed before the preview sizes below and before initView, since both
		// read it.
		sViewRate = initViewRate();
		// Preview size is the screen size scaled by the rate: 1080x1920 at rate 0.6 gives
		// 648x1152.
		mPreviewW = (int) (ScreenlUtil.getScreenWidth(getApplicationContext()) * sViewRate);
		mPreviewH = (int) (ScreenlUtil.getScreenHeight(getApplicationContext()) * sViewRate);
		CopyUtil.initPreview(this);
		initImageLoader();

		// Order matters: initView builds the list and adapter, and the handler must exist before
		// initData passes it to the loader.
		initView();
		initDataLoader();
		initHandler();
		if (needLoad) {
			Log.e(TAG, "onCreate()  initData-----加载数据------");
			initData();
		}
	}

	/**
	 * Starts true; set false once a remote list has been merged, and true again by handler
	 * messages 101 or 102 with arg1 1. While it is true, new pages record their positions for a
	 * later refresh.
	 */
	private boolean needLoad = true;

	private void initView() {
		CustomFontHelper.setCustomFont(this, "RobotoMedium.ttf");
		initTemplateName();

		mViewPager = (JazzyViewPager) findViewById(R.id.select_defaulttheme);// 模板viewpager
		// Pager height uses the same rate as the preview height.
		mViewPager.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				(int) (ScreenlUtil.getScreenHeight(getApplicationContext()) * sViewRate)));

		mViewPager.setOnPageChangeListener(this);
		mViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
		// Must run before the adapter is set and before centering, because both divide by
		// mLocalLength.
		initLocalTemplateList();
		mAdapter = new TemplatePagerAdapter();
		mViewPager.setAdapter(mAdapter);
		int currentPosition = getCenterPointerCloseCurrentTemplate();
		mViewPager.setCurrentItem(currentPosition);
		mViewPager.setOffscreenPageLimit(2);// 缓存左右界面

	}

	// 在页面总数的中间附近定位到当前模板，以便左右都能滑动
	private int getCenterPointerCloseCurrentTemplate() {
		// Falls back to the first TEMPLATE_SET entry when nothing is saved; if no name matches,
		// index 0 is kept.
		String currentTemplateName = SettingData.getInstance(getApplicationContext())
				.getContentResolver(SettingData.SettingKey.CurrentTemplate.toString(), ParserFactory.TEMPLATE_SET[0]);
		int currentmodelposition = 0;
		for (int i = 0; i < mLocalLength; i++) {
			if (ParserFactory.TEMPLATE_SET[i].equals(currentTemplateName)) {
				currentmodelposition = i;
				break;
			}
		}
		// Takes the largest multiple of mLocalLength not above 500, so the current template sits
		// mid-range: with 7 templates and the current one at index 2, 500/7 = 71 and 71*7+2 = 499
		// of the 1000 pages.
		int testcount = 500 / mLocalLength;
		currentmodelposition = (testcount) * mLocalLength + currentmodelposition;
		return currentmodelposition;
	}

	private void initTemplateName() {
		mTemplateNameView = (TextSwitcher) findViewById(R.id.template_title);
		mTemplateNameView.setFactory(mFactory);
		// Fades the old name out and the new one in whenever onPageSelected calls setText.
		Animation in = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		Animation out = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		mTemplateNameView.setInAnimation(in);
		mTemplateNameView.setOutAnimation(out);
	}

	DisplayImageOptions mOptions;

	private void initImageLoader() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Integer division: a 540-pixel-wide screen gives 2, which halves the decoded width and
		// height. Widths from 541 to 1080 give 1, and wider screens give 0, which BitmapFactory
		// treats as 1.
		options.inSampleSize = (1080 / ScreenlUtil.getScreenWidth(getApplicationContext()));
		// The ImageLoader singleton is global, which is why onDestroy clears its memory cache.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		// Gray placeholder while loading, and a memory-only cache; RGB_565 uses 2 bytes per pixel
		// instead of 4.
		mOptions = new DisplayImageOptions.Builder().showImageOnLoading(new ColorDrawable(Color.GRAY))
				.cacheInMemory(true).cacheOnDisk(false).considerExifParams(false).decodingOptions(options)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	private float initViewRate() {
		// Height left after the status bar and 200 dp of reserved space, as a fraction of the
		// screen height. For example, a 1920-pixel screen with a 75-pixel status bar and 200 dp at
		// 600 pixels gives 1245/1920, about 0.648.
		int h = ScreenlUtil.getScreenHeight(getApplicationContext())
				- ScreenlUtil.getStatusBarHeight(getApplicationContext())
				- ScreenlUtil.dip2px(getApplicationContext(), 200);
		return (float) h / ScreenlUtil.getScreenHeight(getApplicationContext());
	}

	/**
	 * Builds each TextView the TextSwitcher swaps between: default cached font, 18sp, centered.
	 */
	private ViewSwitcher.ViewFactory mFactory = new ViewSwitcher.ViewFactory() {
		@Override
		public View makeView() {
			TextView text = new TextView(SelectThemeTemplateActivity.this);
			text.setTypeface(FontCache.getDefault(SelectThemeTemplateActivity.this
					.getApplicationContext()));
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			text.setGravity(Gravity.CENTER);
			return text;
		}
	};

	/**
	 * Saves the chosen name, selects its .jpg wallpaper and mirrors the name in
	 * ConfigUtil.sCurrentTemplateName. It then copies the background and template files, closes
	 * this screen and opens the main settings screen.
	 */
	private void goToTemplate(ThemeTemplateInfo templateListInfo) {
		String currentModelname = templateListInfo.mName;
		SettingData.getInstance(getApplicationContext()).setContentResolver(
				SettingData.SettingKey.CurrentTemplate.toString(), currentModelname);
		WallpaperUtil.setWallpaperSelected(SelectThemeTemplateActivity.this,
				currentModelname + ".jpg");

		ConfigUtil.sCurrentTemplateName = currentModelname;

		CopyUtil.initBackground(SelectThemeTemplateActivity.this);
		CopyUtil.initTemplate(SelectThemeTemplateActivity.this, currentModelname);
		finish();
		SettingMainLayoutActivity.intent(SelectThemeTemplateActivity.this);
	}

	@Override
	protected void onDestroy() {
		// Drops previews cached in the shared loader's memory when this screen goes away.
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		if (mTemplateNameView != null) {
			String currentTemplateName = ParserFactory.TEMPLATE_SET[0];
			// Uses the view that instantiateItem registered for this position; when none is found,
			// it falls back to the list entry at position % mLocalLength.
			View pointer = mViewPager.findViewFromObject(position);
			if (pointer instanceof PreviewThemeView) {
				String name = ((PreviewThemeView) pointer).getThemeName();
				mTemplateNameView.setText(name);
				Log.e(TAG, " onPageSelected   ;;position==" + position);
			} else {
				int index = position % mLocalLength;
				mTemplateNameView.setText(mTemplateListInfo.get(index).mName);
				Log.e(TAG, " onPageSelected index == null  ;;position==" + position);
			}

		}
	}

	// 初始化模板名字列表
	private void initLocalTemplateList() {
		// Both lists are rebuilt, and the name and map-id arrays are read in parallel, so the
		// map-id array needs at least as many items as the name array.
		mTemplateListInfo = new ArrayList<ThemeTemplateInfo>();
		mTemplateListName = new ArrayList<String>();
		mTemplateListName.addAll(Arrays.asList(getResources().getStringArray(
				R.array.select_template_name_list)));
		String[] mTemplateListMapid = getResources().getStringArray(
				R.array.select_template_mapid_list);
		if (mTemplateListName != null) {
			int specialPos = 0;
			int listlength = mTemplateListName.size();
			for (int index = 0; index < listlength; index++) {
				ThemeTemplateInfo info = new ThemeTemplateInfo();
				// Only the entry at specialPos (index 0) gets mflag, which onClick requires before
				// applying a template.
				if (index != specialPos) {
					info.mflag = false;
				} else {
					info.mflag = true;
				}
				info.mName = mTemplateListName.get(index);
				info.mMapId = mTemplateListMapid[index];
				mTemplateListInfo.add(info);
			}

		}
		mLocalLength = mTemplateListInfo.size();

		Log.e(TAG, " initLocalTemplateList   listlength ==" + mLocalLength);

	}

	@Override
	public void onClick(View v) {
		int index = v.getId();
		if (index == R.id.ilocker_setting) {
			final Intent intent = new Intent(this, LockScreenSettingActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else if (v instanceof PreviewThemeView) {
			ThemeTemplateInfo templateInfo = ((PreviewThemeView) v).getThemeData();
			if (templateInfo.mflag) {
				Log.e(TAG, "activity onClick index == 本地主题" + templateInfo.mName);
				goToTemplate(templateInfo);
			} else {
				Log.e(TAG, "activity  onClick index ==  未下载主题 ");
			}
		}
	}

	private void initDataLoader() {
		// The loader singleton is configured once per activity instance.
		if (mDataLoader == null) {
			mDataLoader = GDataLoader.getInstance();
			DataLoaderConfiguration dataconfig = DataLoaderConfiguration
					.createDefault(SelectThemeTemplateActivity.this);
			mDataLoader.init(dataconfig);
		}
	}

	private void initHandler() {
		if (mHandler == null) {
			// The Handler is created in onCreate on the main thread, so loader results are handled
			// on the UI thread.
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					int what = msg.what;
					int arg1 = msg.arg1;
					switch (what) {
					// Code 3 with arg1 1 carries a serializable list under the key templatelist.
					case 3:
						if (arg1 == 1) {
							Bundle bundle = msg.getData();
							List<ThemeTemplateInfo> temlist = (List<ThemeTemplateInfo>) bundle
									.getSerializable("templatelist");
							if (temlist != null && temlist.size() > 0) {
								Log.e(TAG, "handleMessage   获取到数据列表----;;listlength =="
										+ mTemplateListInfo.size());
								for (ThemeTemplateInfo data : temlist) {
									if (data != null) {
										// Matching by name keeps a remote entry at the same index
										// as its local one. mLocalLength is not updated here, so
										// position % mLocalLength never reaches appended entries.
										if (mTemplateListName.contains(data.mName)) {
											int index = mTemplateListName.indexOf(data.mName);
											mTemplateListInfo.set(index, data);
											Log.e(TAG, "handleMessage   更新模版数据------index ="
													+ index);
										} else {
											mTemplateListInfo.add(data);
											Log.e(TAG, "handleMessage   添加模版数据------");
										}
									}
								}

								// Re-binds every page recorded while needLoad was true, finding it
								// by the Integer tag set in instantiateItem, then forgets those
								// positions.
								for (int position : mPositions) {
									PreviewThemeView pointer = (PreviewThemeView) mViewPager
											.findViewWithTag(position);
									int index = position % mLocalLength;
									Log.e(TAG, "handleMessage   更新模版VIEW------index =" + index);
									pointer.updateData(mTemplateListInfo.get(index), mPreviewW,
											mPreviewH);
								}
								mPositions.clear();
								Log.e(TAG, "handleMessage   数据 done ------;;listlength =="
										+ mTemplateListInfo.size());
								// Pages created from now on no longer record their positions.
								needLoad = false;
							}
						}
						break;
					case 101:
						if (arg1 == 1) {
							needLoad = true;
						}
						break;
					case 102:
						if (arg1 == 1) {
							needLoad = true;
						}
						break;
					default:
						break;
					}

				}
			};
		}
	}

	private void initData() {
		// Type id 0, code 1 and the URL go to the loader, which reports back through mHandler.
		HttpArgsWare httpargs = new HttpArgsWare();
		httpargs.setmTypeid(0).setmCode(1)
				.setmUrl("http://api.example/indappcenter/remdinfo.do");
		mDataLoader.loadData(httpargs, mHandler, SelectThemeTemplateActivity.this);
	}

	/**
	 * Starts this screen from any context through ActivityAnimationUtil.
	 */
	public static void intent(Context context) {
		Intent intent = new Intent(context, SelectThemeTemplateActivity.class);
		ActivityAnimationUtil.safeStartActivity(context, intent);
	}

	/**
	 * Adapter over 1000 virtual pages; each position shows the template at position %
	 * mLocalLength.
	 */
	public class TemplatePagerAdapter extends PagerAdapter {

		@Override
		public float getPageWidth(int position) {
			// Each page takes sViewRate of the pager width, so neighbouring previews show at the
			// sides.
			return sViewRate;
		}

		@Override
		public int getCount() {
			return 1000;

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			Log.i(TAG, " destroyItem   position ==" + position);
			// Removes by value through Integer.valueOf; passing the int would call remove(int
			// index) instead.
			mPositions.remove(Integer.valueOf(position));
			View pointer = mViewPager.findViewFromObject(position);
			if (pointer instanceof PreviewThemeView) {
				((PreviewThemeView) pointer).clearBitmap();
			}
			container.removeView(pointer);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			Log.i(TAG, " instantiateItem  addView position ==" + position);
			final PreviewThemeView child;
			child = new PreviewThemeView(SelectThemeTemplateActivity.this.getApplicationContext());
			// The tag is the Integer position, which the handler's findViewWithTag uses to find
			// the page again.
			child.setTag(position);
			child.setOnClickListener(SelectThemeTemplateActivity.this);
			child.setLayoutParams(new FrameLayout.LayoutParams(mPreviewW, mPreviewH));
			int index = position % mLocalLength;
			Log.i(TAG, " instantiateItem index ==" + index + ";;position==" + position + ";;listlength =="
					+ mTemplateListInfo.size());
			// Records the position for a refresh once remote data arrives, except for index 0.
			if (needLoad && index < mLocalLength) {
				if (index != 0) {
					mPositions.add(position);
				}
			}
			child.updateData(mTemplateListInfo.get(index), mPreviewW, mPreviewH);
			container.addView(child);
			// Shifts the page by half the unused width: 1080 pixels at rate 0.6 gives 216 pixels.
			child.setTranslationX((ScreenlUtil
					.getScreenWidth(SelectThemeTemplateActivity.this.getApplicationContext()))
					* (1f - sViewRate) / 2f);

			// The current page starts at full size and the others at 0.8.
			if (position == mViewPager.getCurrentItem()) {
				child.setScaleX(1.0f);
				child.setScaleY(1.0f);
			} else {
				child.setScaleX(0.8f);
				child.setScaleY(0.8f);
			}
			// Registers the child so that findViewFromObject in onPageSelected and destroyItem can
			// resolve it.
			mViewPager.setObjectForPosition(child, position);
			return child;
		}

	}

	/**
	 * Pager positions waiting for remote data: added in instantiateItem, removed in destroyItem,
	 * cleared after a merge.
	 */
	private List<Integer> mPositions = new ArrayList<Integer>();
}
