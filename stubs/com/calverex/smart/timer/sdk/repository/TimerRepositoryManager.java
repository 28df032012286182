// Stands in for the maker's timer SDK repository factory: a settings store over a timer service.
package com.calverex.smart.timer.sdk.repository;

import com.calverex.smart.android.device.builder.ThingTimerBuilder;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.timer.sdk.callback.IThingSmartResultCallback;
import com.calverex.smart.timer.sdk.data.IThingTimerProxy;
import com.calverex.smart.timer.sdk.repository.api.ITimerSettingRepository;

public final class TimerRepositoryManager {
    private TimerRepositoryManager() {
    }

    public static ITimerSettingRepository getNewTimerSettingRepository(IThingTimerProxy proxy) {
        return new ITimerSettingRepository() {
            @Override
            public void addTimer(ThingTimerBuilder builder, IThingSmartResultCallback<String> callback) {
                proxy.addTimer2(builder, new IThingDataCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        callback.onFailure(errorCode, errorMessage);
                    }
                });
            }

            @Override
            public void updateTimer(ThingTimerBuilder builder, IThingSmartResultCallback<Boolean> callback) {
                proxy.updateTimer(builder, new IResultCallback() {
                    @Override
                    public void onError(String code, String error) {
                        callback.onFailure(code, error);
                    }

                    @Override
                    public void onSuccess() {
                        callback.onSuccess(true);
                    }
                });
            }
        };
    }
}
