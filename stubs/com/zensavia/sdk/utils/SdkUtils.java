// Stand-in for the host game SDK's utilities that the plug-in calls.
package com.zensavia.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.concurrent.TimeUnit;

public class SdkUtils {

    public static long getFirstInstallTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            SdkLogUtils.printStackTrace(e);
            return 0;
        }
    }

    public static long diffDays(long from, long to) {
        return TimeUnit.MILLISECONDS.toDays(to - from);
    }
}
