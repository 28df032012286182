package com.calverex.smart.homepage.light.device

import android.content.Context
import com.calverex.smart.home.ui.light.R
import com.calverex.smart.panelcaller.api.IPanelClickDeal
import com.calverex.smart.sdk.bean.GroupBean
import com.calverex.smart.uispecs.component.toast.ThingToast

/**
 * A group without devices opens no panel: the user is told that it is empty.
 */
class LightGroupCheck(private val context: Context?) : IPanelClickDeal {

    override fun handleEmptyGroup(groupBean: GroupBean) {
        val ctx = context ?: return
        ThingToast.showToast(ctx, ctx.getString(R.string.light_group_empty, groupBean.name ?: ""))
    }
}
