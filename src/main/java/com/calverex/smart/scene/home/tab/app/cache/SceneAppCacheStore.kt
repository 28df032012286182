/*
 * Stores the scene-app list and first template-list responses as JSON strings in user-scoped
 * secure shared preferences, one entry per user and home. Save calls ignore null responses. Load
 * calls return null when the entry is missing, blank or unparseable, and an unparseable entry is
 * deleted. Reads and writes both go through buildCacheKey, so nothing is stored or read while
 * there is no current user uid or the homeId is 0.
 */
package com.calverex.smart.scene.home.tab.app.cache

import com.alibaba.fastjson.JSON
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.sec.storage.ThingSecurityUserSharePreferenceUtil
import com.calverex.smart.scene.business.util.RelationUtil
import com.calverex.smart.scene.home.tab.app.bean.SceneAppListRsp
import com.calverex.smart.scene.home.tab.app.bean.SceneAppTemplateListRsp
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SceneAppCacheStore @Inject constructor() {

    fun loadAppListCache(homeId: Long): SceneAppListRsp? {
        return readCache(KEY_APP_LIST_PREFIX, homeId, SceneAppListRsp::class.java)
    }

    fun loadTemplateListCache(homeId: Long): SceneAppTemplateListRsp? {
        return readCache(KEY_TEMPLATE_LIST_P1_PREFIX, homeId, SceneAppTemplateListRsp::class.java)
    }

    fun saveAppListCache(homeId: Long, rsp: SceneAppListRsp?) {
        if (rsp == null) return
        writeCache(KEY_APP_LIST_PREFIX, homeId, rsp)
    }

    fun saveTemplateListCache(homeId: Long, rsp: SceneAppTemplateListRsp?) {
        if (rsp == null) return
        writeCache(KEY_TEMPLATE_LIST_P1_PREFIX, homeId, rsp)
    }

    private fun <T> readCache(prefix: String, homeId: Long, clazz: Class<T>): T? {
        // With no usable key this is treated as a cache miss, the same as an empty entry.
        val cacheKey = buildCacheKey(prefix, homeId) ?: return null
        val cached = ThingSecurityUserSharePreferenceUtil.getString(cacheKey, "")
        if (cached.isBlank()) {
            return null
        }
        return try {
            JSON.parseObject(cached, clazz)
        } catch (exception: Exception) {
            L.e(TAG, "read cache failed, key=$cacheKey", exception)
            // The corrupt entry is removed so the next read is a clean miss and does not fail and
            // log again.
            ThingSecurityUserSharePreferenceUtil.remove(cacheKey)
            null
        }
    }

    private fun writeCache(prefix: String, homeId: Long, value: Any) {
        val cacheKey = buildCacheKey(prefix, homeId) ?: return
        try {
            // Serialization or storage errors are only logged, so a failed write leaves any
            // previous entry in place.
            ThingSecurityUserSharePreferenceUtil.set(cacheKey, JSON.toJSONString(value))
        } catch (exception: Exception) {
            L.e(TAG, "write cache failed, key=$cacheKey", exception)
        }
    }

    // The key is scoped to the current user and home; null when either is unknown.
    private fun buildCacheKey(prefix: String, homeId: Long): String? {
        val uid = RelationUtil.getCurrentUser()?.uid.orEmpty()
        if (uid.isEmpty() || homeId == 0L) {
            return null
        }
        // For example, prefix "scene_app_list_", uid "u1" and homeId 42 give
        // "scene_app_list_u1_42", which keeps homes and users from sharing an entry.
        return "$prefix${uid}_$homeId"
    }

    companion object {
        private const val TAG = "SceneAppCacheStore"
        private const val KEY_APP_LIST_PREFIX = "scene_app_list_"
        private const val KEY_TEMPLATE_LIST_P1_PREFIX = "scene_app_template_p1_"
    }
}
