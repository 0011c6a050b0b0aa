/*
 * Lets the user pick which installed apps feed the notifier, but only after the notification
 * listener (API 18+) or the accessibility service is found enabled; otherwise onCreate hands off
 * to a tip screen and finishes. When enabled, startLoad runs an AppListLoader seeded with the
 * package list saved by NotifierDBHandler, and mCompleteListener fills the adapter and derives the
 * select-all state. Item clicks and the select-all box then edit the shared mSelectList and
 * mSelectAll and refresh the count label. finish() stores the list and the notifier flags and
 * pushes the list to SubjectManager. clear() tears the loader down on stop, finish and the tip
 * path, so onRestart builds a fresh one.
 */
package com.evrotia.goscreenlock.diytheme.notifier.selectapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.diylock.R;
import com.evrotia.diylock.utils.ActivityAnimationUtil;
import com.evrotia.diylock.utils.SettingData;
import com.evrotia.goscreenlock.diytheme.notifier.db.INotifierDBHandler;
import com.evrotia.goscreenlock.diytheme.notifier.db.NotifierDBHandler;
import com.evrotia.goscreenlock.diytheme.notifier.listener.SubjectManager;
import com.evrotia.goscreenlock.diytheme.notifier.tool.Tool;

import java.util.ArrayList;
import java.util.List;

public class SelectAppActivity extends Activity implements View.OnClickListener,
		AbsListView.OnScrollListener, View.OnTouchListener, AdapterView.OnItemClickListener, INotifierDBHandler {

	private ImageView mBackView;
	private ImageView mSearchIconView;
	private TextView mTitleTextView;

	private EditText mSeachEditText;
	private ImageView mSerachLeftView;
	private ListView mAppListView;
	private InputMethodManager mInputMethodManager;

	private TextView mStartAccLayout;
	private TextView mSettingKnow;

	/**
	 * talkback
	 */
	private boolean mAccessibilityEnable = false;

	private AppListLoader mAppListLoader;

	private TextView mAllReadySelectView;
	private CheckBox mSelectAllBox;
	/**
	 * 是否全选
	 */
	private boolean mSelectAll = true;

	/**
	 * Package names of the chosen apps, read from the database in onCreate, handed to the loader,
	 * changed by clicks and saved by finish().
	 */
	private ArrayList<String> mSelectList;

	private ProgressDialog mLoadingDialog;

	private LayoutInflater mInflater;
	private AppListAdapter mAdapter;

	private View mNotifyView;
	/**
	 * False while a load runs; on API levels below 14 the back key is ignored until this turns
	 * true.
	 */
	private boolean mIsLoadEnd = false;

	/**
	 * APP加载完成
	 */
	private Loader.OnLoadCompleteListener<List<AppEntry>> mCompleteListener = new Loader.OnLoadCompleteListener<List<AppEntry>>() {
		@Override
		public void onLoadComplete(Loader<List<AppEntry>> loader, List<AppEntry> data) {

			// Only the first match is removed; the break stops the loop before the index shift
			// left by remove() matters.
			for (int i = 0; i < data.size(); i++) {
				if ("com.evrotia.diylock".equalsIgnoreCase(data.get(i).getPackageName())) {
					data.remove(i);
					break;
				}
			}
			if (mAdapter != null) {
				mAdapter.setData(data);
				mAdapter.notifyDataSetChanged();
			}
			if (mLoadingDialog != null) {
				mLoadingDialog.cancel();
			}
			int count = mAdapter.mAppEntries.size();
			// When nothing was saved yet, the packages the loader marked selected are copied into
			// mSelectList so the count and finish() see them.
			boolean isFrist = (mSelectList != null && mSelectList.size() == 0);
			for (int i = 0; i < count; i++) {
				AppEntry e = mAdapter.mAppEntries.get(i);
				mSelectAll = mSelectAll & e.getIsSelect();
				if (isFrist && e.getIsSelect()) {
					mSelectList.add(e.getPackageName());
				}
			}
			mSelectAllBox.setChecked(mSelectAll);
			updateCount();
			mSelectAllBox.setClickable(mAccessibilityEnable);
			mIsLoadEnd = true;
		}
	};

	/**
	 * 键盘搜索
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		// Used only to decide whether the left search icon shows.
		CharSequence mCurFilter = null;

		@Override
		public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			// Every keystroke re-filters the adapter; the left icon hides while any text is typed
			// and returns when the field is emptied.
			mCurFilter = !TextUtils.isEmpty(s) ? s : null;
			if (mAdapter != null) {
				mAdapter.getFilter().filter(s);
				mAdapter.notifyDataSetChanged();
			}
			if (mCurFilter != null) {
				mSerachLeftView.setVisibility(View.GONE);
			} else {
				mSerachLeftView.setVisibility(View.VISIBLE);
			}
		}
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}
		@Override
		public void afterTextChanged(Editable arg0) {
		}
	};
	/**
	 * 启动设置的ACTIVITY
	 * 
	 * @param context
	 */
	public static void intent(Context context) {
		// Entry point for other screens; the activity slides in from the bottom.
		Intent intent = new Intent(context, SelectAppActivity.class);
		ActivityAnimationUtil.startActivityWidthAnimation(context, intent,
				ActivityAnimationUtil.AnimationStyle.BOTTOM_IN);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notifier_search_list);
		mInflater = (LayoutInflater) getApplicationContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		mAppListView = (ListView) findViewById(R.id.list);
		mAppListView.setTextFilterEnabled(true);
		mAppListView.setOnScrollListener(this);
		mAppListView.setOnTouchListener(this);
		mAppListView.setOnItemClickListener(this);
		mAdapter = new AppListAdapter(getApplicationContext());
		mAppListView.setAdapter(mAdapter);
		mBackView = (ImageView) findViewById(R.id.search_bar_back);
		mBackView.setOnClickListener(this);
		mSearchIconView = (ImageView) findViewById(R.id.seach_bar_search_icon);
		mSearchIconView.setOnClickListener(this);
		mTitleTextView = (TextView) findViewById(R.id.search_title);
		mTitleTextView.setOnClickListener(this);
		mSeachEditText = (EditText) findViewById(R.id.search_edit_text);
		mSerachLeftView = (ImageView) findViewById(R.id.seach_bar_search_text_icon);
		mSeachEditText.addTextChangedListener(mTextWatcher);

		findViewById(R.id.seach_bar_search_setting).setOnClickListener(this);

		// Must run before the select-all box is made clickable and before the branch at the end of
		// onCreate, since both read mAccessibilityEnable.
		refAccessibility();

		mStartAccLayout = (TextView) findViewById(R.id.start_accessibility);
		mStartAccLayout.setOnClickListener(this);
		mSettingKnow = (TextView) findViewById(R.id.setting_search_konw);
		mSettingKnow.setOnClickListener(this);
		mAllReadySelectView = (TextView) findViewById(R.id.select_item_allready);
		mSelectAllBox = (CheckBox) findViewById(R.id.select_item_all);
		mSelectAllBox.setClickable(mAccessibilityEnable);
		mSelectAllBox.setOnClickListener(this);
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// Loaded before startLoad, because the loader is built with this same list.
		mSelectList = NotifierDBHandler.getInstance(getApplicationContext()).getSavePackages();

		mNotifyView = findViewById(R.id.setting_nofity_konw);
		if (SettingData.getInstance(getApplicationContext()).getBoolean(
				SettingData.SettingKey.TALKBACK_KNOW.toString(), false)) {
			mNotifyView.setVisibility(View.GONE);
		}

		if (!mAccessibilityEnable) {
			showTip();
		} else {
			startLoad();
		}
	}

	/**
	 * Reuses an existing loader; after clear() has nulled it, a new one is made and registered
	 * under id 1. The dialog stays up until the listener cancels it.
	 */
	private void startLoad() {
		if (mAppListLoader == null) {
			mAppListLoader = new AppListLoader(getApplicationContext(), mSelectList);
			mAppListLoader.registerListener(1, mCompleteListener);
		}
		mIsLoadEnd = false;
		showDialog();
		mAppListLoader.startLoading();
	}

	/**
	 * 跳转到提示界面
	 */
	private void showTip() {
		Intent intent = new Intent(this, SelectAppNofityActivity.class);
		startActivity(intent);
		// Dropping the loader before finish() matters because with the service disabled finish()
		// saves nothing to the database and marks app notifying as off.
		clear();
		finish();
	}

	@Override
	protected void onResume() {
		refAccessibility();
		if (mSelectAllBox != null && mSelectList != null && mAdapter != null) {
			// The box shows checked only when every entry is selected and the service is on; for
			// example 5 selected of 5 entries gives checked.
			boolean status = mSelectList.size() == mAdapter.mAppEntries.size() ? true : false;
			mSelectAllBox.setChecked(status && mAccessibilityEnable);
		}
		super.onResume();
	}

	@Override
	protected void onRestart() {
		// Rechecks the service when it was off, then reloads, since onStop's clear() discarded the
		// previous loader.
		if (!mAccessibilityEnable) {
			refAccessibility();
		}
		startLoad();
		super.onRestart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_bar_back:
		case R.id.search_title:
			hideInputMethod();
			finish();
			break;
		case R.id.seach_bar_search_icon:
			mTitleTextView.setVisibility(View.GONE);
			mSeachEditText.setVisibility(View.VISIBLE);
			mSeachEditText.requestFocus();
			inputMethodToggle();

			mSerachLeftView.setVisibility(View.VISIBLE);
			mSearchIconView.setVisibility(View.GONE);
			break;

		case R.id.setting_search_konw:
			SettingData.getInstance(getApplicationContext()).set(
					SettingData.SettingKey.TALKBACK_KNOW.toString(), true);
			if (mNotifyView == null)
				mNotifyView = findViewById(R.id.setting_nofity_konw);
			mNotifyView.setVisibility(View.GONE);
			break;
		case R.id.seach_bar_search_setting:
			try {
				// API 18+ opens notification listener settings, older levels open accessibility
				// settings; clear() drops the loader so returning triggers a fresh load in
				// onRestart.
				if (android.os.Build.VERSION.SDK_INT >= 18) {
					Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
					startActivity(intent);
				} else {
					Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
					startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			clear();
			break;
		case R.id.start_accessibility:
			try {
				Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.select_item_all:
			if (mAccessibilityEnable) {
				// Empties the list, then either deselects every entry (when all were selected) or
				// selects every entry and adds its package, and finally flips mSelectAll.
				int count = mAdapter.mAppEntries.size();
				mSelectList.clear();
				for (int i = 0; i < count; i++) {
					AppEntry e = mAdapter.mAppEntries.get(i);
					if (mSelectAll) {
						e.setIsSelect(false);
						mSelectList.remove(e.getPackageName());
					} else {
						e.setIsSelect(true);
						mSelectList.add(e.getPackageName());
					}
				}
				mSelectAll = !mSelectAll;
				updateCount();
				mAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		// With at least one app chosen and the service on, both notifier flags are set and
		// RESULT_OK returned; otherwise only the app flag is cleared and ISUSENOTIFIER keeps its
		// stored value.
		if (mSelectList.size() > 0 && mAccessibilityEnable) {
			SettingData.getInstance(getApplicationContext()).set(
					SettingData.SettingKey.ISUSENOTIFIERAPP.toString(), true);
			SettingData.getInstance(getApplicationContext()).set(
					SettingData.SettingKey.ISUSENOTIFIER.toString(), true);
			setResult(RESULT_OK);
		} else {
			SettingData.getInstance(getApplicationContext()).set(
					SettingData.SettingKey.ISUSENOTIFIERAPP.toString(), false);
		}
		// The selection reaches the database only while the service is enabled.
		if (mAccessibilityEnable) {
			NotifierDBHandler.getInstance(getApplicationContext()).insertSavePackages(mSelectList);
		}

		// Subscribers get the list whenever ISUSENOTIFIER is stored true, including when it was
		// set on an earlier visit.
		if (SettingData.getInstance(getApplicationContext()).getBoolean(
				SettingData.SettingKey.ISUSENOTIFIER.toString(), false))
			SubjectManager.getInstance().changeUpdate(mSelectList);
		clear();
		super.finish();
	}

	@Override
	public void onBackPressed() {
		// An open search bar is closed first; clearing the text also resets the filter through the
		// text watcher.
		if (mSearchIconView.getVisibility() != View.VISIBLE) {
			mTitleTextView.setVisibility(View.VISIBLE);
			mSeachEditText.setVisibility(View.GONE);
			mSeachEditText.setText("");
			mSerachLeftView.setVisibility(View.GONE);
			mSearchIconView.setVisibility(View.VISIBLE);
		} else {
			// API 14+ goes through finish() so the selection is saved; lower levels only exit once
			// loading has ended.
			if (Build.VERSION.SDK_INT >= 14){
				// 4.0以上直接关闭
				finish();
			}else{
				// 4.0以下做处理
				if (mIsLoadEnd) {
					super.onBackPressed();
				}
			}
		}
	}

	/**
	 * 隐藏输入法
	 */
	private void hideInputMethod() {
		if (mInputMethodManager != null) {
			try {
				// getCurrentFocus() can return null when no view has focus; the catch absorbs the
				// resulting exception.
				mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void inputMethodToggle() {
		try {
			// Toggles the keyboard only while the input method is active for this window.
			if (mInputMethodManager.isActive()) {
				mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 显示加载进度框
	 */
	private void showDialog() {
		// Built once and reused; it cannot be dismissed by the user, so only the load listener or
		// onDestroy closes it.
		if (mLoadingDialog == null) {
			mLoadingDialog = new ProgressDialog(SelectAppActivity.this);
			mLoadingDialog.setMessage(getResources().getString(R.string.setting_search_loading));
			mLoadingDialog.setIndeterminate(true);
			mLoadingDialog.setCanceledOnTouchOutside(false);
			mLoadingDialog.setCancelable(false);
		}
		mLoadingDialog.show();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		clear();
		super.onStop();
	}

	/**
	 * Cancels, unregisters and resets the loader before dropping it, so a late result cannot reach
	 * the listener, and resets mSelectAll for the next load.
	 */
	private void clear() {
		if (mAppListLoader != null) {
			mAppListLoader.cancelLoad();
			mAppListLoader.unregisterListener(mCompleteListener);
			mAppListLoader.reset();
			mAppListLoader = null;
		}
		mSelectAll = true;
	}
	@Override
	protected void onDestroy() {
		// Releases views, the list, the adapter and the dialog, then runs clear() to stop any
		// pending load.
		mAppListView = null;
		mSearchIconView = null;
		mTitleTextView = null;
		mSeachEditText = null;
		mSerachLeftView = null;
		mTextWatcher = null;
		if (mSelectList != null) {
			mSelectList.clear();
			mSelectList = null;
		}
		if (mAdapter != null) {
			mAdapter.onDestroy();
			mAdapter.clear();
			mAdapter = null;
		}
		// 关闭弹出框
		if (mLoadingDialog != null) {
			mLoadingDialog.cancel();
			mLoadingDialog = null;
		}
		clear();
		super.onDestroy();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// Rows are refreshed once scrolling stops.
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		// A touch-down on the list hides the keyboard and collapses the search bar when it is
		// empty; returning false lets the list still scroll and take clicks.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			hideInputMethod();
			String strKey = mSeachEditText.getText() + "";
			if (strKey.length() <= 0) {
				mTitleTextView.setVisibility(View.VISIBLE);
				mSeachEditText.setVisibility(View.GONE);
				mSerachLeftView.setVisibility(View.GONE);
				mSearchIconView.setVisibility(View.VISIBLE);
			}
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Disabled entries ignore clicks. The row's checkbox is toggled through its view holder
		// and the entry and list follow it; select-all is recomputed by comparing sizes, so 4
		// selected of 4 entries gives true.
		AppEntry e = mAdapter.mAppEntries.get(arg2);
		if (e.getEnabled()) {
			AppListAdapter.ViewHolder holder = (AppListAdapter.ViewHolder) arg1.getTag();
			holder.mCheckBox.toggle();
			boolean isSelect = holder.mCheckBox.isChecked();
			e.setIsSelect(isSelect);
			if (isSelect) {
				mSelectList.add(e.getPackageName());
			} else {
				mSelectList.remove(e.getPackageName());
			}
			mSelectAll = mSelectList.size() == mAdapter.mAppEntries.size() ? true : false;
			mSelectAllBox.setChecked(mSelectAll);
			updateCount();
		}
	}

	@Override
	public void onQueryComplet(Cursor cursor) {
		try {
			if (cursor != null) {
				while (cursor.moveToNext()) {
					mSelectList.add(cursor.getString(cursor
							.getColumnIndex("saved_package_name")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	@Override
	public void onInserComplete(Uri uri) {
	}

	@Override
	public void onDeleteComplete(int token) {
	}

	/**
	 * 刷新talkBack
	 */
	private void refAccessibility() {
		// On API 18+ the service counts as enabled when the secure setting
		// enabled_notification_listeners contains this package name; older levels ask Tool
		// instead.
		if (android.os.Build.VERSION.SDK_INT >= 18) {
			String enabledListiners = Settings.Secure.getString(getContentResolver(),
					"enabled_notification_listeners");
			if (enabledListiners != null && enabledListiners.contains(getPackageName())) {
				mAccessibilityEnable = true;
			} else {
				mAccessibilityEnable = false;
			}
		} else {
			mAccessibilityEnable = Tool.isLightFlowAccessibilityEnabled(getApplicationContext());
		}
	}

	/**
	 * 更新个数
	 */
	private void updateCount() {
		// Rebuilds the label from the selection size, for example a template with X and 3 chosen
		// apps shows 3 in its place.
		if (mAllReadySelectView != null) {
			String str = getString(R.string.notifier_select_app_allready);
			mAllReadySelectView.setText(formatStyles(str, mSelectList.size() + ""));
		}
	}

	// 用数字替换文字中的占位符"X"
	private String formatStyles(String str, String number) {
		// String.replace swaps every occurrence, so any other capital X in the template is
		// replaced by the number too.
		String head = "X";
		str = str.replace(head, number);
		return str;
	}
}
