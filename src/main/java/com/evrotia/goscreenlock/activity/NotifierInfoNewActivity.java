/*
 * Builds a lock-screen notification settings screen: two toggles persisted through SettingData, a
 * grid of notifier tiles (app, schedule, message) that can be selected, and a popup menu that
 * leads to a dialog for choosing a default calendar app. init runs once from onCreate, loads the
 * tile selection from NotifierDBHandler and starts a worker thread that blurs the background,
 * whose result reaches the UI thread through mUpdateBgHandler. Tile taps flip
 * SelectBean.mIsSelected, write the matching SettingData key and resize the related detail
 * layouts, and getView also resizes them each time it draws a tile. onResume reloads the app tile
 * from SettingData, and onPause writes the selected names back to the database when anything
 * changed.
 */
package com.evrotia.goscreenlock.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evrotia.diylock.R;
import com.evrotia.diylock.utils.ActivityAnimationUtil;
import com.evrotia.diylock.utils.ScreenlUtil;
import com.evrotia.diylock.utils.SettingData;
import com.evrotia.goscreenlock.diytheme.calendar.CalendarJumper;
import com.evrotia.goscreenlock.diytheme.notifier.db.NotifierDBHandler;
import com.evrotia.goscreenlock.diytheme.notifier.selectapp.CommonListDiaLog;
import com.evrotia.goscreenlock.diytheme.notifier.selectapp.SelectAppActivity;
import com.evrotia.goscreenlock.diytheme.notifier.tool.BitmapManager;
import com.evrotia.goscreenlock.diytheme.notifier.tool.CalendarApps;
import com.evrotia.goscreenlock.diytheme.notifier.tool.CommonSMSListAdapter;
import com.evrotia.goscreenlock.diytheme.notifier.tool.Tool;
import com.evrotia.goscreenlock.mainutil.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <br>类描述:锁屏消息通知设置类 
 */
public class NotifierInfoNewActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private Activity mActivity;
	/**
	 * Grid margins and spacing are in dp; getColWidth converts them to pixels before using them.
	 */
	protected int mGridViewHorizontalSpacing = 10;
	protected int mGridViewVerticalSpacing = 10;
	protected int mGridViewMarginLeft = 13;
	protected int mGridViewMarginRight = 13;
	protected int mGridViewColWidth = 0;
	 
	/**
	 * Message code for mUpdateBgHandler, sent once the blurred background bitmap is ready.
	 */
	private static final int sCHANGE_BG = 0;
	private ImageView mBgView = null;
	private Bitmap mBgGaussBitmap = null;
	
	/**
	 * Created while the activity is built, so it is bound to the main thread's looper and
	 * handleUpdateMsg runs on the UI thread even when the message comes from the blur thread.
	 */
	private Handler mUpdateBgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			handleUpdateMsg(msg);
		}
	};
	
	private ListView mMenuListView;
	private String[] mMenuListStr;
	private LinearLayout mMenuLayout;
	private ArrayAdapter<String> mAdapter;
	private PopupWindow mMenuPopupWindow;
	
	private LayoutInflater mInflater;
	private GridView mGridView;
	private String[] mStringResId;
	/**
	 * Drawable, save name and the notifier_items_name string array are matched by index, so that
	 * array must have no more than three entries in this order.
	 */
	private int[] mImageResId = { R.drawable.notifier_item_app,
			R.drawable.notifier_item_calendar, R.drawable.notifier_item_message };
	/**
	 * Names stored in the notifier database; each matches one of the NOTIFIER_* constants below,
	 * and onItemClick indexes this array to find which tile was tapped.
	 */
	private String[] mSaveName = { "notifier_app", "notifier_schedule",
			"notifier_message" };
	
	public final static String NOTIFIER_APP = "notifier_app";
	public final static String NOTIFIER_SCHEDULE = "notifier_schedule";
	public final static String NOTIFIER_MESSAGE = "notifier_message";
	
	/**
	 * View model for one grid tile; mIsSelected drives the check mark and the detail layout
	 * heights, and mShowMenu shows the settings button.
	 */
	class SelectBean {
		public String mName;
		public int mImageId;
		public String mSaveName;
		public boolean mIsSelected = false;
		public boolean mShowMenu = true;
	}

	private InfoGridAdapter mInfoGridAdapter;
	private static final int REQUEST_CODE = 101;
	private PackageManager mPackageManager;
	
	/**
	 * Names loaded from NotifierDBHandler in init; saveData rebuilds this list from the beans
	 * before writing it back.
	 */
	private ArrayList<String> mSaveList;
	private ArrayList<SelectBean> mSelectBeans;
	/**
	 * Set by any tile tap; saveData writes to the database only when this is true.
	 */
	private boolean mChanged = false;
	
	private RelativeLayout mSmsNotifyLayout;
	private RelativeLayout mAppNotifyLayout;
	private RelativeLayout mCalendarNotifyLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPackageManager = getPackageManager();
		// The layout must be set before init, which looks up all its views by id.
		setContentView(R.layout.lockscreen_notifier_info_new_setting);
		mActivity = this;
		init();

	}
	
	@Override
	public void onDestroy() {
		// Both lists are cleared only if init created them.
		if(mSaveList!=null) {
			mSaveList.clear();
		}
		
		if(mSelectBeans != null) {
			mSelectBeans.clear();
		}
		super.onDestroy();
	}

	/**
	 * 更新界面
	 * @param msg
	 */
	private void handleUpdateMsg(Message msg) {
		// Only sCHANGE_BG is handled; it swaps in the blurred bitmap if the view and bitmap both
		// exist.
		switch (msg.what) {
		case sCHANGE_BG:
			if (mBgView != null && mBgGaussBitmap != null) {
				mBgView.setImageBitmap(mBgGaussBitmap);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 通知功能开关控件初始化
	 */
	private void initOpenNotifySwitcher() {
		View toolView = findViewById(R.id.open_notify_switch);
		ToggleButton mToggleButton = (ToggleButton) toolView
				.findViewById(R.id.enable_button);
		mToggleButton.setText(getResources().getString(R.string.open_notify_switch));
		mToggleButton.setTextOn(getResources().getString(R.string.open_notify_switch));
		mToggleButton.setTextOff(getResources().getString(R.string.open_notify_switch));
		// The stored value defaults to true, so on a fresh install the switch starts on.
		boolean isOpen = SettingData.getInstance(mActivity).getBoolean(
				SettingData.SettingKey.OPEN_NOTIFY.toString(), true);
		mToggleButton.setChecked(isOpen);
		mToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// The new value is the inverse of the stored one, not isChecked, so storage stays
				// in step with the button only if they agreed when the listener was attached.
				SettingData.getInstance(getApplicationContext()).set(
						SettingData.SettingKey.OPEN_NOTIFY.toString(), !SettingData
								.getInstance(mActivity).getBoolean(
										SettingData.SettingKey.OPEN_NOTIFY
												.toString(), true));
			}

		});
	}
	
	/**
	 * 点亮开关控件初始化
	 */
	private void initNotifyLightSwitcher() {
		View mLightScreenview = findViewById(R.id.notify_light_switch);
		ToggleButton mLightScreenToggleButton = (ToggleButton) mLightScreenview
				.findViewById(R.id.enable_button);
		mLightScreenToggleButton.setText(getResources().getString(R.string.notify_light_switch));
		mLightScreenToggleButton.setTextOn(getResources().getString(R.string.notify_light_switch));
		mLightScreenToggleButton.setTextOff(getResources().getString(R.string.notify_light_switch));
		// Same pattern as the notify switch, using the LIGHT_SCREEN key and also defaulting to
		// true.
		boolean isLight = SettingData.getInstance(mActivity).getBoolean(
				SettingData.SettingKey.LIGHT_SCREEN.toString(), true);
		mLightScreenToggleButton.setChecked(isLight);
		mLightScreenToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				SettingData.getInstance(getApplicationContext()).set(
						SettingData.SettingKey.LIGHT_SCREEN.toString(), !SettingData
								.getInstance(mActivity).getBoolean(
										SettingData.SettingKey.LIGHT_SCREEN
												.toString(), true));
			}

		});
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		//获取背景图片
		AssetManager asset = this.getAssets();
    	// If opening the asset fails, is stays null, decodeStream returns null and the blur thread
    	// skips its work.
    	InputStream is = null;
    	try {
			is = asset.open("template_background/unlock_slide.jpg");
		} catch (IOException e2) {
			e2.printStackTrace();
		}
    	BitmapFactory.Options opt = new BitmapFactory.Options();
		// The unblurred image is shown at once, and the blurred copy replaces it when the worker
		// thread finishes.
		final Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		mBgView = (ImageView) findViewById(R.id.notifier_layout_bg);
		mBgView.setImageBitmap(bitmap);
		
		// Blurring runs off the UI thread; mBgGaussBitmap is written here and read in
		// handleUpdateMsg only after the message is sent.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (bitmap != null) {
					mBgGaussBitmap = getGaussBit(bitmap);
					if (mUpdateBgHandler != null) {
						Message msg = mUpdateBgHandler.obtainMessage();
						msg.what = NotifierInfoNewActivity.sCHANGE_BG;
						mUpdateBgHandler.sendMessage(msg);
					}
				}
			}
		}).start();
		
		//通知功能开关控件
		initOpenNotifySwitcher();
		//点亮开关控件
		initNotifyLightSwitcher();
		
		mGridView = (GridView) findViewById(R.id.notifier_item_grid);
		mInflater = LayoutInflater.from(this.getApplicationContext());
		
		((TextView) findViewById(R.id.title))
				.setText(R.string.setting_notify_title);
		findViewById(R.id.back).setOnClickListener(this);
		mSmsNotifyLayout= (RelativeLayout) findViewById(R.id.notifier_item_smslayout);
		mAppNotifyLayout= (RelativeLayout) findViewById(R.id.notifier_item_applayout);
		mCalendarNotifyLayout= (RelativeLayout) findViewById(R.id.notifier_item_calendarlayout);
		mStringResId = getResources().getStringArray(R.array.notifier_items_name);
		// Must run before the bean loop, which drops the app tile when no settings page for it
		// exists.
		mhasAcc =  hasAcc();
		mSaveList = NotifierDBHandler.getInstance(
				this.getApplicationContext()).getNotifierTypeNames();
		mSelectBeans = new ArrayList<SelectBean>();
		for (int i = 0; i < mStringResId.length; i++) {
			SelectBean bean = new SelectBean();
			bean.mName = mStringResId[i];
			bean.mImageId = mImageResId[i];
			bean.mSaveName = mSaveName[i];
			// A bean is marked selected if its save name appears anywhere in the stored list;
			// duplicates in the list change nothing.
			if (mSaveList.size() != 0) {
				for (int j = 0; j < mSaveList.size(); j++) {
					if (mSaveList.get(j).equals(bean.mSaveName)) {
						bean.mIsSelected = true;
					}
				}
			}
			// Only the schedule tile keeps its settings menu button.
			if (bean.mSaveName.equals(NOTIFIER_APP) || bean.mSaveName.equals(NOTIFIER_MESSAGE)) {
				bean.mShowMenu = false;
			}
			
			// When mhasAcc is false the app tile is left out, so grid positions become one less
			// than indexes in mSaveName; onItemClick corrects for this.
			if(bean.mSaveName.equals(NOTIFIER_APP)) {
				if(mhasAcc) {
					mSelectBeans.add(bean);
				}
			} else {
					mSelectBeans.add(bean);
			}
		
			
		}
		// Example: at density 2.0 and 1080 px width, margins are 26 px each, the grid is 1028 px,
		// spacing 20 px, and the column width is (1028 - 20) / 2 = 504 px.
		mGridViewColWidth = getColWidth();
		mInfoGridAdapter = new InfoGridAdapter();
		mGridView.setAdapter(mInfoGridAdapter);
		mGridView.setOnItemClickListener(this);
		// Software layers are only available from API 11, so older versions keep the default.
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			mGridView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		initPopupMenu();
	}
	
	/**
	 * True when the settings page needed for app notifications resolves; see hasAcc.
	 */
	private boolean mhasAcc = true;
	/**
	 * 获取高斯模糊图片
	 * @param bitmap
	 * @return
	 */
	private Bitmap getGaussBit(Bitmap bitmap) {
		// Returns null when bitmap is null; otherwise the result comes from
		// BitmapManager.getGaussinaBlur with radius 20.
		Bitmap blurBitmap = null;
		if (bitmap != null) {
			Bitmap copiedBitmap = null;
			int bitmapWidth = bitmap.getWidth();
			int bitmapHeight = bitmap.getHeight();
			// The source is drawn at a quarter of its size, for example 1080x1920 becomes 270x480,
			// so the blur works on far fewer pixels; the canvas scale makes the full image fit the
			// smaller bitmap.
			copiedBitmap = Bitmap.createBitmap(bitmapWidth / 4,
					bitmapHeight / 4, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(copiedBitmap);
			canvas.scale(1 / 4.0f, 1 / 4.0f);
			canvas.drawBitmap(bitmap, 0, 0, null);
			blurBitmap = BitmapManager.getGaussinaBlur(this, copiedBitmap, 20,
					true);
			// The quarter-size copy is recycled once the blur call returns.
			if(null != copiedBitmap) {
				copiedBitmap.recycle();
			}
		}
		return blurBitmap;
	}
	
	
	/**
	 * 获取item宽度
	 * @return
	 */
	private int getColWidth() {
		int leftMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, mGridViewMarginLeft, getResources()
						.getDisplayMetrics());
		int rightMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, mGridViewMarginRight,
				getResources().getDisplayMetrics());

		// Uses the full screen width, not the grid's measured width, so the result does not depend
		// on layout having run.
		int gridViewWidth = getResources().getDisplayMetrics().widthPixels
				- leftMargin - rightMargin;

		int horizontalSpace = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, mGridViewHorizontalSpacing,
				getResources().getDisplayMetrics());

		int numCol = 2;
		int gridViewColWidth = 0;

		// The number of columns is fixed at 2 here, so there is one gap between them.
		gridViewColWidth = (gridViewWidth - (numCol - 1) * horizontalSpace)
				/ numCol;

		return gridViewColWidth;
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Even taps on the app tile set this, which makes saveData rewrite the stored list on the
		// next pause.
		mChanged = true;
		if (mSaveName != null && mSaveName.length > 0) {
			SelectBean bean = mSelectBeans.get(position);
			// Shifts a grid position to its index in mSaveName when the app tile is hidden; for
			// example position 0 then means index 1, the schedule tile. The bean itself was
			// already taken using the unshifted position.
			if(!mhasAcc) {
				position++;
			}
			// The app tile is not toggled here; its state comes from ISUSENOTIFIERAPP in onResume
			// after SelectAppActivity returns.
			if(!mSaveName[position].equals(NOTIFIER_APP)) {
				bean.mIsSelected = bean.mIsSelected ? false : true;
			}
			

			if (mSaveName[position].equals(NOTIFIER_APP)) {
				try {
					Intent intent = new Intent(this, SelectAppActivity.class);
					startActivityForResult(intent, REQUEST_CODE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (mSaveName[position].equals(NOTIFIER_MESSAGE)) {
				// The message choice is saved to SettingData at once; the database list is only
				// written later in saveData.
				SettingData.getInstance(getApplicationContext()).set(
						SettingData.SettingKey.ISUSENOTIFIERSMSPHONE.toString(),
						bean.mIsSelected);
				
				LogUtil.i("notifier", "bean.mIsSelected"+bean.mIsSelected);
				
				
				 // The SMS detail row is 76 dp tall when selected and collapsed to 0 height
				 // otherwise.
				 LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSmsNotifyLayout.getLayoutParams();
				 if(bean.mIsSelected) {
					 params.height=ScreenlUtil.dip2px(76);
				 } else {
					 params.height=0;
				 }
				 
				 mSmsNotifyLayout.setLayoutParams(params);

			} else if (mSaveName[position].equals(NOTIFIER_SCHEDULE)) {
				// The schedule choice is saved the same way, and its calendar detail row is
				// resized by the same rule.
				SettingData.getInstance(getApplicationContext()).set(
						SettingData.SettingKey.ISUSENOTIFIERSCHEDUAL.toString(),
						bean.mIsSelected);
				
				 LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mCalendarNotifyLayout.getLayoutParams();
				 if(bean.mIsSelected) {
					 params.height=ScreenlUtil.dip2px(76);
				 } else {
					 params.height=0;
				 }
				 
				 mCalendarNotifyLayout.setLayoutParams(params);
			}
			
			// Redrawing the grid calls getView again, which resizes the detail layouts once more
			// from each bean's state.
			refreshStatus();
			mInfoGridAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 刷新状态
	 */
	private void refreshStatus() {
		if(mSelectBeans!=null) {
			for(SelectBean bean:mSelectBeans) {
				if(bean.mIsSelected) {
				}
			}
			
		}
	}

	/**
	 * Adapter
	 */
	class InfoGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Item count follows mSelectBeans, so it is two or three depending on mhasAcc.
			return mSelectBeans != null ? mSelectBeans.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mSelectBeans != null ? mSelectBeans.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Standard view recycling: the ViewHolder is built once per inflated row and fetched
			// from the tag afterwards.
			if (convertView == null) {
				convertView = mInflater
						.inflate(R.layout.lockscreen_notifier_info_new_item, null);
				holder = new ViewHolder();
				holder.mContainer = (FrameLayout) convertView
						.findViewById(R.id.fl_notifier_container);
				holder.mIcon = (ImageView) convertView
						.findViewById(R.id.notifier_item_image);
				holder.mText = (TextView) convertView
						.findViewById(R.id.notifier_item_content_text);
				holder.mSelected = (ImageView) convertView
						.findViewById(R.id.notifier_item_selected);
				holder.mMenuButton = (ImageButton) convertView.findViewById(R.id.notifier_item_setting_more);
				RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) holder.mContainer
						.getLayoutParams();
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SelectBean bean = (SelectBean) this.getItem(position);
			// Besides drawing the tile, this sets each detail layout's height from the bean's
			// state: 76 dp and visible when selected, 0 height when not.
			if(bean.mIsSelected) {
				holder.mSelected.setVisibility(View.VISIBLE);
				 if(bean.mSaveName.equals(NOTIFIER_MESSAGE)) {
					 LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSmsNotifyLayout.getLayoutParams();
					 params.height=ScreenlUtil.dip2px(76);
					 mSmsNotifyLayout.setLayoutParams(params);
					 mSmsNotifyLayout.setVisibility(View.VISIBLE);
				 } 
				 
				 if(bean.mSaveName.equals(NOTIFIER_SCHEDULE)) {
					 LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mCalendarNotifyLayout.getLayoutParams();
					 params.height=ScreenlUtil.dip2px(76);
					 mCalendarNotifyLayout.setLayoutParams(params);
					 mCalendarNotifyLayout.setVisibility(View.VISIBLE);
				 } 
				 
				 if(bean.mSaveName.equals(NOTIFIER_APP)) {
					 
					 LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mAppNotifyLayout.getLayoutParams();
					 params.height=ScreenlUtil.dip2px(76);
					 mAppNotifyLayout.setLayoutParams(params);
					 mAppNotifyLayout.setVisibility(View.VISIBLE);
				 } 
				// The parent is invalidated so the height changes made above are redrawn.
				NotifierInfoNewActivity.this.findViewById(R.id.notifier_item_parent).invalidate();
			} else {
				holder.mSelected.setVisibility(View.GONE);
				
				if(bean.mSaveName.equals(NOTIFIER_MESSAGE)) {
					 LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSmsNotifyLayout.getLayoutParams();
					 params.height=0;
					 mSmsNotifyLayout.setLayoutParams(params);
				 } 
				 
				 if(bean.mSaveName.equals(NOTIFIER_SCHEDULE)) {
					 LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mCalendarNotifyLayout.getLayoutParams();
					 params.height=0;
					 mCalendarNotifyLayout.setLayoutParams(params);
				 } 
				 
				 if(bean.mSaveName.equals(NOTIFIER_APP)) {
					 LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mAppNotifyLayout.getLayoutParams();
					 params.height=0;
					 mAppNotifyLayout.setLayoutParams(params);
				 } 
				
				NotifierInfoNewActivity.this.findViewById(R.id.notifier_item_parent).invalidate();
				
			}
			
			// Focus is removed from the button so the grid still receives item clicks for the
			// tile.
			if (bean.mShowMenu) {
				holder.mMenuButton.setVisibility(View.VISIBLE);
				holder.mMenuButton.setFocusable(false);
			} else {
				holder.mMenuButton.setVisibility(View.GONE);
			}
			
			// The position is captured for the listener, so the popup is tied to the tile this
			// view showed when it was last bound.
			final int mPosotion = position;
			final ViewHolder menuHolder = holder;
			holder.mMenuButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int[] location = new int[2];
					menuHolder.mMenuButton.getLocationInWindow(location);
					// The anchor is the button's horizontal center and bottom edge in window
					// coordinates.
					int tX = location[0] + menuHolder.mMenuButton.getWidth() / 2;
					int tY = location[1] + menuHolder.mMenuButton.getHeight();
					showPopupWindow(mPosotion, tX, tY);
				}
			});
			
			holder.mText.setText(bean.mName);
			holder.mIcon.setImageResource(bean.mImageId);
			return convertView;
		}

	}

	static class ViewHolder {
		FrameLayout mContainer;
		public ImageButton mMenuButton;
		ImageView mIcon;
		TextView mText;
		ImageView mSelected;

	}

	/**
	 * 初始化弹出菜单
	 */
	private void initPopupMenu() {
		// ScreenlUtil is initialized here before its dip2px is used to place the popup.
		ScreenlUtil.init(getApplicationContext());
		mMenuLayout = (LinearLayout) LayoutInflater.from(this.getApplicationContext())
				.inflate(R.layout.lockscreen_notifier_info_menu, null);
		mMenuListView = (ListView) mMenuLayout.findViewById(R.id.lv_dialog);
		
		// The menu starts with the weather item names; showPopupWindow replaces them for the
		// schedule tile.
		mMenuListStr = getResources().getStringArray(R.array.notifier_items_weather_name);
		
		mAdapter = new ArrayAdapter<String>(this.getApplicationContext(),
				R.layout.lockscreen_notifier_info_menu_text, R.id.tv_text, mMenuListStr);
		
		mMenuListView.setAdapter(mAdapter);
		
		mMenuPopupWindow = new PopupWindow(this.findViewById(R.id.notifier_item_layout),
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that touching outside the focusable popup closes it.
		mMenuPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mMenuPopupWindow.setOutsideTouchable(true);
		mMenuPopupWindow.setFocusable(true);
		mMenuPopupWindow.setContentView(mMenuLayout);
		
	}
	
	/**
	 * 显示popup
	 * @param tX
	 * @param tY
	 */
	public void showPopupWindow(final int position, int tX, int tY) {
		
		// Once the schedule names are loaded into mMenuListStr they stay there for later calls
		// too.
		SelectBean b = (SelectBean)mInfoGridAdapter.getItem(position);
		if(b.mSaveName.equals(NOTIFIER_SCHEDULE)) {
			mMenuListStr = getResources().getStringArray(R.array.notifier_items_schedual_name);
		}
		
		mAdapter = new ArrayAdapter<String>(this.getApplicationContext(),
				R.layout.lockscreen_notifier_info_menu_text, R.id.tv_text, mMenuListStr);

		mMenuListView.setAdapter(mAdapter);
		// The popup's left edge is placed 155 dp left of the button center and its top 6 dp above
		// the button bottom, measured from the top-left corner.
		mMenuPopupWindow.showAtLocation((View) findViewById(R.id.notifier_item_layout), Gravity.TOP
				| Gravity.LEFT, tX - ScreenlUtil.dip2px(155), tY
				- ScreenlUtil.dip2px(6));
		
		// The listener is set again on each show so that it uses this call's position; any menu
		// row on the schedule tile opens the default calendar dialog.
		mMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int index, long id) {
				SelectBean b = (SelectBean)mInfoGridAdapter.getItem(position);
				if(b.mSaveName.equals(NOTIFIER_SCHEDULE)) {
					try {
						setDefaultCalendar();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				mMenuPopupWindow.dismiss();
			}
		});
	}
	
	private CommonListDiaLog mDeskCommonListDiaLog = null;
	private CommonSMSListAdapter mDeskAdapter = null;
	private SharedPreferences mSharedPreferences = null;
	/**
	 * 设置默认日历 
	 */
	private void setDefaultCalendar() {
		mDeskCommonListDiaLog = new CommonListDiaLog(this);
		mDeskCommonListDiaLog.setContentView(R.layout.golocker_setting_dialog_for_singleormulti_choice);
		mDeskCommonListDiaLog.setTitle(getString(R.string.notifier_items_schedual_set));
		mDeskCommonListDiaLog.setMessageVisibility(View.GONE);
		mDeskCommonListDiaLog.findViewById(R.id.next).setVisibility(View.GONE);
		View.OnClickListener cancelButtonOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDeskCommonListDiaLog.dismiss();
			}
		};
		mDeskCommonListDiaLog.setCancelButtonOnClickListener(cancelButtonOnClickListener);
		
		ListView lv_dialog = (ListView) mDeskCommonListDiaLog.findViewById(R.id.list_view);
		mDeskAdapter = new CommonSMSListAdapter(this);
		// Default shared preferences are fetched once and reused on later opens.
		if(mSharedPreferences == null) {
			mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		}
		// The stored package is passed to the adapter as the current choice; it is empty when none
		// has been saved.
		mDeskAdapter.mNowPackageName = mSharedPreferences.getString(SAVE_DEFAULT_CALENDAR, "");
		// The calendar list is built on first use and cached for the activity's lifetime, so apps
		// installed later only show up after the activity is recreated.
		if(mCalendarApps == null) {
			mCalendarApps = getCalendarApps();
		}
		mDeskAdapter.setValueList(mCalendarApps);
		// Rows carry a CommonSMSListAdapter.Data tag whose pos gives the tapped entry; choosing
		// one saves its package and closes the dialog.
		View.OnClickListener onlcickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Object obj = v.getTag();
				if(obj != null && obj instanceof CommonSMSListAdapter.Data) {
					int pos = ((CommonSMSListAdapter.Data)obj).pos;
					mDeskAdapter.mNowPosition = pos;
					saveHome((ResolveInfo)mDeskAdapter.getItem(pos));
					mDeskCommonListDiaLog.dismiss();
				}
			}
		};
		mDeskAdapter.setItemOnclickListener(onlcickListener);
		lv_dialog.setAdapter(mDeskAdapter);
		lv_dialog.setCacheColorHint(0x00000000);
		mDeskCommonListDiaLog.show();
	}
	
	private List<ResolveInfo> mCalendarApps;
	public static final String SAVE_DEFAULT_CALENDAR = "save_default_calendar";
	
	/**
	 * 获取可选的日历应用
	 */
	private List<ResolveInfo> getCalendarApps() {
		List<ResolveInfo> infos = null;
		// Starts with activities that answer CalendarJumper's main intent, then adds launcher
		// activities for packages from CalendarApps not already found.
		Intent intent = CalendarJumper.getJumper().getMainIntent(getApplicationContext());
		try {
			infos = mPackageManager.queryIntentActivities(intent, 0);
			List<ResolveInfo> calenders = new ArrayList<ResolveInfo>();
			if (infos != null) {
				for (ResolveInfo resolveInfo : infos) {
					calenders.add(resolveInfo);
				}
				// The found activities are copied into a new list and written back into infos in
				// the same order.
				if (calenders != null && calenders.size() > 0) {
					infos.clear();
					infos.addAll(calenders);
				}
			}
		
			if(infos == null) {
				infos = new ArrayList<ResolveInfo>();
			}
			
			// Package names already present, used to avoid adding a known calendar app twice.
			List<String> defaultList = new ArrayList<String>();
			int size = infos.size();
			for(int i= 0; i< size;i++) {
				defaultList.add(infos.get(i).activityInfo.packageName);
			  }
			
			  CalendarApps calendarApps = new CalendarApps();
		
			  List<CalendarApps> list = calendarApps.mList;
			 
			  if(list != null) {
				for(int i= 0; i< list.size();i++) {
					String packageName = list.get(i).getPackageName();
					if(!defaultList.contains(packageName) && packageName != null) {
					   List<ResolveInfo> temp = findActivitiesForPackage(getApplicationContext(), packageName);
					   if(temp != null) {
						   infos.addAll(temp);
					   }
					}
				}
			  }
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		// If an exception is thrown, whatever was collected before it is returned.
		return infos;
		
	}
	
	/**
	 * Returns launcher activities of one package, or an empty list, never null.
	 */
	private List<ResolveInfo> findActivitiesForPackage(Context context,
            String packageName) {

        final PackageManager packageManager = context.getPackageManager();

        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setPackage(packageName);

        List<ResolveInfo> apps = packageManager.queryIntentActivities(mainIntent, 0);
        //or get an empty list
        if (apps == null) {
            apps = new ArrayList<ResolveInfo>();
        }

        return apps;
    }
	
	/***
	 * @param info
	 */	
	private void saveHome(ResolveInfo info) {
		// The package is taken from applicationInfo, so it is the app's package even if the chosen
		// activity is declared elsewhere.
		String pkgName = info.activityInfo.applicationInfo.packageName;
		SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = setting.edit();
		editor.putString(SAVE_DEFAULT_CALENDAR, pkgName);
		// commit writes synchronously, so setDefaultCalendar reads the new choice the next time it
		// opens.
		editor.commit();
	}
	
	
	/**
	 * 检查通知监听或辅助服务的设置页面是否可用
	 */
	private boolean hasAcc() {
		// API 18 and above need the notification listener settings page; older versions check the
		// accessibility settings page instead.
		boolean hasAcc = true;
		if(Build.VERSION.SDK_INT >= 18) {
			Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
			hasAcc = Tool.isIntentAvailable(getApplicationContext(), intent);
		} else {
			Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
			hasAcc = Tool.isIntentAvailable(getApplicationContext(), intent);
		}
		return hasAcc;
	}
	
	@Override
	public void onResume() {
		
		// Only the app tile is refreshed here, so a selection made in SelectAppActivity shows up
		// on return.
		if(mSelectBeans!=null) {
			for(SelectBean bean:mSelectBeans) {
				 if(bean.mSaveName.equals(NOTIFIER_APP)) {
					 bean.mIsSelected = SettingData.getInstance(
								this.getApplicationContext()).getBoolean(
										SettingData.SettingKey.ISUSENOTIFIERAPP.toString(), false);
				 }
			}
		  }
		
		
		// The adapter is null only if init has not run; redrawing it also resizes the detail
		// layouts.
		if(mInfoGridAdapter != null) {
			mInfoGridAdapter.notifyDataSetChanged();
			findViewById(R.id.notifier_item_parent).invalidate();
		}
		
		super.onResume();
	}
	@Override
	public void onPause() {
		// Selections are saved on every pause, including before the activity is finished.
		super.onPause();
		saveData();
	}
	
	/**
	 * 保存数据
	 */
	private void saveData() {
		// The stored list is cleared on every pause, even when nothing changed, and is rebuilt
		// only when mChanged is true.
		if(mSaveList!=null) {
			mSaveList.clear();
		}
		if(mChanged) {
			boolean useNotifierApp = false;
	
			for(SelectBean bean:mSelectBeans) {
				if(bean.mIsSelected ) {
					mSaveList.add(bean.mSaveName);	
					if(bean.mSaveName.equals(NOTIFIER_APP))	 {
						useNotifierApp = true;
					}
				}
			}
			
			// ISUSENOTIFIERAPP is always written when saving, true only if the app tile is
			// selected; onResume reads it back.
			if(useNotifierApp) {
				SettingData.getInstance(
						this.getApplicationContext()).set(
								SettingData.SettingKey.ISUSENOTIFIERAPP.toString(),
								true);	
			} else {
				SettingData.getInstance(
						this.getApplicationContext()).set(
								SettingData.SettingKey.ISUSENOTIFIERAPP.toString(),
								false);	
			}
			
			// The database gets the save names of all selected tiles, in grid order.
			NotifierDBHandler.getInstance(this.getApplicationContext())
					.insertNotifierTypeNames(mSaveList);
		}
	}
	
	/**
	 * Static entry point that opens this screen with a bottom-in animation.
	 */
	public static void intent(Context context) {
		Intent intent = new Intent(context, NotifierInfoNewActivity.class);
		ActivityAnimationUtil.startActivityWidthAnimation(context, intent, ActivityAnimationUtil.AnimationStyle.BOTTOM_IN);
	}
	
}
