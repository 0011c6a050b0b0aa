/*
 * Declares a device admin receiver that keeps every default DeviceAdminReceiver callback.
 */
package com.evrotia.goscreenlock.activity;

import android.app.admin.DeviceAdminReceiver;

public class LockScreenReceiver extends DeviceAdminReceiver {
}
