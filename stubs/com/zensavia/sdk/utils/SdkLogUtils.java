// Stand-in for the host game SDK's log helper.
package com.zensavia.sdk.utils;

import android.util.Log;

public class SdkLogUtils {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void printStackTrace(Throwable e) {
        Log.e("SdkLogUtils", "exception", e);
    }
}
