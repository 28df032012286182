/*
 * A fun interface, so callers may pass a lambda taking the view and the row bean.
 */
package com.calverex.smart.device.management.adapter

import android.view.View
import com.calverex.smart.home.adv.api.bean.DeviceItemUIBean

fun interface ItemLongClickListener {

    fun onLongClick(view: View, bean: DeviceItemUIBean)
}
