/*
 * Model for the doorbell panel: resolves the device, connects to its camera through the MQTT
 * device manager and sends the snapshot path through sendLiveData under STATE_GET_PICTURE.
 * initDeviceBean uses the cached home device when present and otherwise loads it; on success it
 * calls connectCamera before the caller's callback. The model is both the camera event listener
 * and an SDK event bus subscriber, and onDestroy undoes both. answer and refuse publish the reply
 * to the ipc_doorbell_fb data point and report the outcome to optional lambdas.
 */
package com.calverex.smart.camera.panelimpl.doorbell.image

import com.calverex.sdk.core.PluginManager
import com.calverex.smart.android.base.ThingSmartSdk
import com.calverex.smart.android.camera.sdk.ThingIPCSdk
import com.calverex.smart.camera.base.utils.DeviceInfoUtils
import com.calverex.smart.camera.devicecontrol.IThingMqttCameraDeviceManager
import com.calverex.smart.camera.devicecontrol.MqttIPCCameraDeviceManager
import com.calverex.smart.camera.devicecontrol.operate.IPublishDpsCallback
import com.calverex.smart.camera.panelimpl.R
import com.calverex.smart.camera.panelimpl.dialog.utils.CameraToastUtil
import com.calverex.smart.camera.utils.AppUtils
import com.calverex.smart.camera.utils.L
import com.calverex.smart.camera.utils.event.CameraNotifyEvent
import com.calverex.smart.camera.utils.event.model.CameraNotifyModel
import com.calverex.smart.interior.api.IThingDevicePlugin
import com.calverex.smart.ipc.panel.api.base.basemvp.BaseModel
import com.calverex.smart.ipc.panel.api.doorbell.IDoorBellModel
import com.calverex.smart.sdk.api.IThingDataCallback
import com.calverex.smart.sdk.bean.DeviceBean

class DoorBellModel(val devId: String?) : BaseModel(), CameraNotifyEvent, IDoorBellModel {
    private var deviceBean: DeviceBean? = null
    private var cameraManager: IThingMqttCameraDeviceManager? = null

    /**
     * The callback gets the device and true once the camera is connected, or null and false when
     * the lookup fails.
     */
    override fun initDeviceBean(callback: (building: DeviceBean?, isSuccess: Boolean) -> Unit) {
        val getDeviceCallBack = object : DeviceInfoUtils.GetDeviceBeanCallback {
            override fun failed(errorMsg: String?, errorCode: String?) {
                L.e(TAG, "initDeviceBean fail, msg: $errorMsg, code: $errorCode")
                callback.invoke(null, false)
            }

            override fun success(deviceBean: DeviceBean?) {
                this@DoorBellModel.deviceBean = deviceBean
                connectCamera()
                callback.invoke(deviceBean, true)
            }

        }
        // When the bean is cached, success runs synchronously, so the callback fires before
        // initDeviceBean returns.
        val bean = ThingIPCSdk.getHomeProxy().dataInstance.getDeviceBean(devId)
        if (bean != null) {
            getDeviceCallBack.success(bean)
        } else {
            DeviceInfoUtils.getDeviceBean(devId, getDeviceCallBack)
        }
    }

    override fun onDestroy() {
        // Without a device, connectCamera registered nothing, so there is nothing to undo.
        if (deviceBean == null) return
        ThingSmartSdk.getEventBus().unregister(this)
        cameraManager?.unregisterCameraEvent()
        cameraManager = null
    }

    override fun onEventMainThread(data: CameraNotifyModel) {
        L.i(TAG, "CameraNotifyModel $data")
        // Only DOOR_BELL_PICTURE is handled; the event signals a change, and the path is reread
        // from the manager.
        when (data.action) {
            CameraNotifyModel.ACTION.DOOR_BELL_PICTURE -> {
                cameraManager?.getDoorBellPictureValue()?.let { picturePath ->
                    sendLiveData(STATE_GET_PICTURE, picturePath.toString())
                }
            }
            else -> return
        }
    }

    override fun answer(
        success: (() -> Unit)?,
        fail: ((errorCode: String?, errorMsg: String?) -> Unit)?
    ) {
        // If cameraManager is null, because the device was never resolved or onDestroy already
        // ran, nothing is published and neither lambda runs.
        cameraManager?.publishDps("ipc_doorbell_fb", "answered", object : IPublishDpsCallback {
            override fun onSuccess() {
                success?.invoke()
            }

            override fun onError(errorCode: String?, errorMsg: String?) {
                fail?.invoke(errorCode, errorMsg)
            }
        })
    }

    override fun refuse(
        success: (() -> Unit)?,
        fail: ((errorCode: String?, errorMsg: String?) -> Unit)?
    ) {
        // Same flow as answer, with the value "refused".
        cameraManager?.publishDps("ipc_doorbell_fb", "refused", object : IPublishDpsCallback {
            override fun onSuccess() {
                success?.invoke()
            }

            override fun onError(errorCode: String?, errorMsg: String?) {
                fail?.invoke(errorCode, errorMsg)
            }
        })
    }

    private fun connectCamera(){
        if (deviceBean == null) return
        // Registration must come before the manager exists, since onDestroy unregisters whenever a
        // device is set.
        ThingSmartSdk.getEventBus().register(this)
        cameraManager = MqttIPCCameraDeviceManager(
            devId,
            this
        )

        // The model is passed as the listener, so events arrive in onEventMainThread.
        cameraManager?.registerCameraEvent()
        val picturePath = cameraManager?.getDoorBellPictureValue()?.toString()
        // A non-empty path is sent at once; otherwise the device is queried before reading again.
        if (picturePath != null && picturePath.length > 0)
            sendLiveData(STATE_GET_PICTURE, picturePath)
        else {
            // No picture yet: query the device, then read the picture again
            PluginManager.service(IThingDevicePlugin::class.java)?.thingSmartDeviceInstance?.queryDev(
                devId, object : IThingDataCallback<DeviceBean> {
                    // The returned bean is not read; the picture is reread from the manager, and
                    // an empty value again sends nothing.
                    override fun onSuccess(t: DeviceBean?) {
                        cameraManager?.getDoorBellPictureValue()?.toString()?.let {
                            if (it.length > 0)
                                sendLiveData(STATE_GET_PICTURE, it)
                        }
                    }
                    // A failed query only shows a toast, and no picture is sent.
                    override fun onError(errorCode: String?, errorMessage: String?) {
                        CameraToastUtil.showToast(
                            AppUtils.getAppContext(),
                            R.string.h
                        )
                    }
                }
            )
        }
    }
    companion object {

        /**
         * Key under which snapshot paths are passed to sendLiveData.
         */
        private const val STATE_GET_PICTURE = "1001"
        private const val TAG = "DoorBellModel"
    }
}
