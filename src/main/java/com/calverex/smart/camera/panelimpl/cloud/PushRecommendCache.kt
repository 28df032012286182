package com.calverex.smart.camera.panelimpl.cloud

import android.content.Context
import com.calverex.smart.camera.panelimpl.doorbell.bean.SmartRecommendResultVO

/**
 * Whether the storage panel first recommends turning on pushes for a camera; the recommendation
 * screen is in no file, so the panel opens straight away.
 */
object PushRecommendCache {

    @JvmStatic
    fun checkPushRecommend(homeId: String, devId: String, context: Context?, next: () -> Unit) {
        next()
    }

    private val recommendResults = mutableListOf<SmartRecommendResultVO>()
    private var redirectLink: String? = null
    private val reported = mutableSetOf<String>()

    /** A new visit of the storage panel starts with no reported recommendation. */
    @JvmStatic
    fun resetRecommend() {
        reported.clear()
    }

    /** The mini-app link a recommendation asked to open on entering, given once. */
    @JvmStatic
    fun takeRedirectLink(): String? {
        val link = redirectLink
        redirectLink = null
        return link
    }

    @JvmStatic
    fun getRecommendResults(): List<SmartRecommendResultVO> = recommendResults.toList()

    /** A recommendation counts as shown once per visit and device. */
    @JvmStatic
    fun reportRecommend(recommendCode: String, action: Int, devId: String?, homeId: String?) {
        reported.add("$recommendCode/$action/$devId/$homeId")
    }
}
