/*
 * When a room id is positive and equals the pager's room id, logs it and queues a list refresh on
 * the pager's RecyclerView. Other ids, or a missing list, do nothing.
 */
package com.calverex.smart.rooms.devices

import com.calverex.smart.home.adv.logHomeRoom

/**
 * 首次加载的房间为当前房间时，处理列表
 */
internal class RoomIdObserver(
    private val pager: RoomDevicesPager
) : (Long) -> Unit {
    override fun invoke(it: Long) {
        if (it > 0 && it == pager.room?.id) {
            logHomeRoom("RoomDevicesPager => onFirstLoad:${pager.room?.id}")
            pager.recyclerView?.let { view ->
                view.post {
                    pager.postRecyclerRefresh(view)
                }
            }
        }
    }
}
