/*
 * Callback for the Wi-Fi list fetched for one device. A non-plug-play device with an empty list
 * goes to the presenter's no-Wi-Fi handler; any other case updates the device in the view with the
 * list.
 */
package com.calverex.smart.activator.search.result.ui.control

import com.calverex.smart.activator.core.kit.bean.ThingActiveWifiInfoBean
import com.calverex.smart.activator.search.result.bean.ThingDisplayActiveBean

/**
 * WiFi 信息返回之后的处理。
 */
internal open class WifiInfoListHandler(
    val dev: ThingDisplayActiveBean,
    val presenter: SearchDeviceListPresenter
) : (List<ThingActiveWifiInfoBean>) -> Unit {
    override fun invoke(list: List<ThingActiveWifiInfoBean>) {
        if (!dev.isPlugPlay && list.isEmpty()) {
            presenter.onNoWifiInfo(dev)
        } else {
            presenter.getView().updateDevice(dev, list)
        }
    }
}
