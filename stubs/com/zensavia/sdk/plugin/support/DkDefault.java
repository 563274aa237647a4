// Stand-in for the host game SDK's action-log upload; here each action log is one log line.
package com.zensavia.sdk.plugin.support;

import android.util.Log;

public class DkDefault {

    private static final String LOG_TAG = "DkDefault";

    public static void reportActionLog(String sdkName, String eventName) {
        Log.i(LOG_TAG, "actionLog " + sdkName + " " + eventName);
    }
}
