/*
 * Keeps a zero-size, undimmed dialog above LockScreenActivity and hands its key, trackball and
 * focus events back to that activity. The activity drives it through lifecycle calls: onResume
 * shows the dialog, onPause hides it, and onDestroy hides it and unregisters its
 * close-system-dialogs receiver. When that receiver sees the global actions reason, it makes the
 * dialog unfocusable and sets a showing mark. lockHome schedules a reset of the window flags 250
 * ms later, which also clears the mark. The dialog passes the mark to the activity on every focus
 * change.
 */
package com.evrotia.goscreenlock.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

/**
 * 全屏管理器
 * 
 */
public class FullScreenManager {

    /**
     * The activity everything is built on; the dialog's receiver is also registered and
     * unregistered through it.
     */
    private LockScreenActivity mActivity = null;
    private HideDialog mHideDialog = null;

    public FullScreenManager(LockScreenActivity activity) {
        this.mActivity = activity;
        // Always true in a new object, so each manager creates a dialog and registers its
        // receiver.
        if (mHideDialog == null) {
            mHideDialog = new HideDialog(mActivity);
            mHideDialog.initReceiver();
        }
    }

    public void onStart() {

    }

    public void onStop() {

    }

    public void onResume() {
        showDialog();
    }

    public void onPause() {
        hideDialog();
    }

    public void onDestroy() {
        destroyFullDialog();
    }

    private void destroyFullDialog() {
        hideDialog();
        if (mHideDialog != null) {
            mHideDialog.unregisterReceiver();
            mHideDialog = null;
        }
    }

    private void hideDialog() {
        if (mHideDialog != null && mHideDialog.isShowing()) {
            mHideDialog.dismiss();
        }
    }

    private void showDialog() {
        if (mHideDialog == null) {
            // A dialog created here after onDestroy has no receiver registered, unlike the ones
            // built in the constructor and in lockHome.
            mHideDialog = new HideDialog(mActivity);
        }
        mHideDialog.show();
    }

    /**
     * 锁定home键
     */
    public void lockHome() {
        if (mHideDialog == null) {
            mHideDialog = new HideDialog(mActivity);
            mHideDialog.initReceiver();
        }
        mHideDialog.lockHome();
    }

    public final class HideDialog extends Dialog {

        private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
        private static final String SYSTEM_DIALOG_REASON_GLOBAL_ACTIONS = "globalactions";
        private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        private LockScreenActivity mLockScreen = null;
        private Handler mhandler = null;
        private Runnable mRun = null;
        private boolean mIsShowingDialog = false;
        private BroadcastReceiver mBatInfoReceiver;

        public HideDialog(LockScreenActivity context) {
            super(context, android.R.style.Theme_Translucent_NoTitleBar);
            mLockScreen = context;
            mLockScreen.setActivityType(this.getWindow());
            final WindowManager.LayoutParams params = this.getWindow().getAttributes();
            // No dim, zero width and height, and bottom gravity leave nothing visible on screen.
            params.dimAmount = 0.0f;
            params.width = 0;
            params.height = 0;
            params.gravity = Gravity.BOTTOM;
            this.getWindow().setAttributes(params);
            // The 0xFFFFFF mask replaces every flag bit in the low 24 bits, so only these three
            // remain there; NOT_TOUCH_MODAL passes touches outside the dialog to the windows
            // behind it.
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    0xFFFFFF);
            this.setOwnerActivity(context);
            // Not cancelable, so Back does not dismiss the dialog.
            this.setCancelable(false);
            mhandler = new Handler();
            // Restores the focusable, not-touch-modal flag set and clears the showing mark;
            // lockHome schedules it.
            mRun = new Runnable() {
                @Override
                public void run() {
                    HideDialog.this.getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                    | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                            0xFFFFFF);
                    mIsShowingDialog = false;
                }
            };
        }

        public void unregisterReceiver() {
            if (mBatInfoReceiver != null) {
                // Registered on the outer activity, so it must be unregistered there; setting it
                // to null makes repeated calls do nothing.
                mActivity.unregisterReceiver(mBatInfoReceiver);
                mBatInfoReceiver = null;
            }
        }

        public void initReceiver() {
            // Each call builds a new receiver and overwrites the field, so unregisterReceiver can
            // only remove the latest one.
            mBatInfoReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // ACTION_CLOSE_SYSTEM_DIALOGS carries a reason extra; when the extra is
                    // missing nothing happens.
                    String action = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                    if (action != null) {
                        if (action.equals(SYSTEM_DIALOG_REASON_GLOBAL_ACTIONS)) {
                            // Replaces NOT_TOUCH_MODAL with NOT_FOCUSABLE so the dialog stops
                            // taking focus, and sets the mark reported on the next focus change.
                            HideDialog.this.getWindow().setFlags(
                                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                                    0xFFFFFF);
                            mIsShowingDialog = true;
                        } else if (action.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                            // home key is not handled here
                        } else if (action.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                            // recent apps are not handled here
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            mActivity.registerReceiver(mBatInfoReceiver, filter);
        }

        @Override
        public final boolean dispatchKeyEvent(KeyEvent event) {
            if (mLockScreen != null) {
                // Keys are handled by the lock screen's own dispatch; with no lock screen set they
                // are reported as consumed.
                return mLockScreen.dispatchKeyEvent(event);
            }
            return true;
        }

        @Override
        public final boolean onTrackballEvent(MotionEvent event) {
            if (mLockScreen != null) {
                return mLockScreen.onTrackballEvent(event);
            }
            return true;
        }

        @Override
        public final void onWindowFocusChanged(boolean hasFocus) {
            if (mLockScreen != null) {
                mLockScreen.onWindowFocusChanged(hasFocus);
                // The showing mark is sent right after the focus change, so the activity gets both
                // together.
                mLockScreen.setIsShowingDialog(mIsShowingDialog);
            }
        }

        public void lockHome() {
            // Posts the reset on the handler of the thread that built the dialog; calling this
            // twice within 250 ms schedules two runs.
            mhandler.postDelayed(mRun, 250);
        }
    }
}
