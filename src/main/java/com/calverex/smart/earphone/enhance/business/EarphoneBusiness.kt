package com.calverex.smart.earphone.enhance.business

import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business

class EarphoneBusiness : Business() {
    fun reportAsrToggleStatus(recordId: String, status: Int, listener: ResultListener<Boolean>) {
        val apiParams = ApiParams("m.life.ai.record.asr.toggle.report", "1.0")
        apiParams.putPostData("recordId", recordId)
        apiParams.putPostData("status", status)
        asyncRequestBoolean(apiParams, listener)
    }
}
