/*
 * Shows a popup menu at the anchor with two items: add device and create scene. Picking add device
 * starts device activation when the context is an Activity. Any other item opens the scene editor
 * with no scene.
 */
package com.calverex.smart.homepage

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.PopupMenu
import com.calverex.smart.activator.plug.mesosphere.ThingDeviceActivatorManager
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.home.service.R
import com.calverex.smart.scene.business.util.MicroServiceUtil
import com.calverex.smart.thingmodule_annotation.ThingService

/**
 * The add menu of a page's toolbar: add a device (the activator) or create a scene (the scene page).
 */
@ThingService
class HomeHubService : AbsHomeHubService() {

    override fun showAddPopup(context: Context, from: String, anchor: View) {
        L.i(TAG, "showAddPopup from $from")
        PopupMenu(context, anchor).apply {
            // Group 0, with orders 0 and 1, so add device sits above create scene.
            menu.add(0, ADD_DEVICE, 0, R.string.home_hub_add_device)
            menu.add(0, CREATE_SCENE, 1, R.string.home_hub_create_scene)
            setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    // A context that is not an Activity makes add device do nothing.
                    ADD_DEVICE -> (context as? Activity)?.let { ThingDeviceActivatorManager.startDeviceActive(it) }
                    else -> MicroServiceUtil.getSceneConstructService()?.openSceneEdit(context, null)
                }
                // Returning true marks the click as handled.
                true
            }
        }.show()
    }

    private companion object {
        const val TAG = "HomeHubService"
        const val ADD_DEVICE = 1
        const val CREATE_SCENE = 2
    }
}
