/*
 * Builds the hosting requests for a home. params gives each its API name and the home id, and
 * apply adds its own fields. Each then goes through the inherited asynchronous call that matches
 * its answer type: boolean for the switch calls, and a parsed bean or String for the rest.
 */
package com.calverex.security.vas.setting.hosting.setting

import com.calverex.security.vas.setting.alarm_platform.bean.McSettingValueBean
import com.calverex.security.vas.setting.hosting.camera.bean.HostingServiceBean
import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business

/**
 * The hosting service's switch, counts, setting steps and documents of a home, in the security cloud.
 */
class HostingSettingBusiness : Business() {

    fun queryHostingSwitch(homeId: Long, listener: ResultListener<Boolean>) {
        asyncRequestBoolean(params("thing.m.security.hosting.switch.get", homeId), listener)
    }

    fun updateHostingSwitch(homeId: Long, enabled: Boolean, listener: ResultListener<Boolean>) {
        // enabled is the wanted new state, not a toggle.
        asyncRequestBoolean(params("thing.m.security.hosting.switch.set", homeId).apply { putPostData("enabled", enabled) }, listener)
    }

    fun queryHostingServiceInfo(homeId: Long, listener: ResultListener<HostingServiceBean>) {
        asyncRequest(params("thing.m.security.hosting.service.info", homeId), HostingServiceBean::class.java, listener)
    }

    fun querySettingValues(homeId: Long, serviceType: Int, listener: ResultListener<McSettingValueBean>) {
        // serviceType picks which service's setting steps come back.
        val params = params("thing.m.security.mc.setting.values", homeId).apply { putPostData("serviceType", serviceType) }
        asyncRequest(params, McSettingValueBean::class.java, listener)
    }

    /**
     * The view model passes privacy or protocol as document, and the answer is parsed as a String.
     */
    fun queryDocumentUrl(homeId: Long, skillType: String, document: String, listener: ResultListener<String>) {
        val params = params("thing.m.security.vas.document.url", homeId).apply {
            putPostData("skillType", skillType)
            putPostData("document", document)
        }
        asyncRequest(params, String::class.java, listener)
    }

    private fun params(api: String, homeId: Long) = ApiParams(api, "1.0").apply { setGid(homeId) }
}
