/*
 * Handles taps in a popover menu by mapping the tapped index to a DropdownMenuType, running that
 * entry's action, then closing the menu. context, menu and onManagerClick must all be set before
 * the first tap.
 */
package com.calverex.smart.scene.home.widget

import android.content.Context
import com.calverex.smart.scene.business.util.AnalysisUtil
import com.calverex.smart.scene.business.util.MicroServiceUtil
import com.calverex.smart.scene.model.home.DropdownMenuType
import com.calverex.smart.widget.common.popover.IThingCommonPopoverItemListener

class DropdownMenuItemListener : IThingCommonPopoverItemListener {

    lateinit var onManagerClick: () -> Unit

    lateinit var context: Context

    lateinit var menu: DropdownMenu

    override fun onItemClick(index: Int, text: String) {
        // The index follows the enum's declaration order, so popover items must be listed in that
        // same order.
        when (DropdownMenuType.values().toList()[index]) {
            DropdownMenuType.SCENE_MANAGER -> {
                onManagerClick()
            }
            DropdownMenuType.SCENE_LOG -> {
                AnalysisUtil.trackEvent("thing_wqp0kytssrrhfwem5t8110fn19aghkrb")
                MicroServiceUtil.getSceneLogService()?.openSceneLogPage(context)
            }
        }
        if (menu.isShowing) {
            menu.dismiss()
        }
    }
}
