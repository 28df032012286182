// Stand-in for the maker's camera SDK: changes of a camera's device record.
package com.calverex.smart.android.camera.sdk.callback;

public interface OnDeviceChangedListener {

    void onDeviceInfoUpdate();

    void onDeviceStatusChanged(boolean online);

    void onDeviceNetworkStatusChanged(boolean status);

    void onDeviceDpUpdate(String devId);
}
