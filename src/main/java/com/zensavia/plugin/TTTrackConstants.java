/*
 * Holds static, mutable settings for the tracking plugin, which TTTrackManager fills from
 * developer data and reads before each gated tracking call.
 */
package com.zensavia.plugin;

import android.util.Log;

public class TTTrackConstants {
    public static String SDK_NAME_TT = "tttrack";
    public static String TTTRACK_APP_ID = "";
    public static String TTTRACK_CHANNEL_ID = "";
    public static String TTTRACK_APP_NAME = "";
    /**
     * When false, reports go out unconditionally; when true, NEED_REPORT_TTTRACK decides.
     */
    public static boolean TTTRACK_CONTROL_REPORT = true;
    public static int TTTRACK_CONTROL_REPORT_DAYS = 8;
    public static boolean NEED_REPORT_TTTRACK = false; // 是否上报,初始为false,需要判断,根据情况改变

    public static void paramsToString(String LOG_TAG) {
        Log.i(LOG_TAG, "params: " + "TTTRACK_APP_ID = " + TTTRACK_APP_ID + " TTTRACK_CHANNEL_ID = " + TTTRACK_CHANNEL_ID + " TTTRACK_APP_NAME = " + TTTRACK_APP_NAME);
    }
}
