/*
 * Contract for the invitation flow's model: it takes a scanned short link, checks a chosen service
 * area and country code with a Boolean result delivered to the listener, and is released by
 * onDestroy.
 */
package com.calverex.smart.sharedevice.model;

import com.calverex.smart.personal.change.service.area.api.ISwitchServiceResultListener;

public interface IDeviceInvitationModel {
    void onDestroy();

    void scanShortLink(String shortLink);

    void checkServiceAreaSwitch(String selectedServiceArea, String selectedCountryCode,
                                ISwitchServiceResultListener<Boolean> listener);
}
