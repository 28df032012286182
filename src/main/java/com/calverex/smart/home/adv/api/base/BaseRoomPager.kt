package com.calverex.smart.home.adv.api.base

import android.content.Context
import android.widget.FrameLayout
import com.calverex.smart.device.list.api.bean.IRoomUIBean

/**
 * One page of the room pager: it shows a room and loads it when selected.
 */
abstract class BaseRoomPager(context: Context) : FrameLayout(context) {

    abstract fun isSameRoom(room: IRoomUIBean): Boolean

    abstract fun onSelect(cache: Boolean, batch: Boolean)
}
