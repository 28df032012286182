/*
 * Opens the lamp management page for the current room, but only after an admin permission check
 * passes. The room id is read from LightRoomManager when the call is made, not when navigation
 * happens.
 */
package com.calverex.smart.homepage.light.room.dpc.util

import android.content.Context
import android.os.Bundle
import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.light.scene.ui.manager.LightRoomManager
import com.calverex.smart.homepage.light.util.LightHomeUtil

object LightTabUtil {
    @JvmStatic
    fun openLampManagePage(context: Context) {
        val extras = Bundle()
        // The room id is captured before the permission check, so the page receives the room that
        // was current when the user tapped.
        extras.putLong("roomId", LightRoomManager.currentRoomId)
        // Navigation runs only inside this callback, so if the check never invokes it, no page
        // opens.
        LightHomeUtil.checkAdminPermission(MicroContext.getApplication()) {
            navigateLampManage(context, extras)
        }
    }

    private fun navigateLampManage(context: Context, extras: Bundle) {
        val builder = UrlRouter.makeBuilder(context, "thing_light_homepage_lamp_manage").putExtras(extras)
        UrlRouter.execute(builder)
    }
}
