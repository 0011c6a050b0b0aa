/*
 * Holds lock-screen settings as process-wide static fields, which init fills from a Bundle in one
 * pass and other code reads directly.
 */
package com.evrotia.diylock.utils;

import android.os.Bundle;

public class Config {

    public static boolean sIsDisplayDate = true;
    public static String sDateFormat = null;

    public static boolean sIsLockSound = true;

    public static boolean sIsUnlockSound = true;

    public static boolean sIsQuake = true;

    /**
     * init does not set this field, nor sIsRef, sIsGUI or sIsGUIClick below.
     */
    public static int sQuakeIndex = 0;

    public static String sThemeName = null;

    public static boolean sIsTime24 = false;

    public static int sCall = 0;

    public static int sSms = 0;

    public static int sBatteryState = 0;

    public static int sBatteryLevel = 100;

    public static boolean sLockBG = true;

    public static boolean sIsFullScreen = false;
    
    public static boolean sIsUseCache = false;
    
    public static boolean sIsRef = false;
    
    public static boolean sIsGUI = false;
    
    public static boolean sIsGUIClick = false;
    
    /**
     * A null bundle leaves every field as it was. With a non-null bundle, each key that is missing
     * resets its field to the Bundle default of false, 0 or null, so an absent batterylevel gives
     * 0 rather than 100.
     */
    public static void init(Bundle bundle) {
        if(bundle != null){
            sIsDisplayDate = bundle.getBoolean("isdisplaydate");
            sDateFormat = bundle.getString("dateformat");
            sIsLockSound = bundle.getBoolean("islocksound");
            sIsUnlockSound = bundle.getBoolean("isunlocksound");
            sIsQuake = bundle.getBoolean("isquake");
            sThemeName = bundle.getString("name");
            // The 24-hour flag is stored as an int, and only 1 means true.
            sIsTime24 = bundle.getInt("istime24") == 1;
            sCall = bundle.getInt("call");
            sSms = bundle.getInt("sms");
            sBatteryState = bundle.getInt("batterystate");
            sBatteryLevel = bundle.getInt("batterylevel");
            // Inverted: lockbg equal to 0, or an absent key, makes sLockBG true, and any other
            // value makes it false.
            sLockBG = bundle.getInt("lockbg") != 0 ? false : true;
            sIsFullScreen = bundle.getBoolean("isfullscreen");
            sIsUseCache = bundle.getBoolean("useCache", false);
        }
    }
}
