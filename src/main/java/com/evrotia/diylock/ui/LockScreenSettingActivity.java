/*
 * Builds a settings screen of clickable rows whose state lives in the default SharedPreferences.
 * The rows are a switch that starts or stops the lock service, a row that opens the system
 * password or developer settings, an emergency-unlock row that picks a type from a string array,
 * and an about row. initNewSettingItem gives all rows one listener, which routes through
 * onDispathClick by view id. The emergency type is stored as a long index into
 * R.array.go_lock_emergency_unlock_types. setGOLockEmergencyUnlockType writes that index and
 * refreshes the row summary through getGOLockEmergencyUnlockSummary.
 */
package com.evrotia.diylock.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.diylock.R;
import com.evrotia.diylock.ui.custom.LDrawable;
import com.evrotia.diylock.utils.Machine;
import com.evrotia.goscreenlock.keyguard.KeyguardControl;
import com.evrotia.goscreenlock.keyguard.RequestId;

public class LockScreenSettingActivity extends Activity {

	private RelativeLayout mGOLockStartLocker = null;
	private RelativeLayout mSystemLockGuide = null;
	private RelativeLayout mAboutiLocker = null;

	/**
	 * Set once from Machine.isMIUI. It picks which settings screen the unlock row opens and that
	 * row's summary, and it is passed on to SystemClockDialogActivity.
	 */
	private boolean mIsXiaomi = false;

	private ImageView mCheckBoxSwitch;

	private SharedPreferences mSharedPreferences = null;

	/**
	 * Preference key of a boolean that reads as true until initmStartEmergenceText has run once.
	 */
	public static final String ISUSELOCKEMERGENT = "mIsUseLockEmergent";
	private RelativeLayout mStartEmergence = null;

	/**
	 * Preference key of a long holding the chosen index into
	 * R.array.go_lock_emergency_unlock_types; every read here defaults to 1.
	 */
	public static final String EMERGENCYUNLOCKTYPE = "mEmergencyUnlockType";

	private CommonListDiaLog mCommonListDiaLog = null;
	private CommonRadioButtonListAdapter mAdapter = null;

	/**
	 * A single listener serves every row, so adding a row means adding its id as a case in
	 * onDispathClick.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onDispathClick(v);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lockscreen_new_setting);
		initNewSettingItem();
	}

	private void initNewSettingItem() {
		// Preferences must be loaded first, because the switch state, the emergency row and the
		// click handler all read them.
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		mIsXiaomi = Machine.isMIUI(getApplicationContext());

		// 启动锁屏
		mGOLockStartLocker = (RelativeLayout) findViewById(R.id.start_go_lock_key);
		mGOLockStartLocker.setOnClickListener(mOnClickListener);

		mCheckBoxSwitch = (ImageView) findViewById(R.id.checkbox_img);

		// The flag defaults to true, so a fresh install shows the switch on; onDispathClick reads
		// it with the same default so the two agree.
		boolean isUseILocker = mSharedPreferences.getBoolean(
				getString(R.string.go_lock_setting_isuse), true);
		if (isUseILocker) {
			mCheckBoxSwitch.setImageResource(R.drawable.switch_on);
		} else {
			mCheckBoxSwitch.setImageResource(R.drawable.switch_off);
		}

		// 解锁设置
		mSystemLockGuide = (RelativeLayout) findViewById(R.id.go_lock_system_lock_key);
		// On API level 14 and below the row is hidden, although its listener is still attached.
		if (Build.VERSION.SDK_INT <= 14) {
			mSystemLockGuide.setVisibility(View.GONE);
		}
		mSystemLockGuide.setOnClickListener(mOnClickListener);
		// Only the summary text differs by platform; the title is the same.
		if (!mIsXiaomi) {
			initMySummaryPreference(mSystemLockGuide,
					getString(R.string.go_lock_system_lock_disable_title),
					getString(R.string.go_lock_system_lock_disable_summery));
		} else {
			initMySummaryPreference(mSystemLockGuide,
					getString(R.string.go_lock_system_lock_disable_title),
					getString(R.string.xiaomi_setting_go_develop));
		}

		// 紧急解锁
		mStartEmergence = (RelativeLayout) findViewById(R.id.start_emergency_button_key);
		mStartEmergence.setOnClickListener(mOnClickListener);
		// This must come after mStartEmergence is found, because it fills in that row's title and
		// summary.
		initmStartEmergenceText();

		// 关于iLocker
		mAboutiLocker = (RelativeLayout) findViewById(R.id.ilocker_about_key);
		mAboutiLocker.setOnClickListener(mOnClickListener);

		initTitle();
	}

	private void initTitle() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.locker_normal_settings);
		ImageView backkey = (ImageView) findViewById(R.id.back);
		backkey.setBackgroundDrawable(new LDrawable());
	}

	/**
	 * Each case handles one row id, unknown ids fall through to default, and the result is always
	 * true.
	 */
	private boolean onDispathClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.start_go_lock_key: {
			if (mSharedPreferences != null) {
				boolean isUseILocker = mSharedPreferences.getBoolean(
						getString(R.string.go_lock_setting_isuse), true);
				SharedPreferences.Editor edit = mSharedPreferences.edit();
				// Flips the stored flag. For example, a stored true (or a missing value) becomes
				// false, the switch image turns off and the stop-service request is sent; either
				// branch is committed below.
				if (!isUseILocker) {
					edit.putBoolean(getString(R.string.go_lock_setting_isuse), true);
					mCheckBoxSwitch.setImageResource(R.drawable.switch_on);
					KeyguardControl.getInstance().request(RequestId.REQUESTID_START_SERVICE, 1, null);
				} else {
					edit.putBoolean(getString(R.string.go_lock_setting_isuse), false);
					mCheckBoxSwitch.setImageResource(R.drawable.switch_off);
					KeyguardControl.getInstance().request(RequestId.REQUESTID_STOP_SERVICE, 0, null);
				}
				edit.commit();
			}
		}
			break;
		case R.id.go_lock_system_lock_key: {
			// Exceptions from startActivity, such as no activity handling the action, are printed
			// and the screen stays as it was.
			try {
				if (mIsXiaomi) {
					Intent intent = new Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
					startActivity(intent);
				} else {
					Intent intentSystemLock = new Intent("android.app.action.SET_NEW_PASSWORD");
					startActivity(intentSystemLock);
				}

				// When Machine.isUsrSystemLock is false, a guide activity is started 600 ms later,
				// so it appears above the settings screen that was just launched.
				if (!Machine.isUsrSystemLock(getApplicationContext())) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(LockScreenSettingActivity.this,
									SystemClockDialogActivity.class);
							intent.putExtra("isxiaomi", mIsXiaomi);
							startActivity(intent);
						}
					}, 600);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			break;
		case R.id.start_emergency_button_key: {
			// A new dialog and adapter are built on every click; they are kept in fields so the
			// inner listeners below can reach them.
			mCommonListDiaLog = new CommonListDiaLog(this);
			mCommonListDiaLog.setContentView(R.layout.golocker_setting_dialog_for_singleormulti_choice);
			mCommonListDiaLog.setTitle(getString(R.string.go_lock_emergency_unlock));
			mCommonListDiaLog.setMessageVisibility(View.GONE);
			mCommonListDiaLog.findViewById(R.id.next).setVisibility(View.GONE);

			View.OnClickListener cancelButtonOnClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 取消按钮
					mCommonListDiaLog.dismiss();
				}
			};

			mCommonListDiaLog.setCancelButtonOnClickListener(cancelButtonOnClickListener);
			ListView listView = (ListView) mCommonListDiaLog.findViewById(R.id.list_view);
			mAdapter = new CommonRadioButtonListAdapter(this);
			mAdapter.setValueList(getResources().getStringArray(
					R.array.go_lock_emergency_unlock_types));

			View.OnClickListener onlcickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 单选框按钮
					if (v.getTag() != null && v.getTag() instanceof CommonRadioButtonListAdapter.Data) {
						int pos = ((CommonRadioButtonListAdapter.Data) v.getTag()).pos;
						mAdapter.mNowPosition = pos;
						mSharedPreferences.edit().putLong(EMERGENCYUNLOCKTYPE, pos).commit();
						setGOLockEmergencyUnlockType(pos);
						mCommonListDiaLog.dismiss();
					}
				}
			};
			// Preselects the stored type, or index 1 when nothing is stored yet.
			mAdapter.mNowPosition = (int) mSharedPreferences.getLong(EMERGENCYUNLOCKTYPE, 1);
			mAdapter.setItemOnclickListener(onlcickListener);
			listView.setAdapter(mAdapter);
			// A cache colour hint of 0 is transparent.
			listView.setCacheColorHint(0);

			mCommonListDiaLog.show();
		}
			break;
		case R.id.ilocker_about_key: {
			startActivity(new Intent(this, LockScreenAboutActivity.class));
		}
			break;

		default:
			break;
		}
		return true;
	}

	/**
	 * 设置RelativeLayout型Preference的布局
	 */
	protected void initMySummaryPreference(RelativeLayout myPreference, String title,
			String summary) {
		// The summary is set before the title because the title step reads the same summary to
		// decide whether to centre itself vertically.
		setMySummaryPreferenceSummary(myPreference, summary);
		setMySummaryPreferenceTitle(myPreference, title, summary);
	}

	/**
	 * 设置RelativeLayout型Preference的布局
	 */
	protected void setMySummaryPreferenceSummary(RelativeLayout myPreference, String summary) {
		// A row without a summary view is left untouched; a null summary hides the view and any
		// other value shows it.
		TextView preference_summary = (TextView) myPreference.findViewById(R.id.preference_summary);
		if (preference_summary != null) {
			if (summary == null) {
				preference_summary.setVisibility(View.GONE);
			} else {
				preference_summary.setText(summary);
				preference_summary.setVisibility(View.VISIBLE);
			}
		}
	}

	protected void setMySummaryPreferenceTitle(RelativeLayout myPreference, String title,
			String summary) {
		TextView preference_title = (TextView) myPreference.findViewById(R.id.preference_title);
		if (preference_title != null) {
			preference_title.setText(title);
		}
		// With no summary line, the title is centred vertically in the row.
		if (summary == null) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) preference_title
					.getLayoutParams();
			params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			preference_title.setLayoutParams(params);
		}
	}

	/**
	 * 初始化锁屏 紧急解锁的模式
	 */
	private void initmStartEmergenceText() {
		// ISUSELOCKEMERGENT defaults to true and is written as false here, so only the first
		// start of this screen stores type 1 through setGOLockEmergencyUnlockType; later starts
		// keep the user's choice.
		if (mSharedPreferences.getBoolean(ISUSELOCKEMERGENT, true)) {
			mSharedPreferences.edit().putLong(EMERGENCYUNLOCKTYPE, 1);
			mSharedPreferences.edit().putBoolean(ISUSELOCKEMERGENT, false).commit();
			mSharedPreferences.edit().commit();
			setGOLockEmergencyUnlockType(1);
		}
		// The summary is null when the stored index falls outside the array, and
		// initMySummaryPreference then hides the summary line.
		String temp = getGOLockEmergencyUnlockSummary();
		initMySummaryPreference(mStartEmergence,
				getString(R.string.go_lock_emergency_unlock), temp);
	}

	/**
	 * 获取目前紧急解锁的模式
	 */
	private String getGOLockEmergencyUnlockSummary() {
		String unlockType = null;
		// For example, a stored 2 with a three-entry array returns entry 2, while 5 or -1 returns
		// null.
		int type = (int) mSharedPreferences.getLong(EMERGENCYUNLOCKTYPE, 1);
		String[] unlockTypes = getResources().getStringArray(R.array.go_lock_emergency_unlock_types);
		if (type < unlockTypes.length && type >= 0) {
			unlockType = unlockTypes[type];
		}
		return unlockType;
	}

	/**
	 * 设置目前界面上呈现的紧急解锁模式
	 */
	private void setGOLockEmergencyUnlockType(int value) {
		// Only 0, 1 and 2 are handled; any other value leaves the preference and the summary
		// unchanged.
		switch (value) {
		case 0: {
			mSharedPreferences.edit().putLong(EMERGENCYUNLOCKTYPE, 0).commit();
			setMySummaryPreferenceSummary(mStartEmergence, getGOLockEmergencyUnlockSummary());
		}
			break;
		case 1: {
			mSharedPreferences.edit().putLong(EMERGENCYUNLOCKTYPE, 1).commit();
			setMySummaryPreferenceSummary(mStartEmergence, getGOLockEmergencyUnlockSummary());
		}
			break;
		case 2: {
			mSharedPreferences.edit().putLong(EMERGENCYUNLOCKTYPE, 2).commit();
			setMySummaryPreferenceSummary(mStartEmergence, getGOLockEmergencyUnlockSummary());
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Finishes the activity when the view with id back is clicked and ignores every other id.
	 */
	public void onClickEvent(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.back: {
			finish();
		}
			break;

		default:
			break;
		}
	}

}
