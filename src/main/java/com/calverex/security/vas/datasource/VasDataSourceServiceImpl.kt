/*
 * Answers the value-added services' questions about the app by finding other services by class
 * name through MicroContext at each call. When a service is not found, the home id falls back to
 * 0, logout still signs out but opens no login entry, and no device panel opens.
 */
package com.calverex.security.vas.datasource

import android.app.Activity
import android.content.Context
import com.calverex.smart.panelcaller.api.AbsPanelCallerService
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.security.vas.datasource.api.VasDataSourceService
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.user.api.ILogoutCallback
import com.calverex.smart.api.MicroContext
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.commonbiz.api.login.AbsLoginEventService
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.thingmodule_annotation.ThingService

@ThingService
class VasDataSourceServiceImpl : VasDataSourceService() {
    override fun getCurrentHomeId(): Long =
        (MicroContext.findServiceByName(AbsFamilyService::class.java.name) as AbsFamilyService?)?.currentHomeId ?: 0L

    /** The hosted site is the home itself. */
    override fun getLocationId(): Long = getCurrentHomeId()

    /** Signs the account out, then opens the app's login entry. */
    override fun logout(context: Context) {
        // The callback keeps the given context until the SDK answers; a failed logout is only
        // logged and nothing navigates.
        ThingHomeSdk.getUserInstance().logout(object : ILogoutCallback {
            override fun onSuccess() {
                (MicroContext.findServiceByName(AbsLoginEventService::class.java.name) as AbsLoginEventService?)
                    ?.gotoLogin(context, true)
            }

            override fun onError(errorCode: String?, errorMsg: String?) {
                L.e("VasDataSourceService", "logout failed: $errorCode $errorMsg")
            }
        })
    }

    /**
     * The panel shown is chosen by the panel caller service from the device bean.
     */
    override fun openDevicePanel(activity: Activity, deviceBean: DeviceBean) {
        (MicroContext.findServiceByName(AbsPanelCallerService::class.java.name) as AbsPanelCallerService?)?.goPanel(activity, deviceBean)
    }
}
