// Stand-in for the maker's camera SDK: doorbell calls. No doorbell rings here; a call that is
// answered, hung up or refused is told to the observers as the SDK tells them of calls ended
// elsewhere.
package com.calverex.smart.android.camera.sdk;

import com.calverex.smart.android.camera.sdk.api.IThingIPCDoorBellManager;
import com.calverex.smart.android.camera.sdk.api.IThingIPCDoorbell;
import com.calverex.smart.android.camera.sdk.bean.ThingDoorBellCallModel;
import com.calverex.smart.android.camera.sdk.callback.ThingSmartDoorBellObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DoorBellStore implements IThingIPCDoorbell, IThingIPCDoorBellManager {
    private final List<ThingSmartDoorBellObserver> observers = new CopyOnWriteArrayList<>();

    @Override
    public IThingIPCDoorBellManager getIPCDoorBellManagerInstance() {
        return this;
    }

    @Override
    public void addObserver(ThingSmartDoorBellObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public void removeObserver(ThingSmartDoorBellObserver observer) {
        observers.remove(observer);
    }

    @Override
    public void answerDoorBellCall(String callId) {
    }

    @Override
    public void hangupDoorBellCall(String callId) {
        for (ThingSmartDoorBellObserver observer : observers) {
            observer.doorBellCallDidHangUp(new ThingDoorBellCallModel(null, callId));
        }
    }

    @Override
    public void refuseDoorBellCall(String callId) {
        for (ThingSmartDoorBellObserver observer : observers) {
            observer.doorBellCallDidCanceled(new ThingDoorBellCallModel(null, callId), false);
        }
    }
}
