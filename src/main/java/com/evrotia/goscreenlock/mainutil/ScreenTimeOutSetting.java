/*
 * Swaps the system screen-off timeout for GO_LOCK_TIME and later restores the value kept in
 * sSavedTimeOut, so setScreemTimeOut must run first.
 */
package com.evrotia.goscreenlock.mainutil;

import android.content.Context;
import android.provider.Settings;

public class ScreenTimeOutSetting {
    private static final int GET_TIME_ERROR = 157;
    private static final int GO_LOCK_TIME = 15197;
    /**
     * The timeout that was in place before setScreemTimeOut replaced it.
     */
    private static int sSavedTimeOut = 15001;

    
    public static boolean setScreemTimeOut(Context context) {
        int temp = Settings.System.getInt(context.getContentResolver(), 
            Settings.System.SCREEN_OFF_TIMEOUT, GET_TIME_ERROR);
        // GET_TIME_ERROR is the fallback for the read, so getting it back means the setting was
        // unavailable.
        if (temp == GET_TIME_ERROR) {
            return false;
        }
        if (temp == GO_LOCK_TIME) {
            return true;
        }
        // Only a timeout of at least GO_LOCK_TIME, or -1, is saved and replaced. For example,
        // 60000 is overwritten, while a shorter 10000 is kept and false is returned.
        if (temp >= GO_LOCK_TIME || temp == -1) {
            sSavedTimeOut = temp;
            return Settings.System.putInt(context.getContentResolver(), 
                Settings.System.SCREEN_OFF_TIMEOUT, GO_LOCK_TIME);
        }
        return false;
    }
    
    public static boolean restScreenTimeOut(Context context) {
        int temp = Settings.System.getInt(context.getContentResolver(), 
            Settings.System.SCREEN_OFF_TIMEOUT,  GET_TIME_ERROR);
        // Restores only while the setting still holds GO_LOCK_TIME, which keeps any timeout
        // changed in between.
        if (temp == GO_LOCK_TIME && temp != GET_TIME_ERROR) {
            int restTime = sSavedTimeOut;
            if (temp != restTime) {
                return Settings.System.putInt(context.getContentResolver(), 
                    Settings.System.SCREEN_OFF_TIMEOUT, restTime);           
            }
        }
        return false;       
    }
}
