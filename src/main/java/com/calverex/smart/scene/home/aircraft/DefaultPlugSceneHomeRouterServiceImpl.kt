/*
 * Opens the device scenes screen when the scene home plug asks for it. The device id and group id
 * from the router bean are passed unchanged to DeviceScenesActivity.start, and the request is
 * reported as handled.
 */
package com.calverex.smart.scene.home.aircraft

import android.content.Context
import com.calverex.smart.scene.home.device.DeviceScenesActivity
import com.calverex.smart.scene.list.plug.api.home.DefaultPlugSceneHomeRouterService
import com.calverex.smart.scene.list.plug.api.home.IPlugSceneHomeRouter
import com.calverex.smart.scene.list.plug.api.home.bean.DeviceScenesRouter
import com.calverex.smart.scene.list.plug.api.servicehook.PlugSceneResponse
import com.calverex.smart.thingmodule_annotation.ThingService

@ThingService
internal class DefaultPlugSceneHomeRouterServiceImpl : DefaultPlugSceneHomeRouterService(), IPlugSceneHomeRouter {

    override fun openDeviceScenes(context: Context, param: DeviceScenesRouter): PlugSceneResponse<Boolean> {
        DeviceScenesActivity.start(context, param.deviceId, param.groupId)
        // The same shared consumed response comes back for any ids, because nothing here checks
        // whether the screen actually opened.
        return PlugSceneResponse.consumed
    }
}
