// Stand-in for the maker's camera base library: a camera page's model, holding the camera's device
// bean and its dp manager and reporting to the page's handler.
package com.calverex.smart.camera.base.model;

import android.content.Context;

import com.calverex.smart.android.common.utils.SafeHandler;
import com.calverex.smart.android.mvp.model.BaseModel;
import com.calverex.smart.camera.base.utils.DeviceInfoUtils;
import com.calverex.smart.camera.devicecontrol.IThingMqttCameraDeviceManager;
import com.calverex.smart.camera.devicecontrol.MqttIPCCameraDeviceManager;
import com.calverex.smart.sdk.bean.DeviceBean;

public class BaseCameraModel extends BaseModel implements IPanelModel {
    protected final String mDevId;
    protected DeviceBean mDeviceBean;
    protected IThingMqttCameraDeviceManager mMQTTCamera;

    public BaseCameraModel(Context context, String devId, SafeHandler handler) {
        super(context, handler);
        mDevId = devId;
        mDeviceBean = DeviceInfoUtils.getDeviceBean(devId);
        if (mDeviceBean == null) {
            mDeviceBean = new DeviceBean();
            mDeviceBean.setDevId(devId);
        }
        mMQTTCamera = new MqttIPCCameraDeviceManager(devId, null);
    }

    public String getDevId() {
        return mDevId;
    }

    @Override
    public void onDestroy() {
        if (mMQTTCamera != null) {
            mMQTTCamera.onDestroy();
        }
    }
}
