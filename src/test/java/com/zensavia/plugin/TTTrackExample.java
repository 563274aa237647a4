/*
 * Runs one scripted game session through TTTrackPlugin under Robolectric and prints every log line
 * instead of asserting anything. It first fills the Sdk singleton with an activity, developer info
 * and track config, then creates the plug-in, then feeds events in session order: init (1),
 * register (2), login (3), role creation (7), entering the game (6), a level-up (8), a custom
 * event, a payment split into its start and result events (10), exiting (9) and a logout (4) sent
 * through invokeMethod.
 */
package com.zensavia.plugin;

import android.app.Activity;

import com.zensavia.sdk.core.Sdk;
import com.zensavia.sdk.core.model.CustomData;
import com.zensavia.sdk.core.model.param.PayParams;
import com.zensavia.sdk.core.model.param.RoleInfoParams;
import com.zensavia.sdk.core.model.result.UserInfo;
import com.zensavia.ui.helper.LoginHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the host game SDK under Robolectric: starts TTTrackPlugin and hands it a session's events.
 * Run it with: mvn -q test -Dtest=TTTrackExample
 */
@RunWith(RobolectricTestRunner.class)
public class TTTrackExample {

    @Test
    public void run() {
        // Sends Robolectric's captured Log output to the console, so the session can be read from
        // the mvn test output.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Sdk sdk = Sdk.getInstance();
        sdk.setActivity(activity);
        // TTTRACK_CONTROL_REPORT "1" holds AppLog back until a registration succeeds, as the tests
        // check, so the init event here only reaches AppLog once event 2 succeeds.
        sdk.setDeveloperInfo(new CustomData()
                .put("TTTRACK_APP_ID", "123456")
                .put("TTTRACK_CHANNEL_ID", "example_channel")
                .put("TTTRACK_APP_NAME", "Example Game")
                .put("TTTRACK_CONTROL_REPORT", "1")
                .put("TTTRACK_CONTROL_REPORT_DAYS", "8"));
        // report_money 0 keeps the payment's own price in the purchase event; the tests show that
        // -1 skips the purchase and another amount replaces the price.
        sdk.setTrackConfigInfo(new CustomData().put("report_money", 0));
        sdk.setLogEnabled(true);

        // The Sdk holds no activity callback until the plug-in sets one, so the plug-in must exist
        // before onResume is called below.
        TTTrackPlugin plugin = new TTTrackPlugin();
        sdk.getActivityCallback().onResume();
        plugin.onEvent(event(1, "is_success", true));

        LoginHelper.setUserId("10001");
        UserInfo userInfo = new UserInfo();
        userInfo.userfrom = "phone";
        plugin.onEvent(event(2, "is_success", true, "userInfo", userInfo));
        plugin.onEvent(event(3, "is_success", true, "userInfo", userInfo));

        plugin.onEvent(event(7, "roleInfoParams", new RoleInfoParams("role_1", 1)));
        plugin.onEvent(event(6, "roleInfoParams", new RoleInfoParams("role_1", 1)));
        plugin.onEvent(event(8, "roleInfoParams", new RoleInfoParams("role_1", 2)));
        plugin.onCustomEvent(new CustomData().put("eventType", "open_shop").put("eventData", new CustomData()));

        // A payment is two events with id 10: the start event carries the PayParams and the result
        // event only is_success; the purchase is reported from the pair, so the start must come
        // first.
        plugin.onStartEvent(event(10, "payParams", new PayParams(6.99f, "gem_60", "60 Gems", 1, "CNY")));
        plugin.onEvent(event(10, "is_success", true));

        plugin.onEvent(event(9, "roleInfoParams", new RoleInfoParams("role_1", 2)));
        if (plugin.isSupportMethod("onEvent")) {
            plugin.invokeMethod("onEvent", event(4, "is_success", true));
        }
        sdk.getActivityCallback().onPause();
    }

    /**
     * Puts alternating key and value arguments into the eventData of an event with the given id;
     * an odd count throws ArrayIndexOutOfBoundsException and a key that is not a String throws
     * ClassCastException.
     */
    private static CustomData event(int eventId, Object... keysAndValues) {
        CustomData eventData = new CustomData();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            eventData.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return new CustomData().put("eventId", eventId).put("eventData", eventData);
    }
}
