/*
 * Keeps the latest recommend data as a JSON string under one key in the user's secure preferences;
 * saving overwrites it and reading parses it back.
 */
package com.calverex.smart.ai.aiassistant.repo

import com.alibaba.fastjson.JSON
import com.calverex.smart.ai.aiassistant.ui.data.AIRecommendData
import com.calverex.smart.ai.aiassistant.ui.data.RecommenRequestFromType
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.sec.storage.ThingSecurityUserSharePreferenceUtil

/**
 * Recommend data kept in the user's storage, so a new start shows the last answer.
 */
class AIRecoDiskRepo {

    fun readRecommendData(): AIRecommendData? {
        val json = ThingSecurityUserSharePreferenceUtil.getString(KEY, "")
        // A missing or empty stored value gives null without any parsing.
        if (json.isNullOrEmpty()) return null
        // Corrupt or mismatched JSON is logged and also gives null, so a bad entry does not throw
        // to callers.
        return runCatching { JSON.parseObject(json, AIRecommendData::class.java) }
            .onFailure { L.e("AIRecoDiskRepo", "parse recommend data failed: ${it.message}") }
            .getOrNull()
    }

    /**
     * requestFrom is only logged; every source writes the same key.
     */
    fun saveRecommendData(data: AIRecommendData, requestFrom: RecommenRequestFromType) {
        L.i("AIRecoDiskRepo", "save recommend data from $requestFrom")
        ThingSecurityUserSharePreferenceUtil.set(KEY, JSON.toJSONString(data))
    }

    private companion object {
        const val KEY = "ai_recommend_data_key"
    }
}
