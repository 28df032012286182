/*
 * Persists one AiQuotaDetail as fastjson text under a single user-preference key, so the memory
 * repo can fall back to it. Reading turns a missing or empty entry into null, saving skips null,
 * and clearing deletes the key.
 */
package com.calverex.smart.ai.aiassistant.repo

import com.alibaba.fastjson.JSON
import com.calverex.smart.ai.aiassistant.ui.data.AiQuotaDetail
import com.calverex.smart.android.sec.storage.ThingSecurityUserSharePreferenceUtil

class AIQuotaDetailDiskRepo {
    fun readQuotaDetail(): AiQuotaDetail? {
        val json = ThingSecurityUserSharePreferenceUtil.getString(KEY_QUOTA_DETAIL, "")

        if (json.isEmpty()) {
            return null
        }

        return JSON.parseObject(json, AiQuotaDetail::class.java)
    }

    fun saveQuotaDetail(quotaDetail: AiQuotaDetail?) {
        // A null detail writes nothing, so any value stored earlier stays in place.
        if (quotaDetail != null) {
            ThingSecurityUserSharePreferenceUtil.set(KEY_QUOTA_DETAIL, JSON.toJSONString(quotaDetail))
        }
    }

    fun clearQuotaDetail() {
        ThingSecurityUserSharePreferenceUtil.remove(KEY_QUOTA_DETAIL)
    }

    companion object {
        private const val KEY_QUOTA_DETAIL = "ai_quota_detail"
    }
}
