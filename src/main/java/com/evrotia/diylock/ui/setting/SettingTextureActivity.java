/*
 * Grid screen for choosing a texture set for the pattern unlock. Each cell loads nine ".png"
 * previews from one folder and shows a title and a background color chosen by its position.
 * Tapping a cell records the position and calls finish, which copies that folder's preview bitmaps
 * into app data under the names UnlockPatternView.assemblyIconName gives. Leaving with back copies
 * nothing, because no position is set and the bitmap list stays empty.
 */
package com.evrotia.diylock.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.diylock.R;
import com.evrotia.diylock.ui.custom.LDrawable;
import com.evrotia.diylock.utils.ActivityAnimationUtil;
import com.evrotia.diylock.utils.ScreenlUtil;
import com.evrotia.diylock.utils.font.CustomFontHelper;
import com.evrotia.diylock.widget.UnlockPatternView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class SettingTextureActivity extends Activity {

	/**
	 * One background color per grid position, read directly by position in getView, so the grid
	 * can hold at most six items.
	 */
	private static final int[] BACKGOURN_COLOR_SET = new int[] { -4344169,
			-135740, -6497595, -3618112, -840, -14211286 };
	private GridView mTextureChooseGridView;
	private TextureAdapter mImageAdapter;
	/**
	 * -1 means nothing picked; it is set only by an item click.
	 */
	private int mPositon = -1;
	private List<Bitmap> mIconBitmaps = new ArrayList<Bitmap>();

	public static void intent(Context context) {
		Intent intent = new Intent(context, SettingTextureActivity.class);
		ActivityAnimationUtil.startActivityWidthAnimation(context, intent,
				ActivityAnimationUtil.AnimationStyle.RIGHT_IN);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_pattern_texture_layout);
		CustomFontHelper.setCustomFont(this, "RobotoMedium.ttf");
		// Sets up the shared image loader with default settings; onDestroy clears its memory
		// cache.
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(getApplicationContext()));
		((ImageView) findViewById(R.id.back))
				.setBackgroundDrawable(new LDrawable());
		((TextView) findViewById(R.id.title))
				.setText(R.string.setting_unlockpattern_texturechoose_title);

		mTextureChooseGridView = (GridView) findViewById(R.id.wallpaperGridView);
		mTextureChooseGridView.setVerticalSpacing(ScreenlUtil.dip2px(
				getApplicationContext(), 8.0f));
		// The folder list and the title array are both indexed by grid position, so their entries
		// must line up.
		mImageAdapter = new TextureAdapter(getApplicationContext(),
				ChooseTextureUtil.getPreviewList(
						getApplicationContext(),
						"texture",
						6,
						""),
				getApplicationContext().getResources().getStringArray(
						R.array.pattern_item_title));
		mTextureChooseGridView.setAdapter(mImageAdapter);
		mTextureChooseGridView
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The position is stored before finish so that finish knows which folder
						// to copy.
						mPositon = position;
						finish();
					}
				});
	}

	@Override
	protected void onDestroy() {
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();
	}

	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	public void finish() {
		// get Bitmap when the user select one
		if (mPositon > -1) {
			// Loads the preview bitmaps of the chosen folder.
			mIconBitmaps = ChooseTextureUtil.getPreviewBitmaps(
					getApplicationContext(), mImageAdapter.getItem(mPositon));
		}
		// An empty list skips saving. With a selection, the loop reads indices 0 to 8, so the list
		// must hold at least nine bitmaps.
		if (mIconBitmaps.size() > 0) {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					// Row-major index: i=1, j=2 gives 5, which both picks the bitmap and names the
					// saved file.
					int temp = i * 3 + j;
					Bitmap bitmap = mIconBitmaps.get(temp);
					String name = UnlockPatternView.assemblyIconName(temp);
					ChooseTextureUtil.saveToData(getApplicationContext(), name,
							bitmap);
				}
			}
		}
		super.finish();
		ActivityAnimationUtil.startFinishAnimation(this,
				ActivityAnimationUtil.AnimationStyle.RIGHT_OUT);
	}

	/**
	 * Backed by the folder list; each item is a folder path handed to ChooseTextureUtil.
	 */
	public class TextureAdapter extends BaseAdapter {
		private List<String> mFolders;
		private String[] mTitleStrings;

		public TextureAdapter(Context context, List<String> folders,
				String[] titlsStrings) {
			super();
			mFolders = folders;
			mTitleStrings = titlsStrings;
		}

		@Override
		public int getCount() {
			return mFolders.size();
		}

		@Override
		public String getItem(int position) {
			return mFolders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			TextureItemView itemView;
			if (convertView == null) {
				itemView = new TextureItemView(getApplicationContext());
				// Height is half the screen width plus 25dp; a 1080px-wide screen at density 3
				// gives 540 + 75 = 615px. It is set only on new views, and recycled views keep
				// theirs.
				itemView.setLayoutParams(new LayoutParams(
						LayoutParams.MATCH_PARENT, ScreenlUtil
								.getScreenWidth(getApplicationContext()) / 2
								+ ScreenlUtil.dip2px(getApplicationContext(),
										25.0f)));
			} else {
				itemView = (TextureItemView) convertView;
			}
			// Previews are reloaded on every bind, including for recycled views.
			itemView.updateView(
					ChooseTextureUtil.getPreviewList(getApplicationContext(),
							getItem(position),
							9,
							".png"),
					mTitleStrings[position], BACKGOURN_COLOR_SET[position]);
			return itemView;
		}
	}
}
