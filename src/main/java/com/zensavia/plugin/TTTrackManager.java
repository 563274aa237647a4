/*
 * Wraps the AppLog analytics SDK for a game plugin and gates each tracking call on a shared report
 * decision. checkConstants copies developer settings into TTTrackConstants, and init builds its
 * InitConfig from those same fields, so checkConstants has to run first for the values to take
 * effect. init starts AppLog only when isReport() is true, then registers the plugin with Sdk.
 * Event methods forward to AppLog or GameReportHelper when reporting is on and otherwise only
 * write a logcat line; init, register, login and purchase also send a DkDefault action log.
 */
package com.zensavia.plugin;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.zensavia.sdk.core.Sdk;
import com.zensavia.sdk.core.model.CustomData;
import com.zensavia.sdk.plugin.support.DkDefault;

import org.json.JSONObject;

public class TTTrackManager {

    public static final String LOG_TAG = "TTTrackManager";

    // 参数检查
    public static void checkConstants(Application application) {
        // With no developer data, or with a key absent, the matching field keeps its current
        // value, which starts as the default in TTTrackConstants.
        CustomData customData= Sdk.getInstance().getDeveloperInfo(application);
        if(customData!=null){
            if(customData.contains("TTTRACK_APP_ID")){
                TTTrackConstants.TTTRACK_APP_ID = customData.getString("TTTRACK_APP_ID");
            }
            if(customData.contains("TTTRACK_CHANNEL_ID")){
                TTTrackConstants.TTTRACK_CHANNEL_ID = customData.getString("TTTRACK_CHANNEL_ID");
            }
            if(customData.contains("TTTRACK_APP_NAME")){
                TTTrackConstants.TTTRACK_APP_NAME = customData.getString("TTTRACK_APP_NAME");
            }
            if(customData.contains("TTTRACK_CONTROL_REPORT")){
                // Only the exact string "1" keeps control on; any other value, such as "true",
                // turns it off, which makes isReport() return true unconditionally.
                TTTrackConstants.TTTRACK_CONTROL_REPORT = "1".equals(customData.getString("TTTRACK_CONTROL_REPORT"));
            }
            if(customData.contains("TTTRACK_CONTROL_REPORT_DAYS")){
                TTTrackConstants.TTTRACK_CONTROL_REPORT_DAYS = customData.getInteger("TTTRACK_CONTROL_REPORT_DAYS");
            }

        }
        // Logs the values in effect whether or not developer data was found.
        TTTrackConstants.paramsToString(LOG_TAG);
    }

    /**
     * Control off always reports; control on defers to NEED_REPORT_TTTRACK. With the defaults
     * (control true, flag false) this returns false, so nothing reaches AppLog until the flag
     * becomes true.
     */
    public static boolean isReport() {
        if (!TTTrackConstants.TTTRACK_CONTROL_REPORT) {
            return true;
        } else {
            return TTTrackConstants.NEED_REPORT_TTTRACK;
        }
    }

    private static void reportActionLog(String event_name) {
        // The action log is sent in both cases and only the name differs, so "dk_login" goes out
        // as "dk_login_no" when reporting is off.
        if (!isReport()) {
            event_name = event_name+"_no";
        }
        DkDefault.reportActionLog(TTTrackConstants.SDK_NAME_TT, event_name);
        Log.i(LOG_TAG, "reportActionLog " + event_name);
    }

    // 初始化
    public static void init(Application application) {


        if (isReport()) {
            Log.i(LOG_TAG, "init report");
            // Empty strings are passed when the developer data supplied no app or channel id.
            InitConfig config = new InitConfig(TTTrackConstants.TTTRACK_APP_ID, TTTrackConstants.TTTRACK_CHANNEL_ID);
            config.setAppName(TTTrackConstants.TTTRACK_APP_NAME);
            config.setUriConfig(0);
            config.setEnablePlay(true);
            config.setLogger(new ILogger() {
                @Override
                public void log(String msg, Throwable e) {
                    // The check runs on every message rather than once at init.
                    boolean debug = Sdk.getInstance().isLogEnabled();
                    if (debug) {
                        Log.i(LOG_TAG, "ttlog：" + msg);
                        if (e != null) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            AppLog.setOaidObserver(new IOaidObserver() {
                @Override
                public void onOaidLoaded(IOaidObserver.Oaid oaid) {
                    // A null OAID is ignored; the observer only logs the id.
                    if (oaid != null) {
                        Log.i(LOG_TAG, "ttoaid：" + oaid.id);
                    }
                }
            });
            AppLog.init(application, config);
        } else {
            Log.i(LOG_TAG, "init no report");
        }



        // Runs whether or not AppLog was started, so the plugin is registered with Sdk and the
        // init action logged even when reporting is off.
        Sdk.getInstance().addInitSdk(application, TTTrackConstants.SDK_NAME_TT, 1);
        reportActionLog("dk_init");
    }

    /**
     * Lifecycle forwards are skipped entirely when reporting is off, so AppLog sees no session
     * activity then.
     */
    public static void onResume(Activity activity) {
        if (isReport()) {
            Log.i(LOG_TAG, "onResume report");
            AppLog.onResume(activity);
        } else {
            Log.i(LOG_TAG, "onResume no report");
        }
    }

    public static void onPause(Activity activity) {
        if (isReport()) {
            Log.i(LOG_TAG, "onPause report");
            AppLog.onPause(activity);
        } else {
            Log.i(LOG_TAG, "onPause no report");
        }
    }

    public static void setUserUniqueID(String userUniqueID) {
        if (isReport()) {
            Log.i(LOG_TAG, "setUserUniqueID report");
            // When reporting is off the ID is dropped rather than kept for later.
            AppLog.setUserUniqueID(userUniqueID);
        } else {
            Log.i(LOG_TAG, "setUserUniqueID no report");
        }
    }

    /**
     * Log Event v3
     */
    public static void onEventInit(JSONObject params) {
        if (isReport()) {
            Log.i(LOG_TAG, "onEventInit report");
            // Sends a custom v3 event named dk_init; unlike init, this method sends no DkDefault
            // action log.
            AppLog.onEventV3("dk_init", params);
        } else {
            Log.i(LOG_TAG, "onEventInit no report");
        }
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        if (isReport()) {
            Log.i(LOG_TAG, "onEventRegister report");
            GameReportHelper.onEventRegister(method, isSuccess);
        } else {
            Log.i(LOG_TAG, "onEventRegister no report");
        }
        // Sent after the gated call and regardless of it, with the _no suffix when reporting is
        // off.
        reportActionLog("dk_register");
    }

    public static void onEventLogin(String method, boolean isSuccess) {
        if (isReport()) {
            Log.i(LOG_TAG, "onEventLogin report");
            GameReportHelper.onEventLogin(method, isSuccess);
        } else {
            Log.i(LOG_TAG, "onEventLogin no report");
        }
        reportActionLog("dk_login");
    }

    public static void onEventEnterGame(JSONObject json) {
        if (isReport()) {
            Log.i(LOG_TAG, "onEventEnterGame report");
            // The caller's JSON goes through as the properties of the dk_enter_game event.
            AppLog.onEventV3("dk_enter_game", json);
        } else {
            Log.i(LOG_TAG, "onEventEnterGame no report");
        }
    }

    public static void onEventCreateGameRole(String roleId) {
        if (isReport()) {
            Log.i(LOG_TAG, "onEventCreateGameRole report");
            GameReportHelper.onEventCreateGameRole(roleId);
        } else {
            Log.i(LOG_TAG, "onEventCreateGameRole no report");
        }
    }

    public static void onEventUpdateLevel(int level) {
        if (isReport()) {
            Log.i(LOG_TAG, "onEventUpdateLevel report");
            GameReportHelper.onEventUpdateLevel(level);
        } else {
            Log.i(LOG_TAG, "onEventUpdateLevel no report");
        }
    }

    public static void onEventExitGame(JSONObject json) {
        if (isReport()) {
            Log.i(LOG_TAG, "onEventExitGame report");
            AppLog.onEventV3("dk_exit_game", json);
        } else {
            Log.i(LOG_TAG, "onEventExitGame no report");
        }
    }

    public static void onEventPurchase(String content_type, String content_name, String content_id, int content_num,
                                       String payment_channel, String currency_type, boolean is_succ, int currency_amount) {
        if (isReport()) {
            Log.i(LOG_TAG, "onEventPurchase report");
            // Arguments are passed in the order they arrive; the dk_pay action log follows whether
            // or not the purchase was reported.
            GameReportHelper.onEventPurchase(content_type, content_name, content_id, content_num, payment_channel, currency_type, is_succ, currency_amount);
        } else {
            Log.i(LOG_TAG, "onEventPurchase no report");
        }
        reportActionLog("dk_pay");
    }
}
