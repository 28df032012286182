/*
 * Predicate over a view and its holder that is true only for a BaseRoomPager whose isSameRoom
 * accepts the given room; the holder is ignored.
 */
package com.calverex.smart.rooms.devices

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.device.list.api.bean.IRoomUIBean
import com.calverex.smart.home.adv.api.base.BaseRoomPager

internal class ScrollToPositionPredicate(private val room: IRoomUIBean) : (View, RecyclerView.ViewHolder) -> Boolean {

    override fun invoke(v: View, vh: RecyclerView.ViewHolder): Boolean {
        // Views of other types return false before isSameRoom is called.
        return v is BaseRoomPager && v.isSameRoom(room)
    }

}
