package com.calverex.smart.panelcaller.api

import android.app.Activity
import android.os.Bundle
import com.calverex.smart.api.service.MicroService
import com.calverex.smart.sdk.bean.DeviceBean

/**
 * Opens the control panel of a device or group.
 */
abstract class AbsPanelCallerService : MicroService() {

    abstract fun goPanel(activity: Activity?, deviceBean: DeviceBean?)

    /**
     * Opens the device's panel after checking it can be opened, and tells the user when not.
     */
    abstract fun goPanelWithCheckAndTip(activity: Activity?, devId: String?, extras: Bundle? = null)

    abstract fun goPanelWithCheckAndTip(activity: Activity?, groupId: Long, isAdmin: Boolean)

    /**
     * Adds a click deal, first or last among the deals a panel click passes.
     */
    abstract fun insertFirstClickDeal(first: Boolean, deal: IPanelClickDeal)
}
