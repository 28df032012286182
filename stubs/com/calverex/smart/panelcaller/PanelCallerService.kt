// Stands in for the panel engine's caller service: click deals for empty groups, then a plain panel screen (PanelActivity) for the device or group.
package com.calverex.smart.panelcaller

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.calverex.sample.R
import com.calverex.smart.api.MicroContext
import com.calverex.smart.home.sdk.ThingHomeDataManager
import com.calverex.smart.panelcaller.api.AbsPanelCallerService
import com.calverex.smart.panelcaller.api.IPanelClickDeal
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.thingmodule_annotation.ThingService
import com.calverex.smart.uispecs.component.toast.ThingToast
import java.util.concurrent.CopyOnWriteArrayList

@ThingService
class PanelCallerService : AbsPanelCallerService() {

    private val clickDeals = CopyOnWriteArrayList<IPanelClickDeal>()

    override fun goPanel(activity: Activity?, deviceBean: DeviceBean?) {
        val devId = deviceBean?.devId ?: return
        open(activity, Bundle().apply { putString(PanelActivity.DEV_ID, devId); putString(PanelActivity.NAME, deviceBean.name) })
    }

    override fun goPanelWithCheckAndTip(activity: Activity?, devId: String?, extras: Bundle?) {
        if (devId == null || ThingHomeDataManager.getInstance().getDeviceBean(devId) == null) {
            tip(activity)
            return
        }
        open(activity, Bundle(extras ?: Bundle()).apply { putString(PanelActivity.DEV_ID, devId) })
    }

    override fun goPanelWithCheckAndTip(activity: Activity?, groupId: Long, isAdmin: Boolean) {
        val group = ThingHomeDataManager.getInstance().getGroupBean(groupId) ?: return tip(activity)
        val deal = clickDeals.firstOrNull()
        if (group.deviceBeans.isNullOrEmpty() && deal != null) {
            deal.handleEmptyGroup(group)
            return
        }
        open(activity, Bundle().apply { putLong(PanelActivity.GROUP_ID, groupId) })
    }

    override fun insertFirstClickDeal(first: Boolean, deal: IPanelClickDeal) {
        if (first) clickDeals.add(0, deal) else clickDeals.add(deal)
    }

    private fun context(activity: Activity?): Context = activity ?: MicroContext.getApplication()

    private fun tip(activity: Activity?) {
        val context = context(activity)
        ThingToast.showToast(context, context.getString(R.string.device_has_unbinded))
    }

    private fun open(activity: Activity?, extras: Bundle) {
        val intent = Intent(context(activity), PanelActivity::class.java).putExtras(extras)
        if (activity == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context(activity).startActivity(intent)
    }
}
