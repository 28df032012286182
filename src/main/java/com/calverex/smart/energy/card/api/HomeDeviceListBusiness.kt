/*
 * Fetches the energy device list for one home group and hands the parsed list to the caller.
 * requestDeviceList picks a group id, falling back to the current home from the family
 * micro-service, then sends a POST request. Every path calls the callback once: with null for a
 * blank group id or a failed request, and with the parsed list on success, which may itself be
 * null.
 */
package com.calverex.smart.energy.card.api

import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.api.service.MicroService
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.energy.card.api.bean.HomeDeviceListItem
import com.calverex.smart.energy.card.utils.EnergyCardTrace
import com.calverex.smart.energy.card.utils.logTagOf

class HomeDeviceListBusiness : Business() {

    companion object {
        val TAG = logTagOf(HomeDeviceListBusiness::class.java)
    }

    /**
     * Looks up the family service by class name in the micro-service registry. Returns null if no
     * service is registered or the one found is not an AbsFamilyService.
     */
    private fun getFamilyService(): AbsFamilyService? {
        val service: MicroService? =
            MicroServiceManager.getInstance().findServiceByName(AbsFamilyService::class.java.name)
        return service as? AbsFamilyService
    }

    fun requestDeviceList(groupId: String?, callback: (List<HomeDeviceListItem>?) -> Unit) {
        // Without an explicit group id, the current home is used.
        val resolvedGroupId = groupId ?: getFamilyService()?.currentHomeId?.toString()
        // An empty or whitespace id stops here without a network call. So does a missing family
        // service or home id.
        if (resolvedGroupId.isNullOrBlank()) {
            L.w(TAG, "requestDeviceList invalid groupId")
            callback(null)
            return
        }

        val api = ApiParams(
            "m.energy.home.device.list",
            "3.0"
        ).apply {
            setSessionRequire(true)
            putPostData("groupId", resolvedGroupId)
            putPostData("type", "energy")
        }

        asyncArrayList(
            api,
            HomeDeviceListItem::class.java,
            object : Business.ResultListener<ArrayList<HomeDeviceListItem>> {
                override fun onFailure(
                    bizResponse: BusinessResponse?,
                    bizResult: ArrayList<HomeDeviceListItem>?,
                    apiName: String?
                ) {
                    // The error code and message come from a nullable response, so they log as
                    // "null" when it is absent.
                    EnergyCardTrace.error(
                        TAG,
                        "api_device_list_fail",
                        null,
                        "groupId=$resolvedGroupId " +
                            "errorCode=${bizResponse?.errorCode} " +
                            "errorMsg=${bizResponse?.errorMsg}"
                    )
                    // Failures reach the caller as null, the same as an invalid group id.
                    callback(null)
                }

                override fun onSuccess(
                    bizResponse: BusinessResponse?,
                    bizResult: ArrayList<HomeDeviceListItem>?,
                    apiName: String?
                ) {
                    // A null result logs as size 0 but is still passed on as null, so callers must
                    // also handle null on success.
                    val size = bizResult?.size ?: 0
                    EnergyCardTrace.info(
                        TAG,
                        "api_device_list_ok",
                        null,
                        "groupId=$resolvedGroupId size=$size"
                    )
                    callback(bizResult)
                }
            }
        )
    }
}
