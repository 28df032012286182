// Stands in for the activator UI kit's page router: after pairing, the device list shows the
// devices added.
package com.calverex.smart.activator.ui.kit.route

import android.app.Activity
import android.os.Bundle
import com.calverex.smart.api.router.UrlRouter

object RouterOperator {

    fun gotoDeviceListAfterConfig(activity: Activity, devIds: ArrayList<String>, finish: Boolean, extras: Bundle?) {
        val bundle = Bundle(extras ?: Bundle())
        bundle.putStringArrayList("devIds", devIds)
        UrlRouter.execute(UrlRouter.makeBuilder(activity, "wholehouse_devicelist", bundle))
        if (finish) activity.finish()
    }
}
