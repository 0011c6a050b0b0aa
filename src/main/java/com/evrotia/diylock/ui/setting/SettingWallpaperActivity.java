/*
 * Lets the user manage a set of wallpaper images in a grid. The first cell adds a new image, and
 * each other cell shows a stored image that can be toggled as selected or, when removable,
 * deleted. The activity and its ImageAdapter share one list of FileSelected entries, so changes
 * made by clicks and by crop results appear after notifyDataSetChanged. Adding an image takes two
 * Crop activity results: first a pick, then a crop to the screen's portrait aspect. finish()
 * stores the names of the selected files, and the lifecycle callbacks forward each stage to child
 * views through LifeCycleUtil.
 */
package com.evrotia.diylock.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.diylock.R;
import com.evrotia.diylock.ui.custom.LDrawable;
import com.evrotia.diylock.utils.ActivityAnimationUtil;
import com.evrotia.diylock.utils.ConfigUtil;
import com.evrotia.diylock.utils.Machine;
import com.evrotia.diylock.utils.ScreenlUtil;
import com.evrotia.diylock.utils.WallpaperUtil;
import com.evrotia.diylock.utils.font.CustomFontHelper;
import com.evrotia.diylock.widget.LifeCycleUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

public class SettingWallpaperActivity extends Activity {
	private GridView mWallPaperGridView;

	/**
	 * Same list instance the adapter reads, so adding or removing here changes the grid once the
	 * adapter is notified.
	 */
	private List<WallpaperUtil.FileSelected> mFileSelecteds;

	private ImageAdapter mImageAdapter;

	// Image Options for Universal Image Loader
	DisplayImageOptions mOptions;

	public static void intent(Context context) {
		Intent intent = new Intent(context, SettingWallpaperActivity.class);
		ActivityAnimationUtil.startActivityWidthAnimation(context, intent,
				ActivityAnimationUtil.AnimationStyle.RIGHT_IN);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Universal Image Loader
		ImageLoader.getInstance().init(ImageLoaderConfiguration
				.createDefault(getApplicationContext()));

		BitmapFactory.Options options = new BitmapFactory.Options();
		// Integer division ties decoding to the screen width: 1080 px gives 4 and 720 gives 6,
		// while widths above 4320 give 0, which BitmapFactory treats as 1.
		int newSampleSize = 4320 / ScreenlUtil.getScreenWidth(getApplicationContext());
		options.inSampleSize = newSampleSize;
				
		// Grid thumbnails use a gray placeholder while loading, are cached in memory only, and are
		// decoded as RGB_565, which takes half the bytes per pixel of ARGB_8888.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(new ColorDrawable(Color.GRAY))
				.cacheInMemory(true)
				.cacheOnDisk(false)
				.considerExifParams(false)
				.decodingOptions(options)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		setContentView(R.layout.setting_wallpaper_layout);

		// 字体
		CustomFontHelper.setCustomFont(this, "RobotoMedium.ttf");

		((ImageView) findViewById(R.id.back))
				.setBackgroundDrawable(new LDrawable());

		((TextView) findViewById(R.id.title)).setText(R.string.setting_wallpaper);

		mWallPaperGridView = (GridView) findViewById(R.id.wallpaperGridView);
		
		mFileSelecteds = WallpaperUtil.getFileSelected(this);

		mImageAdapter = new ImageAdapter(getApplicationContext(),
				mFileSelecteds);
		mWallPaperGridView.setAdapter(mImageAdapter);

		mWallPaperGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItem returns null for position 0, which marks the add cell and opens the
				// image picker; the pick result arrives in onActivityResult.
				WallpaperUtil.FileSelected fileSelected = mImageAdapter.getItem(position);
				if (fileSelected == null) {
					Crop.pickImage(SettingWallpaperActivity.this);
				} else {

					// 判断是否是删除View
					if (fileSelected.getRemovable() && isClose(view)) {
						// Reached only for a removable entry whose close area was touched: the
						// file is deleted from disk and its entry is dropped from the shared list.
						fileSelected.mFlie.delete();

						if (mImageAdapter != null) {
							mFileSelecteds.remove(mImageAdapter
									.getItem(position));
							mImageAdapter.notifyDataSetChanged();
						}
					} else {
						// Any other tap on a stored image toggles its selection, and finish()
						// saves that state.
						fileSelected.switchStatus();
					}
				}

				mImageAdapter.notifyDataSetChanged();
			}

			// Asks the clicked WallpaperItemView whether the touch landed on its close area; any
			// other view counts as no.
			private boolean isClose(View view) {
				if (view != null && view instanceof WallpaperItemView) {
					return ((WallpaperItemView) view).isTouchClose();
				}

				return false;
			}
		});

	}

	protected LayoutAnimationController getAnimationController() {
		int duration = 250;
		AnimationSet set = new AnimationSet(true);

		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(duration);
		set.addAnimation(animation);
		set.setInterpolator(new DecelerateInterpolator());

		animation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f,
				(ScreenlUtil.getScreenWidth(getApplicationContext()) / 3 - ScreenlUtil
						.dip2px(getApplicationContext(), 8.0f)) / 2,
				(ScreenlUtil.getScreenHeight(getApplicationContext()) / 3 - ScreenlUtil
						.dip2px(getApplicationContext(), 8.0f)) / 2);
		animation.setDuration(duration);
		set.addAnimation(animation);

		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.5f);
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
		return controller;
	}

	public class ImageAdapter extends BaseAdapter {
		private Context mContext;

		private List<WallpaperUtil.FileSelected> mFileSelecteds;

		public ImageAdapter(Context c, List<WallpaperUtil.FileSelected> fileSelecteds) {
			mContext = c;
			mFileSelecteds = fileSelecteds;
		}

		@Override
		public int getCount() {
			// One extra cell for the add tile at position 0, so a list of 2 images gives a count
			// of 3.
			return mFileSelecteds.size() + 1;
		}

		@Override
		public WallpaperUtil.FileSelected getItem(int position) {
			// Shifts past the add cell: with 2 images, position 1 gives index 0 and position 2
			// gives index 1, while position 0 or any position at or past the count gives null.
			return mFileSelecteds != null && position < getCount()
					&& position > 0 ? mFileSelecteds.get(position - 1) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			WallpaperItemView imageView = null;
			if (convertView == null) {
				imageView = new WallpaperItemView(
						mContext);
				
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Sizes the rows so three fit the screen height minus four gaps of dip2px(8): if
				// that value is 24 on a 1920 px screen, (1920 - 96) / 3 = 608.
				imageView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.FILL_PARENT,
						(ScreenlUtil.getScreenHeight(getApplicationContext()) - ScreenlUtil
								.dip2px(getApplicationContext(), 8.0f) * 4) / 3));
				imageView.setBackgroundColor(0xffc3c3c3);
			} else {
				imageView = (WallpaperItemView) convertView;
			}

			WallpaperUtil.FileSelected fileSelected = getItem(position);
			// The removable and add flags are set on every bind because a recycled convertView
			// keeps the state of the item it showed last.
			imageView.setRemovable(fileSelected != null
					&& fileSelected.getRemovable());

			if (fileSelected != null) {
				ImageLoader.getInstance().displayImage(Uri.fromFile(fileSelected.mFlie).toString(), imageView, mOptions);
				imageView.setSelected(fileSelected.mIsSelected);
				imageView.setIsAdd(false);
			} else {
				imageView.setIsAdd(true);
			}

			return imageView;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// onStart sends both the start and the show events; each of the later callbacks forwards a
		// single stage.
		LifeCycleUtil.callChildViewMethod(
				(ViewGroup) this.getWindow().getDecorView(),
				LifeCycleUtil.LifeCycleName.ONSTART);
		LifeCycleUtil.callChildViewMethod(
				(ViewGroup) this.getWindow().getDecorView(),
				LifeCycleUtil.LifeCycleName.ONSHOW);
	}

	@Override
	protected void onResume() {
		super.onResume();

		LifeCycleUtil.callChildViewMethod(
				(ViewGroup) this.getWindow().getDecorView(),
				LifeCycleUtil.LifeCycleName.ONRESUME);
	}

	@Override
	protected void onPause() {
		super.onPause();

		LifeCycleUtil.callChildViewMethod(
				(ViewGroup) this.getWindow().getDecorView(),
				LifeCycleUtil.LifeCycleName.ONPAUSE);
	}

	@Override
	protected void onStop() {
		super.onStop();

		LifeCycleUtil.callChildViewMethod(
				(ViewGroup) this.getWindow().getDecorView(),
				LifeCycleUtil.LifeCycleName.ONSTOP);
	}

	@Override
	protected void onDestroy() {
		LifeCycleUtil.callChildViewMethod(
				(ViewGroup) this.getWindow().getDecorView(),
				LifeCycleUtil.LifeCycleName.ONDESTROY);
		// Drops the in-memory thumbnails held by the shared ImageLoader when this screen is
		// destroyed.
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}

	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {

		// A pick needs RESULT_OK and a data Uri before cropping starts; crop results go to
		// handleCrop whatever their result code.
		if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
			if (result != null && result.getData() != null) {
				beginCrop(result.getData());
			}
		} else if (requestCode == Crop.REQUEST_CROP) {
			handleCrop(resultCode, result);
		}
	}

	private void beginCrop(Uri source) {
		int w = getWindowManager().getDefaultDisplay().getWidth();
		int h = 0;

		// The height uses getRealSize on KitKat and later, found by reflection, and falls back to
		// getHeight if that lookup throws.
		if (Machine.IS_SDK_ABOVE_KITKAT) {
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			try {
				// Real size includes the navigation bar area
				Class<?> c = Class.forName("android.view.Display");
				Method method = c.getMethod("getRealSize", Point.class);
				Point point = new Point();
				method.invoke(display, point);

				h = point.y;
			} catch (Exception ex) {
				h = getWindowManager().getDefaultDisplay().getHeight();
			}
		} else {
			h = getWindowManager().getDefaultDisplay().getHeight();
		}

		// Swaps the values so the crop aspect is always portrait: a landscape reading of 1920 x
		// 1080 becomes 1080:1920.
		if (w > h) {
			int temp = w;
			w = h;
			h = temp;
		}

		// The cropped image is written to the path ConfigUtil provides, and handleCrop reads it
		// back through Crop.getOutput.
		Uri outputUri = Uri.fromFile(new File(ConfigUtil
				.getNewWallpaperFilePath()));

		new Crop(source).output(outputUri).withAspect(w, h).start(this);
	}

	private void handleCrop(int resultCode, Intent result) {
		if (resultCode == RESULT_OK) {

			if (mFileSelecteds != null) {
				// Appends the cropped file to the shared list, so it appears as a new grid cell
				// after the adapter is notified.
				mFileSelecteds.add(new WallpaperUtil.FileSelected(new File(Crop
						.getOutput(result).getPath()), true));

				if (mImageAdapter != null) {
					mImageAdapter.notifyDataSetChanged();
				}
			}

		} else if (resultCode == Crop.RESULT_ERROR) {
			// Crop errors are shown as a short toast; a result code that is neither OK nor an
			// error, such as a cancel, is ignored.
			Toast.makeText(this, Crop.getError(result).getMessage(),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void finish() {
		if (mImageAdapter != null) {
			String wallpaperSelected = "";
			// Index 0 is the add cell and yields null, so only stored images are checked. Each
			// selected name is followed by a semicolon, so a.jpg and c.jpg give "a.jpg;c.jpg;",
			// and with nothing selected an empty string is stored.
			for (int i = 0; i < mImageAdapter.getCount(); i++) {
				if (mImageAdapter.getItem(i) != null
						&& mImageAdapter.getItem(i).mIsSelected) {
					wallpaperSelected += mImageAdapter.getItem(i).mFlie.getName()+";";
				}
			}

			WallpaperUtil.setWallpaperSelected(getApplicationContext(),
					wallpaperSelected);
		}
		// Saving runs before super.finish(), so both the back view and a system back press store
		// the selection.
		super.finish();
		ActivityAnimationUtil.startFinishAnimation(this,
				ActivityAnimationUtil.AnimationStyle.RIGHT_OUT);
	}
}
