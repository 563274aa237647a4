// Stand-in for the host game SDK's activity lifecycle callback, which the host calls from its activity.
package com.zensavia.sdk.core.callback;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface DkActivityCallback {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onRestart();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onBackPressed();

    void onConfigurationChanged(Configuration newConfig);
}
