/*
 * Wraps two asynchronous cloud calls that answer through the given listener. One posts a home id
 * and a device id string and parses one CheckServiceStatusResult. The other posts an object type
 * and an id list and parses a list of MallCredentialResult.
 */
package com.calverex.smart.device.management.business

import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business
import com.calverex.smart.device.management.bean.CheckServiceStatusResult
import com.calverex.smart.device.management.bean.MallCredentialResult

/**
 * The cloud checks made before devices are removed.
 */
class DeviceManagerBusiness : Business() {

    /**
     * DEVICE is the only constant; its value is the objectType text that is posted.
     */
    enum class MallObjectType(val value: String) {
        DEVICE("device")
    }

    fun checkServiceStatus(
        homeId: String,
        devIds: String,
        listener: ResultListener<CheckServiceStatusResult>
    ) {
        val params = ApiParams(API_SERVICE_STATUS, "1.0")
        params.putPostData("gid", homeId)
        // devIds is posted as given, as one string.
        params.putPostData("devIds", devIds)
        asyncRequest(params, CheckServiceStatusResult::class.java, listener)
    }

    fun checkMallCredential(
        type: MallObjectType,
        objectIds: ArrayList<String>,
        listener: ResultListener<ArrayList<MallCredentialResult>>
    ) {
        val params = ApiParams(API_MALL_CREDENTIAL, "1.0")
        params.putPostData("objectType", type.value)
        // The ids are posted as one list value under objectIds.
        params.putPostData("objectIds", objectIds)
        asyncArrayList(params, MallCredentialResult::class.java, listener)
    }

    companion object {
        private const val API_SERVICE_STATUS = "m.device.service.status.check"
        private const val API_MALL_CREDENTIAL = "m.mall.credential.list"
    }
}
