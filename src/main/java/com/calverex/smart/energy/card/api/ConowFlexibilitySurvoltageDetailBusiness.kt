/*
 * Fetches one device's flexibility period from the energy service and returns it to the callback
 * as "start-end" text, or null on any miss. The request carries only a group id, taken from the
 * caller or else from the current family's home id. The device is then matched locally in the
 * returned plan list. Each path, whether early validation, success or failure, ends in a single
 * callback call.
 */
package com.calverex.smart.energy.card.api

import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.energy.card.api.bean.FlexDetailModel
import com.calverex.smart.energy.card.utils.EnergyCardTrace
import com.calverex.smart.energy.card.utils.logTagOf

class ConowFlexibilitySurvoltageDetailBusiness : Business() {

    companion object {
        private val TAG = logTagOf(ConowFlexibilitySurvoltageDetailBusiness::class.java)
    }

    fun getDeviceFlexDetailWithDevId(devId: String, groupId: String?, callback: (String?) -> Unit) {
        if (devId.isBlank()) {
            L.w(TAG, "getDeviceFlexDetailWithDevId invalid devId")
            callback(null)
            return
        }

        // Falls back to the current family when no group is given
        val resolvedGroupId = groupId ?: getFamilyService()?.getCurrentHomeId()?.toString()
        // Only a null groupId falls back to the family. A passed-in blank groupId skips the
        // fallback and ends here with null.
        if (resolvedGroupId.isNullOrBlank()) {
            L.w(TAG, "getDeviceFlexDetailWithDevId invalid groupId")
            callback(null)
            return
        }
        EnergyCardTrace.info(TAG, "api_flex_detail_start", devId, "groupId=$resolvedGroupId")

        // devId is not sent. The service returns the whole group's plan, and the device is picked
        // out in onSuccess.
        val apiParams = ApiParams("m.energy.conow.flexibility.survoltage.detail", "1.0").apply {
            setSessionRequire(true)
            putPostData("groupId", resolvedGroupId)
        }
        asyncRequest(
            apiParams,
            FlexDetailModel::class.java,
            object : Business.ResultListener<FlexDetailModel> {
                override fun onSuccess(
                    bizResponse: BusinessResponse?,
                    bizResult: FlexDetailModel?,
                    apiName: String?,
                ) {
                    val plan = bizResult?.plan.orEmpty()
                    // Only the first entry whose deviceId equals devId is used, so later
                    // duplicates are ignored.
                    val item = plan.firstOrNull { it.deviceId == devId }
                    // Both formatted times must be non-blank. For example, start 08:00 and end
                    // 10:00 give "08:00-10:00", while a blank end gives null.
                    val timeRange = item?.takeIf { !it.periodStartTimeFormat.isNullOrBlank() && !it.periodEndTimeFormat.isNullOrBlank() }
                        ?.let { "${it.periodStartTimeFormat}-${it.periodEndTimeFormat}" }
                    if (timeRange != null) {
                        EnergyCardTrace.info(
                            TAG,
                            "api_flex_detail_ok",
                            devId,
                            "planCount=${plan.size} timeRange=$timeRange",
                        )
                        callback(timeRange)
                        return
                    }
                    // A missing device or an incomplete period reaches the caller as null, the
                    // same as a failure, but is traced as an ok call.
                    EnergyCardTrace.info(
                        TAG,
                        "api_flex_detail_ok_no_match",
                        devId,
                        "planCount=${plan.size}",
                    )
                    callback(null)
                }

                override fun onFailure(
                    bizResponse: BusinessResponse?,
                    bizResult: FlexDetailModel?,
                    apiName: String?,
                ) {
                    EnergyCardTrace.error(
                        TAG,
                        "api_flex_detail_fail",
                        devId,
                        "groupId=$resolvedGroupId errorCode=${bizResponse?.errorCode} errorMsg=${bizResponse?.errorMsg}",
                    )
                    callback(null)
                }
            },
        )
    }

    /**
     * Returns null when the service is not registered or has another type, so the fallback group
     * id also becomes null.
     */
    fun getFamilyService(): AbsFamilyService? {
        return MicroServiceManager.getInstance()
            .findServiceByName(AbsFamilyService::class.java.name) as? AbsFamilyService
    }
}
