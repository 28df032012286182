package com.calverex.smart.light.group.device.manager.mvp.presenter

import android.content.Context
import android.os.Bundle
import com.calverex.smart.light.group.device.manager.mvp.contract.IGroupListView
import com.calverex.smart.light.group.device.manager.mvp.contract.ILightGroupListPresenter

object LightPresenterFactory {

    /**
     * Pairing entries ("zigbee_pair", "meshLocalGroup") choose devices for a group still to be made;
     * any other target edits the group named by "groupId" in [extras].
     */
    @JvmStatic
    fun create(target: String?, extras: Bundle?, context: Context, view: IGroupListView): ILightGroupListPresenter {
        val pairing = "zigbee_pair" == target || "meshLocalGroup" == target
        return LightGroupListPresenter(context, view, extras ?: Bundle(), pairing)
    }
}
