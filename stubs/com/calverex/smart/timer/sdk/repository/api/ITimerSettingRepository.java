// Stands in for the maker's timer SDK settings store of one timer page: saves the timer it edits.
package com.calverex.smart.timer.sdk.repository.api;

import com.calverex.smart.android.device.builder.ThingTimerBuilder;
import com.calverex.smart.timer.sdk.callback.IThingSmartResultCallback;

public interface ITimerSettingRepository {
    void addTimer(ThingTimerBuilder builder, IThingSmartResultCallback<String> callback);

    void updateTimer(ThingTimerBuilder builder, IThingSmartResultCallback<Boolean> callback);
}
