/*
 * Keeps the per-family device count limit and publishes it to observers of the "device_limit"
 * block. The value is cached in secure preferences under a key built from the prefix and the
 * current home id. The cache is read at construction, checked again on each run, and overwritten
 * from the server response. A successful request records the family id, so later runs for that
 * family only re-publish the cached value.
 */
package com.calverex.smart.homepage.common.block.common

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.android.sec.storage.ThingSecurityPreferenceGlobalUtil
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.device.list.api.ext.debugLog
import com.calverex.smart.homepage.api.LogicContainer
import com.calverex.smart.homepage.api.homeBlockLog
import com.calverex.smart.homepage.bean.ConfigLimitBean
import com.calverex.smart.homepage.block.ObservableBaseLogicBlock
import com.calverex.smart.homepage.business.DeviceLimitBusiness

class DeviceLimitBlock(private val container: LogicContainer, lifecycleOwner: LifecycleOwner) :
    ObservableBaseLogicBlock<Int>(lifecycleOwner, "device_limit") {
    private val tag = DeviceLimitBlock::class.java.simpleName
    //SP KEY 前缀
    private val spKeyPrefix = "b_device_max_allow_num_"
    //设备数量上限
    private var maxAllowNum = 0
    //上次请求成功的家庭 id
    private var lastFamilyId = 0L

    init {
        val familyId = serviceOf<AbsFamilyService>()?.getCurrentHomeId() ?: 0L
        // For home 123 the key is "b_device_max_allow_num_123". A stored 0 is treated below as no
        // cache.
        maxAllowNum = ThingSecurityPreferenceGlobalUtil.getInt(spKeyPrefix + familyId)

        if (maxAllowNum == 0) {
            //本地没有缓存时默认 200
            maxAllowNum = 200
        }
    }

    override fun run(bundle: Bundle?) {
        // The "get" action only re-publishes the value already in memory, without reading storage
        // or calling the network.
        if (bundle?.getString("action") == "get") {
            dispatchDataChange(maxAllowNum)
            return
        }
        val familyId = serviceOf<AbsFamilyService>()?.getCurrentHomeId() ?: 0L
        val localMaxNum = ThingSecurityPreferenceGlobalUtil.getInt(spKeyPrefix + familyId)
        // Only a positive cached value replaces the in-memory one. Switching to a family with no
        // cache therefore keeps the previous family's number until the request succeeds.
        if (localMaxNum > 0) {
            maxAllowNum = localMaxNum
            dispatchDataChange(maxAllowNum)
        }

        // lastFamilyId is set only on success, so a failed request is tried again on the next run.
        // A home id of 0 equals the initial value and skips the request.
        if (lastFamilyId == familyId) {
            debugLog("DeviceLimitBlock repeat request   ,stop ")
            return
        }

        debugLog("DeviceLimitBlock   request  $familyId ")
        DeviceLimitBusiness().requestDeviceLimit(familyId, object : Business.ResultListener<ConfigLimitBean?> {
            override fun onFailure(
                bizResponse: BusinessResponse?,
                bizResult: ConfigLimitBean?,
                apiName: String?
            ) {

            }

            override fun onSuccess(
                bizResponse: BusinessResponse?,
                bizResult: ConfigLimitBean?,
                apiName: String?
            ) {
                if (bizResult == null) {
                    return
                }
                homeBlockLog(tag, "onSuccess --- ${bizResult.allowMaxNum}")
                // The response is stored before it is dispatched, so a later init or run for this
                // family starts from it. After that, the container's cache for this block is
                // cleared.
                maxAllowNum = bizResult.allowMaxNum.toInt()
                ThingSecurityPreferenceGlobalUtil.set(spKeyPrefix + familyId, maxAllowNum)
                dispatchDataChange(maxAllowNum)
                lastFamilyId = familyId
                container.clearCache("device_limit")
            }
        })
    }
}
