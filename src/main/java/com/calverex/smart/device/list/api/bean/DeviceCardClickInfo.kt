package com.calverex.smart.device.list.api.bean

import android.view.View
import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean

/**
 * A click on a part of a device card: the card, its item and the view clicked.
 */
class DeviceCardClickInfo(val cardView: View, val bean: HomeItemUIBean?, val clickView: View)
