/*
 * Wraps four security home network calls, each scoped to a home or location by setGid and answered
 * asynchronously through the caller's ResultListener. List endpoints use asyncArrayList and single
 * results use asyncRequest, each naming the bean class used to parse the response.
 */
package com.calverex.security.arm.plugin.business

import android.text.TextUtils
import com.calverex.sdk.security.bean.armed.ArmDeviceBean
import com.calverex.sdk.security.bean.setting.DelayDateBean
import com.calverex.security.arm.plugin.bean.SchemaBean
import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business

class ArmBusiness: Business() {

    /**
     * Used by initializeHome, which calls it at version 2.0, unlike the other endpoints here,
     * which use 1.0.
     */
    private val initializeApi = "thing.m.security.home.initialize"


    //查询全屋布防警报规则
    private val delayTimeListApi = "thing.m.security.home.delay.time.list.get"

    fun getAllModeDelayRuleWithHomeId(homeId: Long?, listener: Business.ResultListener<ArrayList<DelayDateBean>>) {
        val apiParams = ApiParams(delayTimeListApi, "1.0")
        // homeId is nullable in the signature, but the !! means a null id throws
        // NullPointerException before any request is sent.
        apiParams.setGid(homeId!!)
        asyncArrayList(apiParams, DelayDateBean::class.java, listener)
    }

    //获取报警设备
    private val armDeviceApi = "thing.m.security.home.armdevice.get"

    fun getArmDevice(homeId: Long, listener: Business.ResultListener<ArmDeviceBean>) {
        val apiParams = ApiParams(armDeviceApi, "1.0")
        apiParams.setGid(homeId)
        asyncRequest(apiParams, ArmDeviceBean::class.java, listener)
    }

    //拿DP。参数：locationId 空间ID。productIds 一个或者多个“,”分割 产品ID。
    fun getProductDpSchema(locationId: Long, productIds: String, listener: Business.ResultListener<ArrayList<SchemaBean>>) {
        val apiParams = ApiParams("thing.m.security.product.dp.schema.get", "1.0")
        apiParams.setGid(locationId)
        // Leaving productIds empty omits the key from the post data entirely instead of sending an
        // empty value.
        if (!TextUtils.isEmpty(productIds)) {
            apiParams.putPostData("productIds", productIds)
        }
        asyncArrayList(apiParams, SchemaBean::class.java, listener)
    }

    /**
     * The listener may be null, so a caller can fire the initialization without waiting on its
     * Boolean result.
     */
    fun initializeHome(homeId: Long, biz: Int, listener: Business.ResultListener<Boolean>?) {
        val apiParams = ApiParams(initializeApi, "2.0")
        apiParams.setGid(homeId)
        // biz is passed through unchecked as an integer field of the post data.
        apiParams.putPostData("biz", biz)
        asyncRequest(apiParams, Boolean::class.java, listener)
    }

}
