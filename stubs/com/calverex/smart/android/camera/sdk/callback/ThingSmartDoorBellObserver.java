// Stand-in for the maker's camera SDK: observer of doorbell calls.
package com.calverex.smart.android.camera.sdk.callback;

import com.calverex.smart.android.camera.sdk.bean.ThingDoorBellCallModel;

public abstract class ThingSmartDoorBellObserver {

    public void doorBellCallDidAnsweredByOther(ThingDoorBellCallModel model) {
    }

    public void doorBellCallDidCanceled(ThingDoorBellCallModel model, boolean ignore) {
    }

    public void doorBellCallDidHangUp(ThingDoorBellCallModel model) {
    }
}
