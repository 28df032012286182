package com.calverex.smart.home.adv.api.ui

import android.view.View
import com.calverex.smart.home.adv.api.bean.DeviceItemUIBean

/**
 * Draws one row of a device list: its layout, what is set once it is inflated and its data.
 */
interface IDeviceUIItemView {

    fun supportAnimation(): Boolean

    fun getLayout(): Int

    fun viewInflated(view: View)

    fun setData(view: View, data: DeviceItemUIBean)
}
