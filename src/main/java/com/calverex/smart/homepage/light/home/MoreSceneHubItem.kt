/*
 * Adds a hub entry that opens scene management for the room currently selected in the device list.
 * The device list service is resolved once, lazily, while the scene service is looked up again on
 * every run.
 */
package com.calverex.smart.homepage.light.home

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.api.MicroContext
import com.calverex.smart.device.list.api.service.AbsDeviceListService
import com.calverex.smart.home.ui.light.R
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.light.scene.plug.api.AbsLightScenePlugService
import com.calverex.smart.light.scene.plug.api.IPlugLightScene

class MoreSceneHubItem(
    context: Context,
    lifecycleOwner: LifecycleOwner,
) : MoreHubItem(
    context,
    lifecycleOwner,
    "home_go_to_scene_manage",
) {
    /**
     * Nothing is resolved until the first run; if serviceOf yields null, every later run returns
     * early.
     */
    private val deviceListService: Lazy<AbsDeviceListService?> = lazy { createDeviceListService() }

    override val icon: Int
        get() = R.drawable.light_home_ic_scene_manage

    override val name: String
        get() = getContext().getString(R.string.thing_light_scene_manage_nav_title)

    override fun run(bundle: Bundle?) {
        val sceneService: IPlugLightScene? =
            MicroContext.findServiceByName(AbsLightScenePlugService::class.java.name) as AbsLightScenePlugService?
        val roomId = deviceListService.value?.getSelectedRoom()?.id ?: return
        // If the by-name lookup found no scene service, the safe call skips opening and nothing
        // happens.
        sceneService?.openSceneManage(getContext(), roomId, -1)
    }

    override fun isEnabled(): Boolean = true

    companion object {
        private fun createDeviceListService(): AbsDeviceListService? {
            return serviceOf(AbsDeviceListService::class)
        }
    }
}
