/*
 * Defines the contract for the gateway sub-device search screen: the model fetches which device
 * products a gateway supports through an asynchronous callback, and the view receives found
 * devices, counts, timeouts and errors.
 */
package com.calverex.smart.activator.panel.search.sub.search

import android.graphics.Rect
import com.calverex.smart.activator.panel.search.sub.bean.DeviceSupportBean
import com.calverex.smart.activator.ui.kit.bean.DeviceScanConfigBean
import com.calverex.smart.home.sdk.callback.IThingResultCallback

interface Contract {
    interface Model {
        fun getDevicePidSupport(gatewayId: String, callback: IThingResultCallback<ArrayList<DeviceSupportBean>>)
    }

    interface View {
        /**
         * The activity's implementation ignores the call entirely when rect is null.
         */
        fun showDeviceFound(configBean: DeviceScanConfigBean, rect: Rect?, totalSize: Int)
        fun onSearchTimeout()
        fun retrySearch()
        fun showErrorDialog(errMsg: String)
        fun updateFoundCount(count: Int)
    }

    interface Presenter
}
