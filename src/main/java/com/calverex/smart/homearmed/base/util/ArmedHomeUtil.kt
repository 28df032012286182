package com.calverex.smart.homearmed.base.util

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.api.MicroContext
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.panelcaller.api.AbsPanelCallerService
import com.calverex.smart.sdk.bean.DeviceBean

object ArmedHomeUtil {

    /**
     * Opens the device's panel through the panel caller; without one registered nothing opens.
     */
    @JvmStatic
    fun openDevicePanel(activity: Activity, deviceBean: DeviceBean) {
        MicroContext.findServiceByName<AbsPanelCallerService>(AbsPanelCallerService::class.java.name)
            ?.goPanel(activity, deviceBean)
    }

    /**
     * Tells whether the current home has a value-added service, as the cloud reports it; a failed
     * request counts as none.
     */
    @JvmStatic
    fun checkHomeHasService(callback: (Boolean) -> Unit) {
        val params = ApiParams("family.service.status", "1.0")
        params.setGid(MicroContext.findServiceByName<AbsFamilyService>(AbsFamilyService::class.java.name)?.currentHomeId ?: 0L)
        Business().asyncRequest(params, object : Business.ResultListener<JSONObject> {
            override fun onSuccess(bizResponse: BusinessResponse?, bizResult: JSONObject?, apiName: String?) {
                callback(bizResult?.getBooleanValue("haveService") == true)
            }

            override fun onFailure(bizResponse: BusinessResponse?, bizResult: JSONObject?, apiName: String?) {
                callback(false)
            }
        })
    }
}
