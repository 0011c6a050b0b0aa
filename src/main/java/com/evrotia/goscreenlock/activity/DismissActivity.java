/*
 * Activity that shows above the system keyguard and asks for it to be dismissed. A static pointer
 * to the live instance lets killSel finish it from elsewhere. It also finishes itself on a
 * DISMISS_LOCK_ACTIVITY_ACTION broadcast, or when it resumes while KeyguardControl reports no
 * lock. While locked, resuming brings a known launcher back to the front when that launcher is the
 * task just below. System bar styling is chosen once in onCreate from the current theme.
 */
package com.evrotia.goscreenlock.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evrotia.goscreenlock.engine.PreviewLoadingManager;
import com.evrotia.goscreenlock.keyguard.KeyguardControl;
import com.evrotia.goscreenlock.mainutil.LogUtil;
import com.evrotia.goscreenlock.mainutil.Machine;
import com.evrotia.goscreenlock.theme.ThemeSkin;
import com.evrotia.goscreenlock.theme.ThemeSkinData;

import java.util.HashSet;
import java.util.List;

public class DismissActivity extends Activity {
    /**
     * Launcher activity class names that onResume may relaunch; matching is by class name only,
     * and the package is taken from the running task.
     */
    private static final HashSet<String> LAUNCHER_ACTIVITIES = new HashSet<String>();

    static {
        LAUNCHER_ACTIVITIES.add("com.evrotia.ggheart.apps.desks.diy.GoLauncher");
        LAUNCHER_ACTIVITIES.add("com.zeroteam.zerolauncher.application.LauncherActivity");
    }

    /**
     * Set in onCreate and cleared in finish; it holds only the latest instance, so killSel acts on
     * that one.
     */
    public static DismissActivity sDismissActivity = null;

    /**
     * Starts false, is set false again in onCreate and is never set true here, so hideSystemUI
     * takes its non-fullscreen branch.
     */
    private boolean mIsFullScreen = false;
    private ThemeSkinData mCurThemeBean = null;
    /**
     * True only when a current theme exists, that theme asks for translucent system bars, and the
     * SDK is above KitKat.
     */
    private boolean mSupportTransSysBar = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.d("DismissActivity", "onCreate");

        sDismissActivity = this;
        mIsFullScreen = false;
        Window win = getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        // FLAG_SHOW_WHEN_LOCKED lets the window appear over the keyguard, and
        // FLAG_DISMISS_KEYGUARD removes a non-secure keyguard once the window is shown.
        params.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        params.flags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        win.setAttributes(params);
        // Keeps the window from interacting with the input method.
        win.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        IntentFilter dismisslockFilter = new IntentFilter("DISMISS_LOCK_ACTIVITY_ACTION");
        // If the first registration throws, the receiver is unregistered and registered again; an
        // exception from that retry is not caught and leaves onCreate.
        try {
            registerReceiver(mDismissReceiver, dismisslockFilter);
        } catch (Exception e) {
            e.printStackTrace();
            unregisterReceiver(mDismissReceiver);
            registerReceiver(mDismissReceiver, dismisslockFilter);
        }
        mCurThemeBean = ThemeSkin.getInstance(getApplicationContext()).getCurThemeData();
        if (mCurThemeBean != null) {
            mSupportTransSysBar = mCurThemeBean.supportTransSysBar()
                    && Machine.IS_SDK_ABOVE_KITKAT;
        }
        // Must come after the theme check above, because hideSystemUI reads mSupportTransSysBar.
        hideSystemUI();
    }

    @Override
    protected void onStart() {
        LogUtil.d("DismissActivity", "onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        LogUtil.d("DismissActivity", "onResume");
        super.onResume();

        // When nothing is locked there is nothing to cover, so the activity closes at once.
        if (!KeyguardControl.getInstance().isLocked()) {
            finish();
        } else {
            // 如果锁屏在前台，则弹起后面的launcher.
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            // Asks for the two most recent tasks and looks at the second one; a result with fewer
            // than two entries is ignored.
            List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(2);
            if (list != null && list.size() == 2) {
                ActivityManager.RunningTaskInfo t = list.get(1);
                if (t != null && t.topActivity != null) {
                    String pkgName = t.topActivity.getPackageName();
                    String activityName = t.topActivity.getClassName();
                    // For example, a task topped by
                    // com.zeroteam.zerolauncher.application.LauncherActivity is relaunched by
                    // explicit component, while any other activity name leaves the task stack
                    // untouched.
                    if (!TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(activityName)
                            && LAUNCHER_ACTIVITIES.contains(activityName)) {
                        // launch the launcher
                        try {
                            Intent i = new Intent();
                            ComponentName cn = new ComponentName(pkgName, activityName);
                            i.setComponent(cn);
                            // NEW_TASK is needed to start an activity outside this task, and
                            // RESET_TASK_IF_NEEDED brings an existing launcher task forward
                            // instead of stacking a new copy.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            startActivity(i);
                        } catch (Exception e) {
                            LogUtil.w("DismissActivity", "cannot start launcher:" + pkgName + "/"
                                    + activityName);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        LogUtil.d("DismissActivity", "onPause");
        super.onPause();
    }

    @Override
    protected void onStop() {
        LogUtil.d("DismissActivity", "onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        LogUtil.d("DismissActivity", "onDestroy");
        // Guarded because unregisterReceiver throws when the receiver is not registered.
        try {
            unregisterReceiver(mDismissReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Finishes whichever instance is recorded. It does nothing when none is recorded, and it logs
     * any exception instead of throwing it.
     */
    public static void killSel() {
        try {
            if (sDismissActivity != null) {
                LogUtil.d("DismissActivity", "killSel");
                sDismissActivity.finish();
            }
        } catch (Exception e) {
            LogUtil.e("DismissActivity", e.toString(), e);
        }
    }
    
    BroadcastReceiver mDismissReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            DismissActivity.this.finish();
        }
    };
    
    @Override
    public void finish() {
        LogUtil.d("DismissActivity", "finish");
        super.finish();
        // Zero enter and exit animations make the activity vanish without a transition; the call
        // has to follow super.finish.
        overridePendingTransition(0, 0);
        // Clearing the pointer keeps killSel from finishing an instance that is already finishing.
        sDismissActivity = null;
    }

    
    @SuppressLint("NewApi")
    private void hideSystemUI() {
        // The full-screen branch hides both bars with sticky immersive mode when the theme allows
        // it, and in every case it marks the window full screen.
        if (mIsFullScreen) {
            if (mSupportTransSysBar) {
                getWindow()
                        .getDecorView()
                        .setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // Otherwise content is laid out under translucent bars. In preview mode, or without
            // theme support, the window is instead forced out of full screen.
            if (mSupportTransSysBar && !PreviewLoadingManager.sIsPreviewMode) {
                getWindow()
                        .getDecorView()
                        .setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
        }
    }
}
