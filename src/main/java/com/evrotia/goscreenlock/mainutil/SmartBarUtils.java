/*
 * Hides a device's SmartBar by calling View.setSystemUiVisibility with
 * SYSTEM_UI_FLAG_HIDE_NAVIGATION, and both are looked up by reflection. Detection and lookups run
 * once, at class load. hideSmartBar does nothing on other devices or when a lookup failed.
 */
package com.evrotia.goscreenlock.mainutil;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Hides the Meizu SmartBar.
 */
public class SmartBarUtils {
    private static Field sHideNavigationField;
    
    private static Method sSetSystemUiVisibilityMethod;
    
    /** Whether has a meizu phone */
    private static final boolean MEIZU_SMARTBAR = hasSmartBar();

    static {
        // MEIZU_SMARTBAR is declared above this block, and static initializers run in textual
        // order, so it is already computed here. On other devices both fields stay null.
        if (MEIZU_SMARTBAR) {
            try {
                sSetSystemUiVisibilityMethod = View.class.getMethod("setSystemUiVisibility", int.class);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            
            try {
                sHideNavigationField = View.class.getField("SYSTEM_UI_FLAG_HIDE_NAVIGATION");
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Whether the device has a SmartBar; falls back to the device name when Build.hasSmartBar is unavailable.
     * @return
     */
    public static boolean hasSmartBar() {
        try {
            // Calls a hasSmartBar method on Build when the platform provides one. Any exception,
            // including its absence, falls through to comparing Build.DEVICE against two
            // hard-coded names.
            Method method = Class.forName("android.os.Build").getMethod("hasSmartBar");
            return ((Boolean) method.invoke(null)).booleanValue();
        } catch (Exception e) {
            // ignore
        }
        return Build.DEVICE.equals("mx2") || Build.DEVICE.equals("mx3");
    }
    
    /**
     * @param activity
     */
    public static void hideSmartBar(Activity activity) {
        // Targets the activity's content view. A null result makes the overload return without
        // effect.
        View decorView = activity.findViewById(android.R.id.content);
        hideSmartBar(decorView);
    }
    
    /**
     * Sets SYSTEM_UI_FLAG_HIDE_NAVIGATION on the view via reflection.
     * @param decorView
     */
    public static void hideSmartBar(View decorView) {
        if (!MEIZU_SMARTBAR) {
            return;
        }
        
        if (decorView == null || sSetSystemUiVisibilityMethod == null || sHideNavigationField == null) {
            return;
        }
        
        try {
            Object visibility = null;
            try {
                // A failed read leaves visibility null. The invoke below then throws, and that
                // exception is caught, so nothing changes.
                visibility = sHideNavigationField.get(null);
            } catch (Exception e) {
                // ignore
            }
            sSetSystemUiVisibilityMethod.invoke(decorView, visibility);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    

}
