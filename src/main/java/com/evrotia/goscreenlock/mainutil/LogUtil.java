/*
 * Thin wrappers over android.util.Log that use a default tag when the tag is null and return Log's
 * result. LOG_ENABLE is a compile-time constant, so setting it to false makes each method return 0
 * and lets the compiler drop the logging branch.
 */
package com.evrotia.goscreenlock.mainutil;

import android.util.Log;

public class LogUtil {
    public static final boolean LOG_ENABLE = true;
    private static final String DEFAULT_LOG_TAG = "Go Locker";
    
    public static int d(String tag, String msg) {
        if (LOG_ENABLE) {
            // A null tag falls back to DEFAULT_LOG_TAG, and msg is passed through unchanged.
            return Log.d(tag == null ? DEFAULT_LOG_TAG : tag, msg);
        } else {
            return 0;
        }
    }
    
    public static int i(String tag, String msg) {
        if (LOG_ENABLE) {
            return Log.i(tag == null ? DEFAULT_LOG_TAG : tag, msg);
        } else {
            return 0;
        }
    }
    
    public static int w(String tag, String msg) {
        if (LOG_ENABLE) {
            return Log.w(tag == null ? DEFAULT_LOG_TAG : tag, msg);
        } else {
            return 0;
        }
    }
    
    public static int e(String tag, String msg) {
        if (LOG_ENABLE) {
            return Log.e(tag == null ? DEFAULT_LOG_TAG : tag, msg);
        } else {
            return 0;
        }
    }
    
    public static int e(String tag, String msg, Throwable tr) {
        if (LOG_ENABLE) {
            return Log.e(tag == null ? DEFAULT_LOG_TAG : tag, msg, tr);
        } else {
            return 0;
        }
    }
}
