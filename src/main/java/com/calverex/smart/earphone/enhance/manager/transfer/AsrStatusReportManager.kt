/*
 * Sends the target ASR toggle state for a cloud record through a lazily created EarphoneBusiness,
 * without returning any result to the caller. An empty recordId is logged and skipped. Failures
 * delivered to the listener and exceptions thrown by the call itself are only logged.
 */
package com.calverex.smart.earphone.enhance.manager.transfer

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.earphone.enhance.business.EarphoneBusiness
import com.calverex.smart.earphone.enhance.business.enums.AsrToggleStatus

/**
 * 麦克风开关事件管理类
 */
object AsrStatusReportManager {
    private val TAG = "AIBUDS_ASR_AsrStatusReportManager"

    /**
     * EarphoneBusiness 的懒加载实现。
     */
    private val businessLazy = lazy { EarphoneBusiness() }

    /**
     * 获取 EarphoneBusiness。
     */
    val business get() = businessLazy.value

    /**
     * 上报 ASR 开关事件到云端
     *
     * @param recordId 云端记录ID
     * @param targetStatus 目标状态
     */
    fun reportToggleStatus(recordId: String, targetStatus: AsrToggleStatus) {
        if (recordId.isEmpty()) {
            L.w(TAG, "reportToggleStatus: recordId is empty, skip")
            return
        }

        // The catch covers only exceptions thrown while making the call, not errors delivered
        // later to onFailure.
        try {
            business.reportAsrToggleStatus(
                recordId,
                targetStatus.value,
                object : Business.ResultListener<Boolean> {
                    override fun onFailure(
                        bizResp: BusinessResponse?,
                        result: Boolean?,
                        e: String?
                    ) {
                        L.e(TAG, "reportToggleStatus failed: targetStatus=$targetStatus, recordId=$recordId, error=$e")
                    }

                    override fun onSuccess(
                        bizResp: BusinessResponse?,
                        result: Boolean?,
                        e: String?
                    ) {
                        // 成功时无需处理
                    }
                })
        } catch (e: Exception) {
            L.e(TAG, "reportToggleStatus exception: targetStatus=$targetStatus, recordId=$recordId", e)
        }
    }
}
