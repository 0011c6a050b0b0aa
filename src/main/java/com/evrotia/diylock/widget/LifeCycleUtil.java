/*
 * Walks a view tree and forwards one lifecycle event to every descendant view that implements
 * LifeCycleInterface. The public overloads start a recursive walk, and callViewMethod maps each
 * enum value to the matching interface method. Views that don't implement the interface are
 * skipped, but their own children are still visited. ONMONITOR carries a Bundle, and it is only
 * forwarded when that Bundle is non-null.
 */
package com.evrotia.diylock.widget;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

public class LifeCycleUtil {
    public static enum LifeCycleName {
        ONSTART, ONSHOW, ONRESUME, ONPAUSE, ONSTOP, ONDESTROY, ONMONITOR
    }

    public static void callChildViewMethod(ViewGroup viewGroup, LifeCycleName lifeCycleName) {
        // A null bundle is passed here, so an ONMONITOR event sent through this overload reaches
        // no view.
        callChildViewMethod(viewGroup, lifeCycleName, null);
    }

    public static void callChildViewMethod(ViewGroup viewGroup, LifeCycleName lifeCycleName,
            Bundle bundle) {
        if (viewGroup == null || lifeCycleName == null) {
            return;
        }
        // Pre-order walk: each child gets the callback before its own descendants. The root group
        // itself is never called, so a root that implements the interface is not notified here.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            callViewMethod(lifeCycleName, view, bundle);
            if (view instanceof ViewGroup) {
                callChildViewMethod(((ViewGroup) view), lifeCycleName, bundle);
            }
        }
    }

    private static void callViewMethod(LifeCycleName lifeCycleName, View view, Bundle bundle) {

        // A view that fails this check is still recursed into by the caller if it is a ViewGroup,
        // so interface views nested inside plain layouts are still reached.
        if (view == null || !(view instanceof LifeCycleInterface)) {
            return;
        }

        switch (lifeCycleName) {
            case ONSTART: {
                ((LifeCycleInterface) view).onStart();
                break;
            }
            case ONSHOW: {
                ((LifeCycleInterface) view).onShow();
                break;
            }
            case ONRESUME: {
                ((LifeCycleInterface) view).onResume();
                break;
            }
            case ONPAUSE: {
                ((LifeCycleInterface) view).onPause();
                break;
            }
            case ONSTOP: {
                ((LifeCycleInterface) view).onStop();
                break;
            }
            case ONDESTROY: {
                ((LifeCycleInterface) view).onDestroy();
                break;
            }
            case ONMONITOR: {
                if (bundle != null) {
                    ((LifeCycleInterface) view).onMonitor(bundle);
                }
                break;
            }
            default:
                break;
        }
    }
}
