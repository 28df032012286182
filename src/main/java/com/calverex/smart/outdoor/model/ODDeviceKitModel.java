/*
 * Wraps datapoint access for a device id. Each method looks up the DeviceBean through
 * IThingDevicePlugin and delegates to ODDPUtils. publishDp validates its input, converts the value
 * to a dps string and picks a publish channel from the route in the datapoint schema's extContent.
 * Every publishDp failure is reported through the callback as a code and message instead of being
 * thrown. onDestroy holds no resources.
 */
package com.calverex.smart.outdoor.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.calverex.sdk.blelib.utils.BluetoothUtils;
import com.calverex.sdk.core.PluginManager;
import com.calverex.smart.android.device.bean.SchemaBean;
import com.calverex.smart.android.mvp.model.BaseModel;
import com.calverex.smart.interior.api.IThingDevicePlugin;
import com.calverex.smart.interior.device.bean.CommunicationEnum;
import com.calverex.smart.outdoor.bean.OutdoorBizDpExtContent;
import com.calverex.smart.outdoor.utils.ODDPUtils;
import com.calverex.smart.sdk.ThingBaseSdk;
import com.calverex.smart.sdk.api.IResultCallback;
import com.calverex.smart.sdk.api.IThingDevice;
import com.calverex.smart.sdk.bean.DeviceBean;

public class ODDeviceKitModel extends BaseModel {
    /**
     * Channel codes. bleCode and cloudCode form the channel lists serialized for routes 1 and 2.
     */
    public int cloudCode = 1;
    public int bleCode = 3;
    public int relayCode = 1;
    public int localCode = 2;
    public IThingDevicePlugin devicePlugin;

    /**
     * Instantiates a new Outdoor device kit model.
     */
    public ODDeviceKitModel() {
        super(ThingBaseSdk.getApplication());
        devicePlugin = PluginManager.service(IThingDevicePlugin.class);
    }

    /**
     * Publish dp.
     *
     * @param devId          the device id
     * @param dpCode         the dp code
     * @param dpValue        the dp value
     * @param device         the ThingDevice
     * @param resultCallback the result callback
     */
    public void publishDp(String devId, String dpCode, Object dpValue, IThingDevice device, IResultCallback resultCallback) {
        // resultCallback must be non-null, because every outcome, including parameter errors, is
        // reported through it.
        DeviceBean deviceBean = devicePlugin.getThingDeviceDataInstance().getDeviceBean(devId);
        SchemaBean schemaBean = getSchema(devId, dpCode);
        // Any missing piece, including a datapoint with no schema, ends with code 110001 before
        // anything is sent.
        if (device == null || TextUtils.isEmpty(dpCode) || dpValue == null || deviceBean == null || schemaBean == null) {
            resultCallback.onError("110001", "param error");
            return;
        }
        try {
            String dps = ODDPUtils.toDps(deviceBean, dpCode, dpValue);
            int route = 0;
            // With no extContent, route stays 0 and falls to the default branch. Route values
            // other than 1 and 2 also use the default branch.
            if (!TextUtils.isEmpty(schemaBean.extContent)) {
                OutdoorBizDpExtContent outdoorBizDpExtContent = JSON.parseObject(schemaBean.extContent, OutdoorBizDpExtContent.class);
                route = outdoorBizDpExtContent.getRoute();
            }
            switch (route) {
                default:
                    //取决于当前通道
                    device.publishDps(dps, resultCallback);
                    break;
                case 1:
                    //同时走ble和cloud
                    device.publishDps(dps, JSON.toJSONString(new int[]{bleCode, cloudCode}), resultCallback);
                    break;
                case 2:
                    //只走ble
                    if (!BluetoothUtils.isBluetoothEnabled()) {
                        resultCallback.onError("305950", "ble disabled");
                        return;
                    }
                    boolean isBleOnline = deviceBean.getCommunicationOnline(CommunicationEnum.BLE);
                    if (!isBleOnline) {
                        resultCallback.onError("305102", "device ble not connect");
                        return;
                    }
                    device.publishDps(dps, JSON.toJSONString(new int[]{bleCode}), resultCallback);
                    break;
            }
        } catch (JSONException e) {
            // A fastjson JSONException raised inside the try, such as from malformed extContent,
            // is reported as 305951 and not rethrown.
            resultCallback.onError("305951", "content error");
        }
    }


    /**
     * Gets dp value.
     *
     * @param <T>     the type parameter
     * @param devId   the dev id
     * @param dpCode  the dp code
     * @param value   the .class
     * @return the dp value
     */
    public <T> T getDpValue(String devId, String dpCode, Class<T> value) {
        DeviceBean deviceBean = devicePlugin.getThingDeviceDataInstance().getDeviceBean(devId);
        return ODDPUtils.getDpValue(deviceBean, dpCode, value);
    }

    /**
     * Has dp boolean.
     *
     * @param devId  the device id
     * @param dpCode the dp code
     * @return the boolean
     */
    public boolean hasDp(String devId, String dpCode) {
        DeviceBean deviceBean = devicePlugin.getThingDeviceDataInstance().getDeviceBean(devId);
        boolean hasDp = false;
        // An empty or null dpCode yields false without consulting the device data.
        if (!TextUtils.isEmpty(dpCode)) {
            hasDp = ODDPUtils.hasDp(deviceBean, dpCode);
        }
        return hasDp;
    }

    /**
     * publishDp treats a null result from this lookup as a parameter error.
     */
    public final SchemaBean getSchema(String devId, String dpCode) {
        DeviceBean deviceBean = devicePlugin.getThingDeviceDataInstance().getDeviceBean(devId);
        return ODDPUtils.getSchema(deviceBean, dpCode);
    }

    @Override
    public void onDestroy() {

    }
}
