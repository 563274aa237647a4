// Stand-in for the host game SDK's core object, which creates the plug-in and hands it events.
// It holds only what the plug-in reads, set by the host (the example or the tests).
package com.zensavia.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.zensavia.sdk.core.callback.DkActivityCallback;
import com.zensavia.sdk.core.model.CustomData;

public class Sdk {

    private static final String LOG_TAG = "Sdk";
    private static final Sdk INSTANCE = new Sdk();

    private Activity activity;
    private CustomData developerInfo;
    private CustomData trackConfigInfo;
    private boolean logEnabled;
    private DkActivityCallback activityCallback;

    public static Sdk getInstance() {
        return INSTANCE;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Application getApplication() {
        return activity.getApplication();
    }

    public CustomData getDeveloperInfo(Application application) {
        return developerInfo;
    }

    public void setDeveloperInfo(CustomData developerInfo) {
        this.developerInfo = developerInfo;
    }

    public CustomData getTrackConfigInfo() {
        return trackConfigInfo;
    }

    public void setTrackConfigInfo(CustomData trackConfigInfo) {
        this.trackConfigInfo = trackConfigInfo;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    public DkActivityCallback getActivityCallback() {
        return activityCallback;
    }

    public void setActivityCallback(DkActivityCallback activityCallback) {
        this.activityCallback = activityCallback;
    }

    public void addInitSdk(Application application, String sdkName, int state) {
        Log.i(LOG_TAG, "addInitSdk " + sdkName + " state = " + state);
    }
}
