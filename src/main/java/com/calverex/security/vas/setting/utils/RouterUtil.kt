/*
 * Opens pages by router key, passing JSON params and an optional URL and title as string extras.
 */
package com.calverex.security.vas.setting.utils

import android.app.Activity
import android.os.Bundle
import com.alibaba.fastjson.JSONObject
import com.calverex.security.vas.skill.api.bean.SkillConfigBean
import com.calverex.smart.api.router.UrlRouter

/**
 * Opens the page a skill configuration names by its router.
 */
object RouterUtil {
    /**
     * A plain route carries only the configuration name, with no params, URL or title.
     */
    fun routeTo(activity: Activity, config: SkillConfigBean) {
        routeWithParams(activity, config.router, JSONObject(), null, null, config.configName)
    }

    fun routeWithParams(activity: Activity, router: String, params: JSONObject, h5Url: String?, title: String?, configName: String) {
        val extras = Bundle()
        // Every param is stored as a string; a null value is stored as null.
        params.forEach { (key, value) -> extras.putString(key, value?.toString()) }
        h5Url?.let { extras.putString("url", it) }
        title?.let { extras.putString("title", it) }
        extras.putString("skillConfigName", configName)
        UrlRouter.execute(UrlRouter.makeBuilder(activity, router, extras))
    }
}
