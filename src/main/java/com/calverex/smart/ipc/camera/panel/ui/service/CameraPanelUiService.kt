/*
 * Chooses which activity class the camera panel and doorbell flows launch. Each choice depends on
 * the PackConfig flag "new_ipc_call_style", which defaults to true. The device-specific screen
 * choice also checks a comma-separated product list read from a string resource, and the doorbell
 * choice depends on the message type.
 */
package com.calverex.smart.ipc.camera.panel.ui.service

import android.text.TextUtils
import com.calverex.smart.camera.base.utils.DeviceInfoUtils
import com.calverex.smart.camera.utils.AppUtils
import com.calverex.smart.ipc.camera.doorbellpanel.activity.DoorBellDirectCameraActivity
import com.calverex.smart.ipc.camera.doorbellpanel.activity.NewDoorBellDirectCameraActivity
import com.calverex.smart.ipc.camera.panel.ui.R
import com.calverex.smart.ipc.camera.panel.ui.doorbell.DoorBellCallingActivity
import com.calverex.smart.ipc.camera.panel.ui.screen.NewScreenCameraPanelActivity
import com.calverex.smart.ipc.camera.panel.ui.screen.ScreenCameraPanelActivity
import com.calverex.smart.ipc.panel.api.AbsCameraPanelUiService
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.thingmodule_annotation.ThingService
import com.calverex.smart.thingpackconfig.PackConfig

@ThingService
class CameraPanelUiService : AbsCameraPanelUiService() {

    companion object {}

    override fun getScreenCameraActivityClass(): Class<*> {
        return if (PackConfig.getBoolean("new_ipc_call_style", true)) {
            NewScreenCameraPanelActivity::class.java
        } else {
            ScreenCameraPanelActivity::class.java
        }
    }

    /**
     * Falls back to the old screen when the flag is off or the device's product is restricted.
     * With a null or empty devId there is no bean, so the flag alone decides. Example: flag true,
     * list "p1, p2", productId "p2" gives ScreenCameraPanelActivity.
     */
    override fun getScreenCameraActivityClass(devId: String?): Class<*> {
        val isNew = PackConfig.getBoolean("new_ipc_call_style", true)

        val deviceBean: DeviceBean? = if (!devId.isNullOrEmpty()) {
            DeviceInfoUtils.getDeviceBean(devId)
        } else {
            null
        }

        val shouldUseOldUi = !isNew || isLimitedProduct(deviceBean)

        return if (shouldUseOldUi) {
            ScreenCameraPanelActivity::class.java
        } else {
            NewScreenCameraPanelActivity::class.java
        }
    }

    fun isLimitedProduct(deviceBean: DeviceBean?): Boolean {
        // Returns false for a null bean, an empty productId or an empty list. Otherwise each
        // comma-separated entry is trimmed and compared for an exact match.
        if (deviceBean == null || TextUtils.isEmpty(deviceBean.productId)) return false
        val restrictedProducts: String = AppUtils.getAppContext().getString(R.string.B)
        if (TextUtils.isEmpty(restrictedProducts)) return false
        return restrictedProducts.split(",").any { it.trim() == deviceBean.productId }
    }

    override fun getDoorbellActivityClass(msgType: String?): Class<*> {
        // "doorbell" always gives DoorBellCallingActivity, whatever the flag. "doorlock" always
        // gives the old direct activity. Any other value, including null, gives the new one only
        // when the flag is on.
        if (msgType == "doorbell") {
            return DoorBellCallingActivity::class.java;
        } else {
            val isDoorlock = ("doorlock" == msgType);
            if (PackConfig.getBoolean("new_ipc_call_style", true) && !isDoorlock) {
                return NewDoorBellDirectCameraActivity::class.java;
            } else {
                return DoorBellDirectCameraActivity::class.java;
            }
        }
    }

}
