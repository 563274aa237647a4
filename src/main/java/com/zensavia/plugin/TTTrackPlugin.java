/*
 * Forwards SDK plugin events to TTTrackManager. The constructor reads the current activity from
 * Sdk and checks constants. It then settles a stored flag that decides whether reporting stays on,
 * initialises the tracker, and hooks the activity's resume and pause into it. onEvent maps numeric
 * event ids to private handlers; each logs a JSON summary and forwards only successful or non-null
 * cases to TTTrackManager. A payment needs onStartEvent with id 10 first, because that call stores
 * the PayParams the later pay event reads.
 */
package com.zensavia.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zensavia.sdk.core.Sdk;
import com.zensavia.sdk.core.callback.DkActivityCallback;
import com.zensavia.sdk.core.model.CustomData;
import com.zensavia.sdk.core.model.param.PayParams;
import com.zensavia.sdk.core.model.param.RoleInfoParams;
import com.zensavia.sdk.core.model.result.UserInfo;
import com.zensavia.sdk.plugin.impl.ITrackPlugin;
import com.zensavia.sdk.utils.SdkLogUtils;
import com.zensavia.sdk.utils.SdkUtils;
import com.zensavia.ui.helper.LoginHelper;

import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * isSupportMethod and invokeMethod reach this class's public methods by name through reflection,
 * so renaming or removing a public method changes what callers can reach.
 */
public class TTTrackPlugin implements ITrackPlugin {

    public static final String LOG_TAG = "TTTrackPlugin";
    /**
     * getTrackPayConfig overwrites this on each pay event when the track config has a report_money
     * key; otherwise it keeps its last value, so a configured amount carries over to later
     * payments.
     */
    private float report_money = 0; //默认上报原价，-1 不上报
    /**
     * Holds the result of the last init event (id 1) and stays false until one arrives;
     * checkNeedReportTTTrack(true) replays it after re-initialising on registration.
     */
    private boolean isInitSuccess = false;
    /**
     * Only onStartEvent sets or clears this, for id 10, and only pay event 10 in onEvent reads it,
     * so a pay result reports the parameters of the most recent pay start.
     */
    private PayParams payParams; //支付参数，支付成功时上报

    /**
     * Sdk must already hold an activity and an application, because init reads both at once; the
     * activity taken here is the one handed to the resume and pause hooks for the whole life of
     * this plugin.
     */
    public TTTrackPlugin() {
        SdkLogUtils.i(LOG_TAG, "init plugin");
        init(Sdk.getInstance().getActivity());
    }

    /**
     * Order matters: constants are checked first, then the stored reporting flag is settled with
     * isRegister false, which can switch it off past the day limit, and only then is the tracker
     * initialised.
     */
    private void init(final Activity activity) {
        //校验参数
        TTTrackManager.checkConstants(Sdk.getInstance().getApplication());
        //检测是否需要上报
        checkNeedReportTTTrack(false);
        //初始化
        TTTrackManager.init(Sdk.getInstance().getApplication());
        //绑定activity生命周期
        Sdk.getInstance().setActivityCallback(new DkActivityCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                SdkLogUtils.i(LOG_TAG, "ActivityCallback：onActivityResult");
            }

            @Override
            public void onCreate(Bundle savedInstanceState) {
                SdkLogUtils.i(LOG_TAG, "ActivityCallback：onCreate");
            }

            @Override
            public void onStart() {
                SdkLogUtils.i(LOG_TAG, "ActivityCallback：onStart");
            }

            @Override
            public void onResume() {
                SdkLogUtils.i(LOG_TAG, "ActivityCallback：onResume");
                // Passes the activity captured at construction, not anything supplied by the
                // callback.
                TTTrackManager.onResume(activity);
            }

            @Override
            public void onPause() {
                SdkLogUtils.i(LOG_TAG, "ActivityCallback：onPause");
                TTTrackManager.onPause(activity);
            }

            @Override
            public void onStop() {
                SdkLogUtils.i(LOG_TAG, "ActivityCallback：onStop");
            }

            @Override
            public void onRestart() {
                SdkLogUtils.i(LOG_TAG, "ActivityCallback：onRestart");
            }

            @Override
            public void onDestroy() {
                SdkLogUtils.i(LOG_TAG, "ActivityCallback：onDestroy");
            }

            @Override
            public void onNewIntent(Intent intent) {
                SdkLogUtils.i(LOG_TAG, "ActivityCallback：onNewIntent");
            }

            @Override
            public void onBackPressed() {
                SdkLogUtils.i(LOG_TAG, "ActivityCallback：onBackPressed");
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                SdkLogUtils.i(LOG_TAG, "ActivityCallback：onConfigurationChanged");
            }
        });
    }

    /**
     * The JSON is built only for the log; a success also passes it to TTTrackManager.onEventInit,
     * while a failure makes no tracker call.
     */
    private void onEventInit(boolean is_success) {
        JSONObject actionParam = new JSONObject();
        // put declares JSONException, so the try is needed to compile; with a fixed key and a
        // boolean value it does not throw here.
        try {
            actionParam.put("is_success", is_success);
        } catch (Exception e) {
            SdkLogUtils.printStackTrace(e);
        }
        SdkLogUtils.i(LOG_TAG, "onEventInit actionParam：" + actionParam.toString());
        if (is_success) { //初始化成功
            TTTrackManager.onEventInit(actionParam);
        }
    }

    /**
     * Forwards only when registration succeeded and userInfo is non-null. The tracker's user id
     * comes from LoginHelper.getUserId rather than from userInfo, and it is set before the
     * register event is sent, together with userInfo.userfrom and the success flag.
     */
    private void onEventRegister(boolean is_success, UserInfo userInfo) {
        JSONObject actionParam = new JSONObject();
        try {
            actionParam.put("is_success", is_success);
            if (userInfo != null) {
                actionParam.put("user_info", userInfo.toString());
            }
        } catch (Exception e) {
            SdkLogUtils.printStackTrace(e);
        }
        SdkLogUtils.i(LOG_TAG, "onEventRegister actionParam：" + actionParam.toString());
        if (is_success && (userInfo != null)) { //注册成功
            String userId = LoginHelper.getUserId();
            TTTrackManager.setUserUniqueID(userId);
            TTTrackManager.onEventRegister(userInfo.userfrom, is_success);

        }
    }

    /**
     * Same flow as registration: on success with non-null userInfo, the user id from LoginHelper
     * is set first, then the login event is sent with userInfo.userfrom.
     */
    private void onEventLogin(boolean is_success, UserInfo userInfo) {
        JSONObject actionParam = new JSONObject();
        try {
            actionParam.put("is_success", is_success);
            if (userInfo != null) {
                actionParam.put("user_info", userInfo.toString());
            }
        } catch (Exception e) {
            SdkLogUtils.printStackTrace(e);
        }
        SdkLogUtils.i(LOG_TAG, "onEventLogin actionParam：" + actionParam.toString());
        if (is_success && (userInfo != null)) { //登录成功
            String userId = LoginHelper.getUserId();
            TTTrackManager.setUserUniqueID(userId);
            TTTrackManager.onEventLogin(userInfo.userfrom, is_success);
        }
    }

    /**
     * A successful logout only clears the tracker's user id with null; no event is sent.
     */
    private void onEventLogout(boolean is_success) {
        JSONObject actionParam = new JSONObject();
        try {
            actionParam.put("is_success", is_success);
        } catch (Exception e) {
            SdkLogUtils.printStackTrace(e);
        }
        SdkLogUtils.i(LOG_TAG, "onEventLogout actionParam：" + actionParam.toString());
        if (is_success) { //登出成功
            TTTrackManager.setUserUniqueID(null);
        }
    }

    /**
     * Like logout, a successful switch clears the user id; the next login or registration sets the
     * new one.
     */
    private void onEventSwitchAccount(boolean is_success) {
        JSONObject actionParam = new JSONObject();
        try {
            actionParam.put("is_success", is_success);
        } catch (Exception e) {
            SdkLogUtils.printStackTrace(e);
        }
        SdkLogUtils.i(LOG_TAG, "onEventSwitchAccount actionParam：" + actionParam.toString());
        if (is_success) { //切换成功
            TTTrackManager.setUserUniqueID(null);
        }
    }

    /**
     * The role info reaches the tracker as its toString under role_info; with null roleInfoParams
     * an empty JSON is logged and nothing is sent.
     */
    private void onEventEnterGame(RoleInfoParams roleInfoParams) {
        JSONObject actionParam = new JSONObject();
        if (roleInfoParams != null) {
            try {
                actionParam.put("role_info", roleInfoParams.toString());
            } catch (Exception e) {
                SdkLogUtils.printStackTrace(e);
            }
        }
        SdkLogUtils.i(LOG_TAG, "onEventEnterGame actionParam：" + actionParam.toString());
        if (roleInfoParams != null) {
            TTTrackManager.onEventEnterGame(actionParam);
        }
    }

    /**
     * Unlike enter and exit game, only the role id goes to the tracker; the JSON here is just for
     * the log.
     */
    private void onEventCreateRole(RoleInfoParams roleInfoParams) {
        JSONObject actionParam = new JSONObject();
        if (roleInfoParams != null) {
            try {
                actionParam.put("role_info", roleInfoParams.toString());
            } catch (Exception e) {
                SdkLogUtils.printStackTrace(e);
            }
        }
        SdkLogUtils.i(LOG_TAG, "onEventCreateRole actionParam：" + actionParam.toString());
        if (roleInfoParams != null) {
            TTTrackManager.onEventCreateGameRole(roleInfoParams.getRoleId());
        }
    }

    /**
     * Only the role level is passed to the tracker; a null roleInfoParams logs an empty JSON and
     * sends nothing.
     */
    private void onEventLevelUp(RoleInfoParams roleInfoParams) {
        JSONObject actionParam = new JSONObject();
        if (roleInfoParams != null) {
            try {
                actionParam.put("role_info", roleInfoParams.toString());
            } catch (Exception e) {
                SdkLogUtils.printStackTrace(e);
            }
        }
        SdkLogUtils.i(LOG_TAG, "onEventLevelUp actionParam：" + actionParam.toString());
        if (roleInfoParams != null) {
            TTTrackManager.onEventUpdateLevel(roleInfoParams.getRoleLevel());
        }
    }

    /**
     * Same shape as enter game: the JSON with role_info goes to TTTrackManager.onEventExitGame
     * only when roleInfoParams is non-null.
     */
    private void onEventExitGame(RoleInfoParams roleInfoParams) {
        JSONObject actionParam = new JSONObject();
        if (roleInfoParams != null) {
            try {
                actionParam.put("role_info", roleInfoParams.toString());
            } catch (Exception e) {
                SdkLogUtils.printStackTrace(e);
            }
        }
        SdkLogUtils.i(LOG_TAG, "onEventExitGame actionParam：" + actionParam.toString());
        if (roleInfoParams != null) {
            TTTrackManager.onEventExitGame(actionParam);
        }
    }

    /**
     * The config is read again on every call, so the amount below uses the latest report_money
     * from the track config.
     */
    private void onEventPay(boolean is_success, PayParams payParams) {
        getTrackPayConfig(); //读取上报金额配置

        if (payParams != null) {
            try {
                float price = payParams.getPrice();
                // content_type and payment_channel are always passed as null; every other field
                // comes from payParams.
                String content_type = null;
                String content_name = payParams.getProductName();
                String content_id = payParams.getProductId();
                int amount = payParams.getCount();
                String payment_channel = null;
                String virtual_currency = payParams.getCurrencyName();
                // The cast truncates toward zero, e.g. a price of 6.99 becomes 6.
                int price_new = (int) price;

                SdkLogUtils.i(LOG_TAG, "onEventPay price：" + price);

                //支付完成，上传字段如下
                if (report_money != -1) {
                    // A report_money of -1 skips reporting. A value of 0 keeps the truncated
                    // product price, and any other value replaces it: report_money 30.0 with price
                    // 6.99 reports 30. The float comparisons are exact, so only those exact config
                    // values take the special paths.
                    if (report_money != 0) {
                        price_new = (int) report_money;
                    }
                    SdkLogUtils.i(LOG_TAG, "onEventPay report_price：" + price_new);
                    // With reporting on, a failed payment is still only logged and never sent.
                    if (is_success) {
                        TTTrackManager.onEventPurchase(content_type, content_name, content_id, amount, payment_channel, virtual_currency, is_success, price_new);
                    }
                } else {
                    SdkLogUtils.i(LOG_TAG, "onEventPay no report");
                }
            } catch (Exception e) {
                SdkLogUtils.printStackTrace(e);
            }
        } else {
            SdkLogUtils.i(LOG_TAG, "onEventPay payParams == null");
        }
    }

    /**
     * 读取配置中的上报金额
     */
    private void getTrackPayConfig() {
        // With no track config or no report_money key, the field keeps its current value, which
        // starts at 0.
        CustomData trackConfigInfo = Sdk.getInstance().getTrackConfigInfo();
        if (trackConfigInfo != null) {
            if (trackConfigInfo.contains("report_money")) {
                report_money = trackConfigInfo.getFloat("report_money");
                SdkLogUtils.i(LOG_TAG, "report_money：" + report_money);
            }
        }
    }

    /**
     * 检测是否需要上报数据
     * 1、TTTRACK_CONTROL_REPORT 为 true 时才控制接入
     * 2、注册时写入接入标识并重新初始化
     * 3、否则读取本地接入标识，若首次安装时间超过 TTTRACK_CONTROL_REPORT_DAYS 天则取消接入
     */
    private void checkNeedReportTTTrack(boolean isRegister) {
        // When TTTRACK_CONTROL_REPORT is false, neither the stored flag nor NEED_REPORT_TTTRACK is
        // touched. On registration both are set to true, the tracker is re-initialised, and the
        // init event is replayed with isInitSuccess; onEventInit drops it if that result was
        // false.
        if (TTTrackConstants.TTTRACK_CONTROL_REPORT) { //支持控制接入
            if (isRegister) {   //注册接入
                //写入数据
                TTTrackConstants.NEED_REPORT_TTTRACK = true;
                TTTrackSpHelper.putBoolean("NEED_REPORT_TTTRACK", true);
                TTTrackManager.init(Sdk.getInstance().getApplication());
                onEventInit(isInitSuccess);
            } else {
                // Defaults to false, so an install that has never registered leaves
                // NEED_REPORT_TTTRACK as it is.
                boolean need_report_tttrack = TTTrackSpHelper.getBoolean("NEED_REPORT_TTTRACK", false);
                if (need_report_tttrack) {  // 激活接入
                    TTTrackConstants.NEED_REPORT_TTTRACK = true;
                    // 判断首次安装时间是否超出上报天数
                    long firstInstallTime = SdkUtils.getFirstInstallTime(Sdk.getInstance().getApplication());
                    long timeMillis = System.currentTimeMillis();
                    // Example: if diffDays returns 8 and TTTRACK_CONTROL_REPORT_DAYS is 7, then 8
                    // > 7 turns the flag off in memory and in storage. Later launches then read
                    // false and skip this check, while a value equal to the limit keeps reporting
                    // on.
                    long diffDays = SdkUtils.diffDays(firstInstallTime, timeMillis); //取消接入时间间隔
                    if (diffDays > TTTrackConstants.TTTRACK_CONTROL_REPORT_DAYS) {
                        //写入数据
                        TTTrackConstants.NEED_REPORT_TTTRACK = false;
                        TTTrackSpHelper.putBoolean("NEED_REPORT_TTTRACK", false);
                    }
                }
            }
        }
    }

    @Override
    public void onEvent(CustomData jsonData) {
        SdkLogUtils.i(LOG_TAG, "onEvent invoked");
        if (jsonData != null) {
            // Without eventData the method returns before dispatch, and ids with no case fall to
            // default and do nothing.
            int eventId = jsonData.getInteger("eventId");
            CustomData eventData = (CustomData) jsonData.get("eventData");
            if (eventData == null) {
                return;
            }
            SdkLogUtils.i(LOG_TAG, "onEvent：eventId = " + eventId + " eventData = " + eventData.toString());
            switch (eventId) {
                case 1: {
                    SdkLogUtils.i(LOG_TAG, "EVENT_INIT");
                    if (eventData.contains("is_success")) {
                        boolean is_success = eventData.getBoolean("is_success");
                        // Stored before forwarding so that a later registration can replay this
                        // result.
                        isInitSuccess = is_success;
                        onEventInit(is_success);
                    }
                    break;
                }
                case 2: {
                    SdkLogUtils.i(LOG_TAG, "EVENT_REGISTER");
                    if (eventData.contains("is_success")) {
                        // Only a successful registration writes the reporting flag and re-initialises
                        // the tracker; the init event is then resent before the register event.
                        boolean is_success = eventData.getBoolean("is_success");
                        if (is_success) {
                            checkNeedReportTTTrack(true);
                        }
                        // userInfo may be missing; onEventRegister then only logs, although the
                        // flag update above has already run on success.
                        UserInfo userInfo = (UserInfo) eventData.get("userInfo");
                        onEventRegister(is_success, userInfo);
                    }
                    break;
                }
                case 3: {
                    SdkLogUtils.i(LOG_TAG, "EVENT_LOGIN");
                    if (eventData.contains("is_success")) {
                        boolean is_success = eventData.getBoolean("is_success");
                        UserInfo userInfo = (UserInfo) eventData.get("userInfo");
                        onEventLogin(is_success, userInfo);
                    }
                    break;
                }
                case 4: {
                    SdkLogUtils.i(LOG_TAG, "EVENT_LOGOUT");
                    if (eventData.contains("is_success")) {
                        boolean is_success = eventData.getBoolean("is_success");
                        onEventLogout(is_success);
                    }
                    break;
                }
                case 5: {
                    SdkLogUtils.i(LOG_TAG, "EVENT_SWITCH");
                    if (eventData.contains("is_success")) {
                        boolean is_success = eventData.getBoolean("is_success");
                        onEventSwitchAccount(is_success);
                    }
                    break;
                }
                case 6: {
                    SdkLogUtils.i(LOG_TAG, "EVENT_ENTER_GAME");
                    if (eventData.contains("roleInfoParams")) {
                        RoleInfoParams roleInfoParams = (RoleInfoParams) eventData.get("roleInfoParams");
                        onEventEnterGame(roleInfoParams);
                    }
                    break;
                }
                case 7: {
                    SdkLogUtils.i(LOG_TAG, "EVENT_CREATE_ROLE");
                    if (eventData.contains("roleInfoParams")) {
                        RoleInfoParams roleInfoParams = (RoleInfoParams) eventData.get("roleInfoParams");
                        onEventCreateRole(roleInfoParams);
                    }
                    break;
                }
                case 8: {
                    SdkLogUtils.i(LOG_TAG, "EVENT_LEVEL_UP");
                    if (eventData.contains("roleInfoParams")) {
                        RoleInfoParams roleInfoParams = (RoleInfoParams) eventData.get("roleInfoParams");
                        onEventLevelUp(roleInfoParams);
                    }
                    break;
                }
                case 9: {
                    SdkLogUtils.i(LOG_TAG, "EVENT_EXIT_GAME");
                    if (eventData.contains("roleInfoParams")) {
                        RoleInfoParams roleInfoParams = (RoleInfoParams) eventData.get("roleInfoParams");
                        onEventExitGame(roleInfoParams);
                    }
                    break;
                }
                case 10: {
                    SdkLogUtils.i(LOG_TAG, "EVENT_PAY");
                    if (eventData.contains("is_success")) {
                        boolean is_success = eventData.getBoolean("is_success");
                        // Uses the payParams saved by onStartEvent, not anything inside eventData,
                        // so a pay result without a prior pay start logs payParams == null.
                        onEventPay(is_success, payParams);
                    }
                    break;
                }
                default: {

                    break;
                }
            }
        }
    }

    @Override
    public void onCustomEvent(CustomData jsonData) {
        SdkLogUtils.i(LOG_TAG, "onCustomEvent invoked");
        String eventType;
        if (jsonData != null) {
            eventType = jsonData.getString("eventType");
            CustomData eventData = (CustomData) jsonData.get("eventData");
            if (eventData == null) {
                return;
            }
            SdkLogUtils.i(LOG_TAG, "onCustomEvent：eventType = " + eventType + " eventData = " + eventData.toString());

        }
    }

    @Override
    public void onStartEvent(CustomData jsonData) {
        SdkLogUtils.i(LOG_TAG, "onStartEvent invoked");
        if (jsonData != null) {
            int eventId = jsonData.getInteger("eventId");
            CustomData eventData = (CustomData) jsonData.get("eventData");
            if (eventData == null) {
                return;
            }
            SdkLogUtils.i(LOG_TAG, "onStartEvent：eventId = " + eventId + " eventData = " + eventData.toString());
            switch (eventId) {
                // Only pay start (id 10) is handled; when payParams is missing the field is
                // cleared, so the previous payment's record is not reported again.
                case 10: {
                    if (eventData.contains("payParams")) { //保存支付参数
                        payParams = (PayParams) eventData.get("payParams");
                    } else {
                        payParams = null;
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void onStartCustomEvent(CustomData jsonData) {
        SdkLogUtils.i(LOG_TAG, "onStartCustomEvent invoked");
        String eventType;
        if (jsonData != null) {
            eventType = jsonData.getString("eventType");
            CustomData eventData = (CustomData) jsonData.get("eventData");
            if (eventData == null) {
                return;
            }
            SdkLogUtils.i(LOG_TAG, "onStartCustomEvent：eventType = " + eventType + " eventData = " + eventData.toString());

        }
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        SdkLogUtils.i(LOG_TAG, "isSupportMethod " + methodName);
        boolean isExist = false;
        Method[] methodList = this.getClass().getMethods();
        for (Method method : methodList) {
            if (method.getName().equals(methodName)) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    @Override
    public Object invokeMethod(String methodName, CustomData jsonData) {
        SdkLogUtils.i(LOG_TAG, "invokeMethod " + methodName);
        Object back = null;
        try {
            // Only a public method with exactly one CustomData parameter is found. A missing
            // method, an access error or an exception thrown inside the call is logged and null is
            // returned, which is also the result for void methods like onEvent.
            Method method = this.getClass().getMethod(methodName, CustomData.class);
            back = method.invoke(this, jsonData);
        } catch (Exception e) {
            SdkLogUtils.printStackTrace(e);
        }
        return back;
    }
}
