/*
 * Process-wide singleton that holds the lock screen's theme data and loads custom fonts.
 * getInstance builds it once: the default theme package is chosen and the skin context is set to
 * the supplied context, then a single ThemeSkinData entry for the default theme is registered.
 * That entry's icon list is filled on a background thread. createTypeface copies raw font
 * resources from the theme context into internal storage and caches each loaded Typeface by name.
 */
package com.evrotia.goscreenlock.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.evrotia.diylock.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class ThemeSkin {

	public static final int									LOCK_GO				= 0;
	public static final int									SKIN_OTHER			= 9999;
	protected int											mCurSkin;

	public static final int									SKIN_DEFAULT		= 0;

	/**
	 * Holds a single entry, and initNewThemeSkinData takes its id from index 0.
	 */
	public static final int[]								SKIN_IDS			= { LOCK_GO };
	public static final int									MIN_APP_ARCHITECTURE = 2;
	public static final int									ACTIVITY_CALLBACK_ARCHITECTURE = 11;
	public static final int									CUR_APP_ARCHITECTURE = 13;
	
	private static ThemeSkin								sInstance			= null;

	protected Context										mContext			= null;
	protected Context										mSkinContext		= null;

	private Map<String, ThemeSkinData>						mThemeSkinDatas		= null;
	private String											mCurTheme			= null;
	private final HashMap<String, Drawable>					mIcons				= new HashMap();
	private ThemeSkinData									mCurThemeData		= null;
	private HashMap<String, Typeface>						mFaceMap			= null;

	private ThemeSkin(Context context) {
		mContext = context;
		mFaceMap = new HashMap<String, Typeface>();
	}

	public int getCurrentSkin() {
		return mCurSkin;
	}

	public void setCurrentSkin(int cur) {
		mCurSkin = cur;
	}

	/**
	 * Only the first caller's context is kept. Later calls get the existing instance and their
	 * context argument is ignored.
	 */
	public static synchronized ThemeSkin getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ThemeSkin(context);
			sInstance.initThemeSkinContext();
			sInstance.initThemeSkinDatas();
		}
		return sInstance;
	}

	public Context getThemeContext() {
		return mSkinContext;
	}

	/**
	 * The theme is always the default package, so the check below always passes and mCurSkin
	 * becomes LOCK_GO.
	 */
	private void initThemeSkinContext() {
		
			mCurTheme = ThemeManager.DEFAULT_THEME_PACKAGE;
			mSkinContext = mContext;

		if (mCurTheme.equals(ThemeManager.DEFAULT_THEME_PACKAGE)||mCurTheme.equals(ThemeManager.OLD_DEFAULT_THEME_PACKAGE)) {
			mCurSkin = LOCK_GO;
		}
	}

	public void initThemeSkinDatas() {
		initNewThemeSkinData();

	}

	
	private void initNewThemeSkinData() {
		if (null == mThemeSkinDatas) {
			mThemeSkinDatas = new HashMap<String, ThemeSkinData>();
		}

		// Clearing first means each call leaves exactly one entry, keyed by DEFAULT_THEME_PACKAGE.
		mThemeSkinDatas.clear();

		ThemeSkinData tsd = new ThemeSkinData();
		tsd.setThemeArchitectureByInt(CUR_APP_ARCHITECTURE);
		tsd.setId(SKIN_IDS[0]);
		tsd.mThemeName = mContext.getResources().getString(R.string.default_theme_name);
		tsd.setPackageName(ThemeManager.DEFAULT_THEME_PACKAGE);

		tsd.setIconPath("thumb.jpg");

		tsd.mbIsInstall = true;
		
		tsd.setThemeInfo(mContext.getResources().getString(R.string.default_theme_info));
		
		// Returns at once while a new thread fills the icon list. The entry is stored before that
		// thread may finish, so readers can see it without its icon list.
		synSetIconpathList(tsd, mContext);

		tsd.setThemeMail("golauncher@goforandroid.com");
		tsd.setIsApp(true);
		tsd.setUseCache(false);
		tsd.setHasMusic(false);
		tsd.setCanCustom(true);
		tsd.setmIsSupportTransTavbar(true);
	    tsd.setSupportTransSysBar(true);
	    tsd.setThemeVersion(MIN_APP_ARCHITECTURE);
		mThemeSkinDatas.put(ThemeManager.DEFAULT_THEME_PACKAGE, tsd);
	}
	
	/**
	 * 设置图标的资源名单(耗时操作,不能在主线程直接执行)
	 * 
	 * @param tsd
	 *            主题信息
	 * @param context
	 *            上下文
	 */
	private void synSetIconpathList(final ThemeSkinData tsd, final Context context) {
		new Thread(new SynIconSetNameRunable(tsd, context)).start();
	}
	class SynIconSetNameRunable implements Runnable {

		ThemeSkinData	mTsd;
		Context montext;

		public SynIconSetNameRunable(ThemeSkinData tsd, Context context) {
			mTsd = tsd;
			montext = context;
		}

		@Override
		public void run() {
			try {
				// Any exception from the icon scan is swallowed, so a failed scan leaves no trace.
				mTsd.setIconpathList(mContext, ThemeManager.DEFAULT_THEME_PACKAGE);
			} catch (Exception e) {

			}
		}
	}

	public Map<String, ThemeSkinData> getThemeSkinDatas() {
		return mThemeSkinDatas;
	}

	/**
	 * The lookup result is cached only once it is non-null. If the map is null or lacks mCurTheme,
	 * this returns null and tries again on the next call.
	 */
	public ThemeSkinData getCurThemeData() {
		if (null == mCurThemeData) {
			if (null != mThemeSkinDatas) {
				mCurThemeData = mThemeSkinDatas.get(mCurTheme);
			}
			
			return mCurThemeData;
		} else {
			return mCurThemeData;
		}
	}

	/**
	 * Checks the in-memory map first, then an existing file, and only then copies the resource.
	 * For sf "clock" the font resource is <package>:raw/clock and the file is
	 * <filesDir>/<package>/clock.ttf, where <package> is the theme context's package name. A file
	 * that already exists is reused without checking its content.
	 */
	public synchronized Typeface createTypeface(String sf) {
		try {
			Typeface face = null;
			if (mFaceMap == null) {
				mFaceMap = new HashMap<String, Typeface>();
			}
			if (mFaceMap.containsKey(sf)) {
				face = mFaceMap.get(sf);

			} else {
				Context themeCtx = getThemeContext();
				Resources res = themeCtx.getResources();
				// getIdentifier returns 0 when no such raw resource exists. openRawResource(0)
				// then throws a non-IO exception, which the outer catch turns into null after the
				// finally block deletes the empty file.
				int id = res.getIdentifier(themeCtx.getPackageName() + ":raw/" + sf, null, null);
				File f = new File(mContext.getFilesDir(), themeCtx.getPackageName());
				if (!f.exists()) {
					f.mkdirs();
				}
				File ff = new File(f, sf + ".ttf");
				FileOutputStream fos = null;
				InputStream is = null;
				boolean copied = false;
				if (ff.exists()) {
					face = Typeface.createFromFile(ff);
					mFaceMap.put(sf, face);
				} else {
					// 将字体资源拷贝到本地文件后再加载
					try {
						fos = new FileOutputStream(ff);
						is = themeCtx.getResources().openRawResource(id);
						int len = is.available();
						// available() may report 0. The minimum size of 1 keeps read from being
						// handed a zero-length buffer, which would return 0 forever and never
						// reach -1.
						byte[] buffer = new byte[Math.max(len, 1)];
						int read;
						while ((read = is.read(buffer)) != -1) {
							fos.write(buffer, 0, read);
						}
						fos.flush();
						copied = true;
					} catch (IOException e) {
						e.printStackTrace();
						// The finally block still runs before this return and deletes the partial
						// file, because copied is still false.
						return null;
					} finally {
						try {
							if (is != null)
								is.close();
							if (fos != null)
								fos.close();
						} catch (IOException e) {
							e.printStackTrace();
							// A failed close deletes even a fully written file, so the next call
							// copies it again.
							ff.delete();
							return null;
						}
						if (!copied) {
							ff.delete();
						}
					}
					face = Typeface.createFromFile(ff);
					mFaceMap.put(sf, face);
				}
			}
			return face;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}
	
	/**
	 * mCurThemeData is set only inside getCurThemeData, so this returns false until that method
	 * has cached a theme. Otherwise it returns true only when the theme's architecture equals 11.
	 */
	public boolean isNeedStartWitchActivity() {
		if(mCurThemeData != null && mCurThemeData.getThemeArchitecture2Int() == ACTIVITY_CALLBACK_ARCHITECTURE) {
			return true;
		} else {
			return false;
		}
	}

}
