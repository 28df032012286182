// Stand-in for the maker's camera SDK: the calls of doorbells.
package com.calverex.smart.android.camera.sdk.api;

import com.calverex.smart.android.camera.sdk.bean.ThingDoorBellCallModel;
import com.calverex.smart.android.camera.sdk.callback.ThingSmartDoorBellObserver;

public interface IThingIPCDoorBellManager {

    void addObserver(ThingSmartDoorBellObserver observer);

    void removeObserver(ThingSmartDoorBellObserver observer);

    void answerDoorBellCall(String callId);

    void hangupDoorBellCall(String callId);

    void refuseDoorBellCall(String callId);

    ThingDoorBellCallModel getCallModelByMessageId(String callId);
}
