/*
 * Builds a page exposure event from the given page and the previous page recorded by AutoPageLink,
 * logs it, and sends it to the StatService found through MicroServiceManager when tracking is
 * enabled. trackExposure fills missing origin values with the native page type and a fixed home
 * activity name, then hands the map to sendExposure. The service lookup is lazy and runs once, on
 * first use.
 */
package com.calverex.smart.auto.page.track

import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.auto.page.track.api.AutoPageLink
import com.calverex.smart.auto.page.track.api.PageType
import com.calverex.smart.statapi.StatService

/**
 * 页面曝光上报
 * 在需要上报页面曝光的地方调用trackExposure方法
 */
class AutoPageExposure {
    /**
     * Renames the generated getter so it does not clash with the explicit getStatService() method
     * on the JVM.
     */
    @get:JvmName("statServiceLazy")
    private val statService by lazy {
        MicroServiceManager.getInstance().findServiceByName<StatService>(StatService::class.java.name)
    }
    companion object {
        private const val POINT_ID = "thing_PDagPNxOjgnDfQX8OeZikRkgV7PBs3jy"
        private const val PAGE_TYPE = "pageType"
        private const val PAGE_ID = "pageId"
        private const val FIRST_APPEAR = "firstAppear"
        private const val FROM_PAGE_TYPE = "fromPageType"
        private const val FROM_PAGE_ID = "fromPageId"
        private const val FROM_PAGE_ID_DEFAULT =
            "com.calverex.smart.hometab.activity.FamilyHomeActivity"

    }
    /**
     * 页面曝光事件上报
     * 后面的参数为可选参数
     *
     * @param pageType 页面类型，默认为PageType.NATIVE
     * @param pageId 业务自定义的页面ID（String类型）
     * @param firstAppear 是否首次出现，默认为true
     */
    fun trackExposure(pageType: PageType = PageType.NATIVE, pageId: String, firstAppear: Boolean = true) {
        val params = HashMap<String, String>()
        params[PAGE_TYPE] = pageType.type.toString()
        params[PAGE_ID] = pageId
        // Sent as "1" or "0" rather than a boolean because every value in the map is a string.
        params[FIRST_APPEAR] = (if (firstAppear) "1" else "0")
        params[FROM_PAGE_TYPE] = AutoPageLink.getFromPageType()?.type?.toString() ?: PageType.NATIVE.type.toString()
        params[FROM_PAGE_ID] = AutoPageLink.getFromPageId() ?: FROM_PAGE_ID_DEFAULT
      Log.info("AutoPageExposure event: $params")
        sendExposure(params)
    }
    fun getStatService(): StatService? {
        return statService
    }

    fun sendExposure(params: Map<String, String>) {
        if (AutoPageUtil.isTrackEnabled()) {
            getStatService()?.event(POINT_ID, params)
        } else {
            Log.info("AutoPageExposure AutoPageTracker is disabled")
        }
    }

}
