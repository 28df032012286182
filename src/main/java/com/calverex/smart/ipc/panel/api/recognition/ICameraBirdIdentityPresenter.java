/*
 * Reports, through Business.ResultListener callbacks, whether a device supports bird
 * identification and the RecognitionServiceEnum state of a service code; buyCloudStorage returns
 * nothing.
 */
package com.calverex.smart.ipc.panel.api.recognition;

import com.calverex.smart.android.network.Business;
import com.calverex.smart.ipc.panel.api.recognition.bean.RecognitionServiceEnum;

/** The bird identification requests of a camera. */
public interface ICameraBirdIdentityPresenter {

    void getBirdIdentityCapacity(String devId, Business.ResultListener<Boolean> listener);

    void getBirdIdentityService(String serviceCode, Business.ResultListener<RecognitionServiceEnum> listener);

    void buyCloudStorage(String devId);
}
