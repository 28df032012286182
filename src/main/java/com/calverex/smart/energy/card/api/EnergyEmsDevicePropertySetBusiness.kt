/*
 * Sends one or more code/value settings for a devId and energyDevId pair to the property set
 * service and reports the outcome as a Boolean. setSingleProperty wraps one code and value in a
 * one-item list and delegates to setProperty. setProperty rejects blank ids or an empty list
 * before any request is made. The callback gets true whenever the call succeeds, and false on bad
 * input or failure.
 */
package com.calverex.smart.energy.card.api

import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.energy.card.api.bean.PropertySetSettingItem
import com.calverex.smart.energy.card.utils.EnergyCardTrace
import com.calverex.smart.energy.card.utils.logTagOf

class EnergyEmsDevicePropertySetBusiness : Business() {

    companion object {
        private val TAG = logTagOf(EnergyEmsDevicePropertySetBusiness::class.java)
    }

    fun setSingleProperty(
        devId: String,
        energyDevId: String,
        code: String,
        value: String,
        callback: (Boolean) -> Unit,
    ) {
        setProperty(
            devId = devId,
            energyDevId = energyDevId,
            setting = listOf(PropertySetSettingItem(code, value)),
            callback = callback,
        )
    }

    fun setProperty(
        devId: String,
        energyDevId: String,
        setting: List<PropertySetSettingItem>,
        callback: (Boolean) -> Unit,
    ) {
        if (devId.isBlank() || energyDevId.isBlank()) {
            L.w(TAG, "setProperty invalid devId or energyDevId")
            callback(false)
            return
        }
        if (setting.isEmpty()) {
            L.w(TAG, "setProperty setting is empty")
            callback(false)
            return
        }
        // Built once and reused by the start, success and failure traces. For example, items
        // (mode, 2) and (soc, 80) give mode=2,soc=80.
        val settingCodes = setting.joinToString(separator = ",") { "${it.code}=${it.value}" }
        EnergyCardTrace.info(TAG, "api_property_set_start", devId, "energyDevId=$energyDevId setting=[$settingCodes]")

        val apiParams = ApiParams("m.energy.ems.device.property.set", "1.0").apply {
            setSessionRequire(true)
            putPostData("devId", devId)
            putPostData("energyDevId", energyDevId)
            // The list itself goes into the post data, not the joined text used for logging.
            putPostData("setting", setting)
        }
        asyncRequest(
            apiParams,
            Any::class.java,
            object : Business.ResultListener<Any> {
                override fun onSuccess(
                    bizResponse: BusinessResponse?,
                    bizResult: Any?,
                    apiName: String?,
                ) {
                    EnergyCardTrace.info(TAG, "api_property_set_ok", devId, "setting=[$settingCodes]")
                    // The result body is not inspected; a successful call alone gives true.
                    callback(true)
                }

                override fun onFailure(
                    bizResponse: BusinessResponse?,
                    bizResult: Any?,
                    apiName: String?,
                ) {
                    EnergyCardTrace.error(
                        TAG,
                        "api_property_set_fail",
                        devId,
                        "errorCode=${bizResponse?.errorCode} errorMsg=${bizResponse?.errorMsg} setting=[$settingCodes]",
                    )
                    callback(false)
                }
            },
        )
    }
}
