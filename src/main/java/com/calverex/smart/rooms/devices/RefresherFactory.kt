/*
 * Builds the pull-to-refresh layout for the pager. It wraps a new RecyclerView, mirrors the
 * presenter's loading state onto the layout's refreshing flag, and on a pull refreshes devices and
 * broadcasts an event. Each invocation replaces pager.recyclerView and registers observers tied to
 * the pager's lifecycle owner.
 */
package com.calverex.smart.rooms.devices

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService
import com.calverex.smart.home.adv.R
import com.calverex.smart.uispecs.component.SwipeToLoadLayout

internal class RefresherFactory(
    private val context: Context,
    private val pager: RoomDevicesPager
) : () -> SwipeToLoadLayout {
    companion object {
        /**
         * Refreshes devices, then sends a pull-refresh event carrying the room id, or 0 when there
         * is no room. The event is skipped if the service is unavailable.
         */
        private fun RoomDevicesPager.refreshDevicesAndNotify() {
            refreshDevices(false, true)
            serviceOf(AbsHomeCommonLogicService::class)?.sendEvent("room_page_refresh_event",
                Bundle().apply {
                    putBoolean("isPullRefresh", true)
                    putLong("roomId", room?.id ?: 0L)
                })
        }
    }

    /**
     * 创建下拉刷新布局
     *
     * @return a [SwipeToLoadLayout]
     */
    override fun invoke() = SwipeToLoadLayout(context).apply {
        pager.presenter.getLoadingLiveData().observe(
            pager.lifecycleOwner,
            RefreshingBinder(this)
        )

        val recyclerView = RecyclerView(context)
        // Stored on the pager so RoomIdObserver can later queue a refresh on this list.
        pager.recyclerView = recyclerView
        setTargetView(recyclerView)

        pager.restoreOnScrolledListener(recyclerView)
        addView(recyclerView)

        setOnRefreshListener { pager.refreshDevicesAndNotify() }

        //对refresh header view进行设置
        setRefreshHeaderView(
            LayoutInflater.from(context).inflate(
                R.layout.layout_dpc_refresh_header_layout,
                this,
                false
            )
        )

        pager.presenter.getRoomIdLiveData()
            .observe(pager.lifecycleOwner, RoomIdObserver(pager))
    }
}
