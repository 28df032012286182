// Stands in for the maker's security SDK listener of a home's arming, alarms and gateway.
package com.calverex.sdk.security.listener;

import com.calverex.sdk.security.bean.armed.state.HomeBaseStateBean;
import com.calverex.sdk.security.enums.ModeType;
import com.calverex.sdk.security.enums.SDKErrorCode;

import java.util.List;

public interface ThingSecurityModeListener {
    void hasSecurityGatewayOnlineState(int gatewayState);

    void homeStateBean(HomeBaseStateBean bean);

    void homeOnlineStateDidChange(boolean online);

    void homeDidEnterMode(ModeType mode, long delayTime);

    void alarmVoiceDidChanged(boolean open);

    void homeWillAlarm(long delayTime);

    void homeDidAlarm();

    void homeDidCancelAlarm();

    void onArmedDeviceResult(ModeType mode, String deviceId, boolean success, boolean isFirstUpload);

    void shouldUpdateAbnormalDevices();

    void shouldUpdateIrregularDevices();

    void operationError(SDKErrorCode errorType, String errorMessage);

    void shouldUpdateAlarmDetailInfo();

    void hasArmAbility(List<String> list);
}
