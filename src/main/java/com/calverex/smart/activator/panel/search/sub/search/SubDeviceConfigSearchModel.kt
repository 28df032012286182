/*
 * Fetches the list of device products a gateway supports by delegating to SubDeviceBusiness and
 * adapting its result listener to the SDK's IThingResultCallback. Failures forward the response's
 * error code and message, and success forwards the result list unchanged.
 */
package com.calverex.smart.activator.panel.search.sub.search

import android.content.Context
import com.calverex.smart.activator.panel.search.sub.bean.DeviceSupportBean
import com.calverex.smart.activator.panel.search.sub.business.SubDeviceBusiness
import com.calverex.smart.android.common.utils.SafeHandler
import com.calverex.smart.android.mvp.model.BaseModel
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.home.sdk.callback.IThingResultCallback

class SubDeviceConfigSearchModel(ctx: Context, handler: SafeHandler): BaseModel(ctx, handler), Contract.Model {
    val business: SubDeviceBusiness = SubDeviceBusiness()

    override fun onDestroy() {
    }

    override fun getDevicePidSupport(
        gatewayId: String,
        callback: IThingResultCallback<ArrayList<DeviceSupportBean>>
    ) {
        business.queryDevicePidSupport(gatewayId,object : Business.ResultListener<ArrayList<DeviceSupportBean>>{
            override fun onFailure(
                bizResponse: BusinessResponse?,
                bizResult: ArrayList<DeviceSupportBean>?,
                apiName: String?
            ) {
                // Both the code and the message are passed as null when no response object is
                // given.
                callback.onError(bizResponse?.errorCode,bizResponse?.errorMsg)
            }

            override fun onSuccess(
                bizResponse: BusinessResponse?,
                bizResult: ArrayList<DeviceSupportBean>?,
                apiName: String?
            ) {
                // A null result list is passed on as is, so callers must handle it.
                callback.onSuccess(bizResult)
            }
        })
    }
}
