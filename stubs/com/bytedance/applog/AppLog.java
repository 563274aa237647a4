// Stand-in for the AppLog analytics SDK, which is not rebuilt: each call becomes one log line under
// the tag "AppLog", and the same text goes to the InitConfig's ILogger once init has set one.
package com.bytedance.applog;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import org.json.JSONObject;

public class AppLog {

    private static final String LOG_TAG = "AppLog";
    private static IOaidObserver oaidObserver;
    private static ILogger logger;

    public static void setOaidObserver(IOaidObserver observer) {
        oaidObserver = observer;
    }

    public static void init(Context context, InitConfig config) {
        logger = config.getLogger();
        log("init appId = " + config.getAppId() + " channel = " + config.getChannel() + " appName = " + config.getAppName());
        if (oaidObserver != null) {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            oaidObserver.onOaidLoaded(id == null ? null : new IOaidObserver.Oaid(id));
        }
    }

    public static void onResume(Context context) {
        log("onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        log("onPause " + context.getClass().getName());
    }

    public static void setUserUniqueID(String id) {
        log("setUserUniqueID " + id);
    }

    public static void onEventV3(String event, JSONObject params) {
        log("onEventV3 " + event + " " + params);
    }

    private static void log(String msg) {
        Log.i(LOG_TAG, msg);
        if (logger != null) {
            logger.log(msg, null);
        }
    }
}
