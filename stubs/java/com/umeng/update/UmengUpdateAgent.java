// Stand-in for the Umeng update SDK (not served): an update check always reports "no update"
// (status 1) to the listener that is set.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    private static UmengUpdateListener listener;

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void update(Context context) {
        if (listener != null) {
            listener.onUpdateReturned(1, null);
        }
    }

    /**
     * Shows nothing here, where Umeng's agent shows an update dialog.
     */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }
}
