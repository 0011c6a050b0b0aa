/*
 * Process-wide Application that keeps a static pointer to itself. At startup it hands its context
 * to KeyguardControl, asks KeyguardControl to start the service, and forces the boot receiver on.
 */
package com.evrotia.goscreenlock;

import android.app.Application;

import com.evrotia.goscreenlock.keyguard.KeyguardControl;
import com.evrotia.goscreenlock.keyguard.RequestId;
import com.evrotia.goscreenlock.mainutil.LogUtil;
import com.evrotia.goscreenlock.service.KeyguardBootReceiver;

public class ScreenlockApplication extends Application {

    /**
     * Set by the constructor, so once the process is running it holds the instance the framework
     * created.
     */
    public static ScreenlockApplication sINSTANCE;

    public ScreenlockApplication() {
        super();
        sINSTANCE = this;
    }

    /**
     * @return  ScreenlockApplication
     */
    public static ScreenlockApplication getInstance() {
        if (sINSTANCE == null) {
            sINSTANCE = new ScreenlockApplication();
        }
        return sINSTANCE;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d("admod", "ScreenlockApplication 进程id：" + android.os.Process.myPid());
        // The context is handed over before the start-service request below is made.
        KeyguardControl.setAppContext(this);
        KeyguardControl.getInstance().request(RequestId.REQUESTID_START_SERVICE, 0, null);
        // 机锁开机
        KeyguardBootReceiver.forceEnable(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
