// Stand-in for the host game SDK's interface of a tracking plug-in, through which it hands events over.
package com.zensavia.sdk.plugin.impl;

import com.zensavia.sdk.core.model.CustomData;

public interface ITrackPlugin {

    void onEvent(CustomData jsonData);

    void onCustomEvent(CustomData jsonData);

    void onStartEvent(CustomData jsonData);

    void onStartCustomEvent(CustomData jsonData);

    boolean isSupportMethod(String methodName);

    Object invokeMethod(String methodName, CustomData jsonData);
}
