/*
 * Keeps the room selector's list of room groups and its selected room id in step with the current
 * home, and hands both to a LightRoomSelectorAdapter when the container binds it. loadRoomGroups
 * first fills the list from the local cache. It then replaces the list when the remote query
 * answers and asks the container to rebind. Two flags, refreshPending and selectionChanged, are
 * set before each rebind, passed once to submitGroups, then cleared in bindAdapter. A tap never
 * changes selectedRoomId itself: it only sends a bus event, and the id moves only in init and
 * onRoomSelected.
 */
package com.calverex.smart.homepage.light.room.dpc.widget.selector

import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.calverex.android.eventbus.ThingLiveBus
import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.router.UrlBuilder
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.dpcore.bean.ExtParam
import com.calverex.smart.dpcore.container.base.IContainer
import com.calverex.smart.dpcore.provider.base.AbstractDPCProvider
import com.calverex.smart.family.FamilyManagerCoreKit
import com.calverex.smart.family.base.IResponse
import com.calverex.smart.family.bean.RoomBean
import com.calverex.smart.family.bean.RoomGroupBean
import com.calverex.smart.homepage.light.room.dpc.event.LightRoomEvent
import com.calverex.smart.light.scene.ui.manager.LightRoomManager
import com.calverex.smart.homepage.light.util.LightHomeUtil

/**
 * 灯光首页房间选择器。
 *
 * 这个类本身是“控制器”：
 * 1. 查询当前家庭下的房间分组数据
 * 2. 维护房间选中状态
 * 3. 根据点击动作更新状态或跳转到房间管理页
 */
class LightRoomSelectorProvider : AbstractDPCProvider(),
    LightRoomManager.RoomSelectListener {

    /** 当前家庭下包含房间的房间分组。 */
    private val roomGroups = ArrayList<RoomGroupBean>()

    /** 当前选中的房间 id。 */
    private var selectedRoomId = 0L

    /** 下次绑定 adapter 时传入的刷新标记，绑定后复位。 */
    private var refreshPending = true

    /** 本次刷新是否由用户点击房间触发，绑定后复位。 */
    private var selectionChanged = false

    override fun init(context: Context?, container: IContainer?, extParam: ExtParam) {
        super.init(context, container, extParam)
        // 加上监听器后，通过重写的 onRoomSelected() 响应房间选中变化。
        LightRoomManager.addRoomSelectListener(this)
        // Seeds the selection from the manager before the first load, so the first bind already
        // marks the right room.
        selectedRoomId = LightRoomManager.currentRoomId
        loadRoomGroups()
    }

    override fun refresh() {
        // A plain refresh is not a user pick, so only refreshPending is raised for the next bind.
        refreshPending = true
        selectionChanged = false
        loadRoomGroups()
        // Rebinds at once with whatever the cache gave; a successful remote query notifies a
        // second time later.
        getContainer()?.notifyProviderChanged(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the add in init(), so the manager stops calling this provider after this
        // point.
        LightRoomManager.removeRoomSelectListener(this)
    }

    override fun createAdapter(): RecyclerView.Adapter<*> {
        // Method references send taps and manage-page requests back here, so selection state stays
        // in this provider.
        return LightRoomSelectorAdapter(this::dispatchRoomSelect, this::openRoomManager)
    }

    override fun bindAdapter(adapter: RecyclerView.Adapter<*>) {
        if (adapter is LightRoomSelectorAdapter) {
            adapter.submitGroups(
                roomGroups,
                selectedRoomId,
                refreshPending,
                selectionChanged,
            )
            // The flags are one-shot. After a tap the next bind gets (true, true), and any bind
            // after that gets (false, false) until something sets them again.
            refreshPending = false
            selectionChanged = false
        }
    }

    /**
     * 房间选中状态变化的回调。
     */
    override fun onRoomSelected(
        roomBean: RoomBean?,
        roomGroupName: String?,
        useCache: Boolean
    ) {
        // A null room is ignored and the current selection is kept.
        roomBean?.let {
            val nextRoomId = it.roomId
            // Compared before overwriting. If 5 is selected and the callback brings 5, nothing
            // reloads or notifies.
            val roomChanged = selectedRoomId != nextRoomId
            selectedRoomId = nextRoomId

            if (roomChanged) {
                refreshPending = true
                selectionChanged = false
                loadRoomGroups()
                getContainer()?.notifyProviderChanged(this)
            }
        }
    }

    /** 点击房间时，若不是当前房间则广播房间切换事件。 */
    private fun dispatchRoomSelect(roomBean: RoomBean) {
        // Tapping the room that is already selected sets no flags and sends no event.
        if (roomBean.roomId == selectedRoomId) {
            return
        }

        // Flags are set before the event is sent, so the bind that follows sees a user-triggered
        // change.
        refreshPending = true
        selectionChanged = true
        ThingLiveBus.of(LightRoomEvent::class.java).roomSelected().send(roomBean.roomId)
    }

    private fun openRoomManager(context: Context) {
        // The manage page opens only if checkOwnerPermission runs this lambda.
        LightHomeUtil.checkOwnerPermission(context) {
            openRoomManagePage(context)
        }
    }

    private fun loadRoomGroups() {
        val homeId = LightHomeUtil.getCurrentHomeId()
        // With no valid home (id zero or below), the list is emptied and neither the cache nor the
        // remote query is used.
        if (homeId <= 0L) {
            roomGroups.clear()
            return
        }

        val localGroups = FamilyManagerCoreKit.getRoomManager().getLocalRoomGroups(homeId)
            .filterRoomGroupsWithRooms()
        // An empty cache leaves the previous list in place rather than blanking it while the
        // remote query runs.
        if (localGroups.isNotEmpty()) {
            roomGroups.clear()
            roomGroups.addAll(localGroups)
        }

        FamilyManagerCoreKit.getRoomManager().queryRoomGroups(homeId, object : IResponse<ArrayList<RoomGroupBean>> {
            override fun onSuccess(result: ArrayList<RoomGroupBean>) {
                // A remote result always replaces the whole list, even when filtering leaves it
                // empty.
                roomGroups.clear()
                roomGroups.addAll(result.filterRoomGroupsWithRooms())
                getContainer()?.notifyProviderChanged(this@LightRoomSelectorProvider)
            }

            // Errors are dropped, so the list keeps the cached or earlier groups.
            override fun onError(errorCode: String?, errorMessage: String?) = Unit
        })
    }

    private companion object {
        fun Iterable<RoomGroupBean>.filterRoomGroupsWithRooms(): List<RoomGroupBean> {
            // Groups whose rooms list is null or empty are removed.
            return filter { !it.rooms.isNullOrEmpty() }
        }

        fun openRoomManagePage(context: Context) {
            // The home id comes from the family service here, not from LightHomeUtil. If the
            // service is missing, is not an AbsFamilyService, or has no id, 0 is sent.
            val homeId = (
                MicroContext.getServiceManager().findServiceByName(AbsFamilyService::class.java.name) as? AbsFamilyService
                )?.currentHomeId ?: 0L
            val builder = UrlBuilder(context, "room_manage")
            builder.putExtras(
                Bundle().apply {
                    putLong("homeId", homeId)
                },
            )
            UrlRouter.execute(builder)
        }
    }
}
