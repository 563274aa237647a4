/*
 * Tests TTTrackPlugin by driving it as the host SDK does and reading back the log lines written by
 * the classes it calls: AppLog calls under the AppLog tag, action logs under DkDefault, host
 * registration under Sdk, and the plug-in's own lines under TTTrackPlugin and TTTrackManager.
 * setUp resets the static TTTrackConstants fields and the Sdk singleton before each test, because
 * both live as long as the JVM rather than one test. start builds the plug-in from developer info.
 * event, pay and userInfo build the host's payloads. The ids used are 1 init, 2 register, 3 login,
 * 4 logout, 5 account switch, 6 enter game, 7 create role, 8 level up, 9 exit game and 10 payment.
 */
package com.zensavia.plugin;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.hasItem;
import static org.hamcrest.CoreMatchers.hasItems;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.CoreMatchers.startsWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.provider.Settings;

import com.zensavia.sdk.core.Sdk;
import com.zensavia.sdk.core.model.CustomData;
import com.zensavia.sdk.core.model.param.PayParams;
import com.zensavia.sdk.core.model.param.RoleInfoParams;
import com.zensavia.sdk.core.model.result.UserInfo;
import com.zensavia.ui.helper.LoginHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Drives TTTrackPlugin as the host SDK does and checks what reaches AppLog and the action log.
 */
@RunWith(RobolectricTestRunner.class)
public class TTTrackPluginTest {

    /**
     * The AppLog init line that start() produces: app id 1001, channel store and app name Game.
     */
    private static final String APPLOG_INIT = "init appId = 1001 channel = store appName = Game";
    private static final RoleInfoParams ROLE = new RoleInfoParams("r7", 5);
    /**
     * Enter- and exit-game events are expected to carry the role's toString under role_info, not
     * its separate fields.
     */
    private static final String ROLE_INFO = "{\"role_info\":\"RoleInfoParams{roleId=r7, roleLevel=5}\"}";

    /**
     * Kept so installedDaysAgo and the OAID test can reach this test's package manager and content
     * resolver.
     */
    private Application application;

    @Before
    public void setUp() {
        // The plug-in keeps its state in TTTrackConstants and in SharedPreferences; Robolectric gives
        // each test a new application, and with it empty SharedPreferences.
        TTTrackConstants.TTTRACK_APP_ID = "";
        TTTrackConstants.TTTRACK_CHANNEL_ID = "";
        TTTrackConstants.TTTRACK_APP_NAME = "";
        TTTrackConstants.TTTRACK_CONTROL_REPORT = true;
        TTTrackConstants.TTTRACK_CONTROL_REPORT_DAYS = 8;
        // False is the state of a process with no stored registration; restart() resets it the
        // same way.
        TTTrackConstants.NEED_REPORT_TTTRACK = false;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        application = activity.getApplication();
        Sdk sdk = Sdk.getInstance();
        sdk.setActivity(activity);
        // Nulls here mean a test that sets no developer or track config sees none left over from
        // an earlier test in the shared Sdk.
        sdk.setDeveloperInfo(null);
        sdk.setTrackConfigInfo(null);
        sdk.setLogEnabled(false);
        LoginHelper.setUserId(null);
    }

    @Test
    public void startInitialisesAppLogRegistersWithTheHostAndSendsTheInitActionLog() {
        start("0");
        // One start gives three separate effects: the AppLog init line, the host registration with
        // state 1, and the dk_init action log.
        assertThat(logs("AppLog"), hasItem(APPLOG_INIT));
        assertThat(logs("Sdk"), hasItem("addInitSdk tttrack state = 1"));
        assertThat(logs("DkDefault"), hasItem("actionLog tttrack dk_init"));
    }

    @Test
    public void developerInfoOverridesOnlyItsKeysAndControlOtherThanOneReportsEverything() {
        Sdk.getInstance().setDeveloperInfo(new CustomData().put("TTTRACK_APP_ID", "1001").put("TTTRACK_CONTROL_REPORT", "true"));
        new TTTrackPlugin();
        // Channel and app name stay at the empty strings setUp left in TTTrackConstants, and
        // because "true" is not "1" the plug-in initialises AppLog at once instead of waiting for
        // a registration.
        assertThat(logs("AppLog"), hasItem("init appId = 1001 channel =  appName = "));
    }

    @Test
    public void activityCallbackForwardsResumeAndPause() {
        start("0");
        Sdk.getInstance().getActivityCallback().onResume();
        Sdk.getInstance().getActivityCallback().onPause();
        // Both lines name android.app.Activity, so the callback hands the Sdk's activity to
        // AppLog.
        assertThat(logs("AppLog"), hasItems("onResume android.app.Activity", "onPause android.app.Activity"));
    }

    @Test
    public void initEventIsSentOnlyOnSuccess() {
        TTTrackPlugin plugin = start("0");
        // A failed init result must send no dk_init event; only the later successful one does.
        plugin.onEvent(event(1, "is_success", false));
        assertThat(logs("AppLog"), not(hasItem(startsWith("onEventV3 dk_init"))));
        plugin.onEvent(event(1, "is_success", true));
        assertThat(logs("AppLog"), hasItem("onEventV3 dk_init {\"is_success\":true}"));
    }

    @Test
    public void onlyASuccessfulRegistrationTurnsReportingOnAndResendsTheInitEvent() {
        TTTrackPlugin plugin = start("1");
        plugin.onEvent(event(1, "is_success", true));
        LoginHelper.setUserId("u42");
        plugin.onEvent(event(2, "is_success", false, "userInfo", userInfo("phone")));
        // With control "1", nothing reaches AppLog before a registration succeeds, not even the
        // init line, and a failed registration changes nothing.
        assertEquals(emptyList(), logs("AppLog"));
        plugin.onEvent(event(2, "is_success", true, "userInfo", userInfo("phone")));
        // The successful registration first replays what was held back, the init line and the
        // dk_init event, and only then sets the user id and sends register, in exactly this order.
        assertEquals(asList(APPLOG_INIT, "onEventV3 dk_init {\"is_success\":true}", "setUserUniqueID u42",
                "onEventV3 register {\"method\":\"phone\",\"is_success\":true}"), logs("AppLog"));
        assertThat(logs("DkDefault"), hasItems("actionLog tttrack dk_init", "actionLog tttrack dk_register"));
    }

    @Test
    public void storedRegistrationKeepsReportingOnForANewPluginUntilTheInstallIsOlderThanTheReportDays() {
        // A registration under control "1" stores its flag in SharedPreferences, and each restart
        // clears the static flag, so only the stored flag can turn reporting on for the new
        // plug-in.
        start("1").onEvent(event(2, "is_success", true));
        // 8 days and 1 hour truncates to 8 days, which is within TTTRACK_CONTROL_REPORT_DAYS of 8,
        // so AppLog is initialised again.
        installedDaysAgo(8);
        restart();
        assertThat(logs("AppLog"), hasItem(APPLOG_INIT));
        // 9 days is past the limit of 8, so the init is not reported and dk_init_no is logged
        // instead.
        installedDaysAgo(9);
        restart();
        assertThat(logs("DkDefault"), hasItem("actionLog tttrack dk_init_no"));
        // Even an install time of zero days now gives no AppLog line, so passing the limit once
        // ends reporting for later starts too.
        installedDaysAgo(0);
        restart();
        assertEquals(emptyList(), logs("AppLog"));
    }

    @Test
    public void loginSetsTheUserIdAndSendsTheLoginEvent() {
        TTTrackPlugin plugin = start("0");
        LoginHelper.setUserId("u42");
        plugin.onEvent(event(3, "is_success", true, "userInfo", userInfo("guest")));
        assertThat(logs("AppLog"), hasItems("setUserUniqueID u42", "onEventV3 login {\"method\":\"guest\",\"is_success\":true}"));
        assertThat(logs("DkDefault"), hasItem("actionLog tttrack dk_login"));
    }

    @Test
    public void logoutAndAccountSwitchClearTheUserId() {
        TTTrackPlugin plugin = start("0");
        plugin.onEvent(event(4, "is_success", true));
        plugin.onEvent(event(5, "is_success", true));
        // Logout (4) and account switch (5) each clear the user id, which gives two
        // setUserUniqueID null lines.
        assertEquals(2, Collections.frequency(logs("AppLog"), "setUserUniqueID null"));
    }

    @Test
    public void enterGameSendsTheRole() {
        start("0").onEvent(event(6, "roleInfoParams", ROLE));
        assertThat(logs("AppLog"), hasItem("onEventV3 dk_enter_game " + ROLE_INFO));
    }

    @Test
    public void createRoleSendsTheRoleId() {
        start("0").onEvent(event(7, "roleInfoParams", ROLE));
        assertThat(logs("AppLog"), hasItem("onEventV3 create_gamerole {\"gamerole_id\":\"r7\"}"));
    }

    @Test
    public void levelUpSendsTheLevel() {
        start("0").onEvent(event(8, "roleInfoParams", ROLE));
        // The level goes out as the JSON number 5, not as a string.
        assertThat(logs("AppLog"), hasItem("onEventV3 update_level {\"level\":5}"));
    }

    @Test
    public void exitGameSendsTheRole() {
        start("0").onEvent(event(9, "roleInfoParams", ROLE));
        assertThat(logs("AppLog"), hasItem("onEventV3 dk_exit_game " + ROLE_INFO));
    }

    @Test
    public void paymentReportsThePurchaseSavedByItsStartEvent() {
        Sdk.getInstance().setTrackConfigInfo(new CustomData().put("report_money", 0));
        pay(start("0"));
        // currency_amount 6: with report_money 0 the price 6.99 is kept and cut to the int 6.
        // content_type and payment_channel come out as JSON null.
        assertThat(logs("AppLog"), hasItem("onEventV3 purchase {\"content_type\":null,\"content_name\":\"60 Gems\","
                + "\"content_id\":\"gem_60\",\"content_num\":1,\"payment_channel\":null,\"currency\":\"CNY\","
                + "\"is_success\":true,\"currency_amount\":6}"));
        assertThat(logs("DkDefault"), hasItem("actionLog tttrack dk_pay"));
    }

    @Test
    public void reportMoneyMinusOneSkipsThePurchaseAndAnotherAmountReplacesThePriceUntilChanged() {
        TTTrackPlugin plugin = start("0");
        // -1 skips both the purchase event and the dk_pay action log.
        Sdk.getInstance().setTrackConfigInfo(new CustomData().put("report_money", -1));
        pay(plugin);
        assertThat(logs("AppLog"), not(hasItem(startsWith("onEventV3 purchase"))));
        assertThat(logs("DkDefault"), not(hasItem("actionLog tttrack dk_pay")));
        // "30.5" replaces the price and is cut to 30.
        Sdk.getInstance().setTrackConfigInfo(new CustomData().put("report_money", "30.5"));
        pay(plugin);
        // Two purchases with amount 30 are expected, so clearing the track config keeps the last
        // amount instead of going back to the price.
        Sdk.getInstance().setTrackConfigInfo(null);
        pay(plugin);
        assertEquals(2, countContaining(logs("AppLog"), "\"currency_amount\":30}"));
    }

    @Test
    public void paymentWithoutSavedParamsOrSuccessReportsNothing() {
        TTTrackPlugin plugin = start("0");
        // Only the pay() call below has both saved PayParams and is_success true. This bare
        // result, the start without payParams and the failed result must each report nothing,
        // which leaves one purchase.
        plugin.onEvent(event(10, "is_success", true));
        pay(plugin);
        plugin.onStartEvent(event(10));
        plugin.onEvent(event(10, "is_success", true));
        plugin.onStartEvent(event(10, "payParams", new PayParams(6.99f, "gem_60", "60 Gems", 1, "CNY")));
        plugin.onEvent(event(10, "is_success", false));
        assertEquals(1, countContaining(logs("AppLog"), "onEventV3 purchase"));
    }

    @Test
    public void eventDataMissingItsKeyIsIgnored() {
        TTTrackPlugin plugin = start("0");
        // Clears start()'s own lines, so the assertions see only what these events produce.
        ShadowLog.clear();
        // Ids 1 to 11 with empty eventData, an event with no eventData and a null event must all
        // be ignored without throwing.
        for (int eventId = 1; eventId <= 11; eventId++) {
            plugin.onEvent(event(eventId));
        }
        plugin.onEvent(new CustomData().put("eventId", 1));
        plugin.onEvent(null);
        assertEquals(emptyList(), logs("AppLog"));
        assertEquals(emptyList(), logs("DkDefault"));
    }

    @Test
    public void customEventsAreOnlyLogged() {
        TTTrackPlugin plugin = start("0");
        ShadowLog.clear();
        plugin.onCustomEvent(new CustomData().put("eventType", "open_shop").put("eventData", new CustomData().put("tab", 2)));
        plugin.onStartCustomEvent(new CustomData().put("eventType", "open_bag").put("eventData", new CustomData()));
        // The expected text has a full-width colon '：' after the method name, matching what the
        // plug-in writes; eventData is shown through CustomData's map toString.
        assertThat(logs("TTTrackPlugin"), hasItems("onCustomEvent：eventType = open_shop eventData = {tab=2}",
                "onStartCustomEvent：eventType = open_bag eventData = {}"));
        assertEquals(emptyList(), logs("AppLog"));
    }

    @Test
    public void hostCallsAPluginMethodByName() {
        TTTrackPlugin plugin = start("0");
        assertTrue(plugin.isSupportMethod("onEvent"));
        // invokeMethod with "onEvent" must route to onEvent, so a level-up sent this way gives the
        // same update_level line.
        plugin.invokeMethod("onEvent", event(8, "roleInfoParams", ROLE));
        assertThat(logs("AppLog"), hasItem("onEventV3 update_level {\"level\":5}"));
    }

    @Test
    public void unknownMethodNameAnswersFalseAndNull() {
        TTTrackPlugin plugin = start("0");
        assertFalse(plugin.isSupportMethod("noSuchMethod"));
        // An unknown name must answer false from isSupportMethod and null from invokeMethod, not
        // throw.
        assertNull(plugin.invokeMethod("noSuchMethod", new CustomData()));
    }

    @Test
    public void beforeARegistrationNothingReachesAppLogAndActionLogsEndInNo() {
        // Resume, init, login, enter game and pay all run before any registration under control
        // "1".
        TTTrackPlugin plugin = start("1");
        LoginHelper.setUserId("u42");
        Sdk.getInstance().getActivityCallback().onResume();
        plugin.onEvent(event(1, "is_success", true));
        plugin.onEvent(event(3, "is_success", true, "userInfo", userInfo("phone")));
        plugin.onEvent(event(6, "roleInfoParams", ROLE));
        pay(plugin);
        // AppLog stays empty. Only init, login and pay leave action logs, each ending in _no and
        // in that order; resume and enter game leave none.
        assertEquals(emptyList(), logs("AppLog"));
        assertEquals(asList("actionLog tttrack dk_init_no", "actionLog tttrack dk_login_no", "actionLog tttrack dk_pay_no"),
                logs("DkDefault"));
    }

    @Test
    public void appLogLinesReachTheLogOnlyWhileTheHostLogSwitchIsOn() {
        Sdk.getInstance().setLogEnabled(true);
        start("0");
        // The ttlog line is the AppLog init text passed back through the logger the plug-in gives
        // AppLog, logged while the host switch is on.
        assertThat(logs("TTTrackManager"), hasItem("ttlog：" + APPLOG_INIT));
        Sdk.getInstance().setLogEnabled(false);
        // With the switch off, the onResume line must not be logged, so the count stays at 1; the
        // switch is read at each log call, not once at start.
        Sdk.getInstance().getActivityCallback().onResume();
        assertEquals(1, countContaining(logs("TTTrackManager"), "ttlog："));
    }

    @Test
    public void loadedOaidIsLoggedAndANullOneIsNot() {
        start("0");
        // No ANDROID_ID is set yet, so AppLog hands the observer null and no ttoaid line may
        // appear.
        assertEquals(0, countContaining(logs("TTTrackManager"), "ttoaid"));
        // The next start's AppLog init reads this id and passes it to the observer.
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        start("0");
        assertThat(logs("TTTrackManager"), hasItem("ttoaid：a1b2c3"));
    }

    /** Hands the host's developer info to the Sdk stand-in and creates the plug-in as the host does. */
    private static TTTrackPlugin start(String controlReport) {
        // Control "1" makes AppLog wait for a registration; "0" starts it at once, as the tests
        // above show.
        Sdk.getInstance().setDeveloperInfo(new CustomData().put("TTTRACK_APP_ID", "1001").put("TTTRACK_CHANNEL_ID", "store")
                .put("TTTRACK_APP_NAME", "Game").put("TTTRACK_CONTROL_REPORT", controlReport).put("TTTRACK_CONTROL_REPORT_DAYS", "8"));
        return new TTTrackPlugin();
    }

    /** A new process: the static flag is back at its default, only SharedPreferences remain. */
    private static void restart() {
        // Without this reset the flag from an earlier registration would still hold, and the
        // SharedPreferences path would go untested.
        TTTrackConstants.NEED_REPORT_TTTRACK = false;
        ShadowLog.clear();
        start("1");
    }

    private void installedDaysAgo(int days) {
        // The extra hour keeps the difference just past whole days, so truncating to days gives
        // exactly days: 8 days and 1 hour ago counts as 8, never 7.
        shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName())
                .firstInstallTime = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days) - TimeUnit.HOURS.toMillis(1);
    }

    private static void pay(TTTrackPlugin plugin) {
        // Start comes before result, so the plug-in has PayParams saved when is_success arrives.
        plugin.onStartEvent(event(10, "payParams", new PayParams(6.99f, "gem_60", "60 Gems", 1, "CNY")));
        plugin.onEvent(event(10, "is_success", true));
    }

    private static UserInfo userInfo(String userfrom) {
        UserInfo userInfo = new UserInfo();
        userInfo.userfrom = userfrom;
        return userInfo;
    }

    /**
     * Same layout as the host's events: alternating keys and values go into eventData, and an odd
     * count throws ArrayIndexOutOfBoundsException.
     */
    private static CustomData event(int eventId, Object... keysAndValues) {
        CustomData eventData = new CustomData();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            eventData.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return new CustomData().put("eventId", eventId).put("eventData", eventData);
    }

    /**
     * Returns only the messages for one tag, in logged order, and an empty list if nothing was
     * logged under it.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Counts messages containing part anywhere, so a line that contains it twice still counts
     * once.
     */
    private static int countContaining(List<String> messages, String part) {
        int count = 0;
        for (String message : messages) {
            count += message.contains(part) ? 1 : 0;
        }
        return count;
    }
}
