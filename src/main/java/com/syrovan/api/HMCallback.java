/*
 * Declares the listener interfaces for events from the SDK layer. Each nested interface has a
 * single method. Seven of the eight are taken as arguments by set or start methods in
 * HMJniInterface. UpgradeDeviceCallback is not a parameter of any method there.
 */
package com.syrovan.api;

public class HMCallback {
    public static interface RenderCallback {
        void onRequest();
    }

    public static interface OSDCallback {
        void onGetOSD(HMDefines.OSDInfo osdInfo);
    }

    public static interface LanSearchCallback {
        void onLanDeviceFound(int errorCode, HMDefines.LanSearchInfo lanSearchInfo);
    }

    public static interface AlarmCallback {
        void onAlarm(int alarmDeviceId, HMDefines.AlarmInfo alarmInfo);
    }

    public static interface NetworkCallback {
        void onNetwork(int state);
    }

    public static interface NativeCrashCallback {
        void onNativeCrash();
    }

    public static interface UpgradeDeviceCallback {
        void onUpgrade(int progress);
    }

    public static interface PushCallback {
        void onPush(int errorCode, HMDefines.PushInfo pushData);
    }
}
