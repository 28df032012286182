/*
 * Handles the RouterEnergyflexDialog route by reading devId from the bundle and passing it, with
 * the calling Activity, to the flex popup helper. A null context, any other target, or a missing
 * or blank devId ends the route silently.
 */
package com.calverex.smart.energy.card

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.module.ModuleApp
import com.calverex.smart.energy.card.card.dialog.FlexServicePopupHelper
import com.calverex.smart.energy.card.utils.logTagOf
import com.calverex.smart.thingmodule_annotation.ThingRouter

/**
 * 处理 RouterEnergyflexDialog 路由，根据 devId 请求 dialog 并展示。
 */
@ThingRouter
class EnergyFlexDialogRouterModule : ModuleApp() {

    companion object {
        private val LOG_TAG = logTagOf(EnergyFlexDialogRouterModule::class.java)
    }

    override fun route(context: Context?, target: String?, bundle: Bundle?, index: Int) {
        if (context == null) return
        when (target) {
            "RouterEnergyflexDialog" -> {
                val devId = bundle?.getString("devId")
                L.i(LOG_TAG, "route flex dialog devId=$devId")
                if (devId.isNullOrBlank()) return
                // The popup helper takes an Activity, so a route from any other kind of context is
                // logged and dropped.
                val activity = context as? Activity
                if (activity == null) {
                    L.w(LOG_TAG, "route flex dialog: context is not Activity")
                    return
                }
                FlexServicePopupHelper.handleFlexDialogWithDevId(activity, devId)
            }
        }
    }
}
