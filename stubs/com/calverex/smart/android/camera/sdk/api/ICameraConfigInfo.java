// Stand-in for the maker's camera SDK: the stream configuration a camera reports.
package com.calverex.smart.android.camera.sdk.api;

public interface ICameraConfigInfo {

    String getRawDataJsonStr();

    int getDefaultDefinition();

    int getVideoNum();

    boolean isSupportPickup();

    boolean isSupportSpeaker();

    void queryCameraConfig(String devId, OnGetCameraConfigListener listener);

    interface OnGetCameraConfigListener {
        void onGetCameraConfig(boolean result, ICameraConfigInfo bean);
    }
}
