/*
 * Reports page statistics for activities listed in Constant.PAGE_MAP, attaching a device or group
 * bean while a device setting page is open. The three fields are state shared across callbacks:
 * onActivityPostCreated sets them when a device setting page is created, onActivityStarted reads
 * them for each mapped page, and onActivityDestroyed clears them when such a page is destroyed.
 * Beans are looked up through a lazily fetched device core proxy.
 */
package com.calverex.smart.homepage

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import androidx.collection.SimpleArrayMap
import com.calverex.smart.api.start.LauncherApplicationAgent
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.homepage.repo.api.AbsHomeRepoService
import com.calverex.smart.homepage.repo.api.IHomeDeviceCoreProxy
import com.calverex.smart.homepage.utils.Constant
import com.calverex.smart.homepage.utils.StatUtil

internal class StatListener : LauncherApplicationAgent.AbstractActivityLifecycleCallbacks() {
    /**
     * 是否处于设备设置页
     */
    private var inDeviceSettingPage = false

    /**
     * 保存当前的devId
     */
    private var devId: String? = ""

    /**
     * 保存当前的groupId
     */
    private var groupId: Long = -1L

    private val proxy: IHomeDeviceCoreProxy? by lazy {
        serviceOf<AbsHomeRepoService>()?.getDeviceCoreProxy()
    }

    override fun onActivityDestroyed(activity: Activity) {
        val pageMap: SimpleArrayMap<String, String> = Constant.PAGE_MAP
        // The double negation reduces to a single test: the class name is mapped and its value is
        // device_setting_page, and only then is the state reset.
        if (!(!pageMap.containsKey(activity.localClassName) || pageMap[activity.localClassName] != "device_setting_page")) {
            inDeviceSettingPage = false
            devId = ""
            groupId = -1L
        }
    }

    override fun onActivityPostCreated(activity: Activity, savedInstanceState: Bundle?) {
        val className: String = activity.localClassName
        "onActivityPostCreated:$className"
        val pageMap: SimpleArrayMap<String, String> = Constant.PAGE_MAP
        if (pageMap.containsKey(className) && pageMap[className] == "device_setting_page") {
            // The flag is not cleared here, so pages created after a device setting page keep its
            // devId or groupId until that page is destroyed.
            inDeviceSettingPage = true
        }

        // Device id extras are tried in a fixed order and the first key present wins; the group id
        // is read only when none of the four device keys exist.
        if (inDeviceSettingPage) {
            if (activity.intent.hasExtra("extra_panel_dev_id")) {
                devId = activity.intent.getStringExtra("extra_panel_dev_id")
            } else if (activity.intent.hasExtra("devId")) {
                devId = activity.intent.getStringExtra("devId")
            } else if (activity.intent.hasExtra("intent_devid")) {
                devId = activity.intent.getStringExtra("intent_devid")
            } else if (activity.intent.hasExtra("devid")) {
                devId = activity.intent.getStringExtra("devid")
            } else { //groupId
                if (activity.intent.hasExtra("groupId")) {
                    // The groupId and intent_groupid keys carry strings that are parsed, while the
                    // extra_ keys are read as longs; a missing value stays -1.
                    groupId = activity.intent.getStringExtra("groupId")?.toLong() ?: -1L
                } else if (activity.intent.hasExtra("extra_panel_group_id")) {
                    groupId = activity.intent.getLongExtra("extra_panel_group_id", -1L)
                } else if (activity.intent.hasExtra("intent_groupid")) {
                    groupId = activity.intent.getStringExtra("intent_groupid")?.toLong() ?: -1L
                } else if (activity.intent.hasExtra("extra_group_id")) {
                    groupId = activity.intent.getLongExtra("extra_group_id", -1L)
                }
            }
            "onActivityPostCreated: $className,devId:$devId,groupId:$groupId"
        }
    }

    override fun onActivityStarted(activity: Activity) {
        val className = activity.localClassName
        "onActivityStarted:$className,isInDeviceSettingPage:$inDeviceSettingPage,devId:$devId,groupId:$groupId"
        val pageMap: SimpleArrayMap<String, String> = Constant.PAGE_MAP
        if (pageMap.containsKey(className)) {
            if (inDeviceSettingPage) {
                // devId takes precedence over groupId. A groupId of 0 or below counts as absent,
                // so with neither value the page is reported without a bean.
                if (!TextUtils.isEmpty(devId)) {
                    StatUtil.statDevicePage(
                        pageMap[className] as String,
                        proxy?.getDeviceBean(devId)
                    )
                } else if (groupId > 0) {
                    StatUtil.statGroupPage(
                        pageMap[className] as String,
                        proxy?.getGroupBean(groupId)
                    )
                } else {
                    StatUtil.statPage(pageMap[className] as String)
                }
            } else {
                StatUtil.statPage(pageMap[className] as String)
            }
        }
    }
}
