/*
 * Drives a room device list fragment. It picks which rooms to show from a shared UI data
 * container, tracks the selected room, and loads that room's items through RoomDeviceModel into an
 * AsyncSimpleList supplied by the fragment. Item loads go through an UpdateMachine whose callback,
 * consumeUpdate, calls onUpdateFinished on both success and failure. Device add/remove notices,
 * event bus events, scene changes and the family-info event are coalesced on a main-looper
 * Handler: any pending message of the same type is removed before a new one is posted. Listeners
 * are registered in init and on the fragment's view lifecycle, and destroy removes the family-info
 * observer.
 */
package com.calverex.smart.rooms.devices

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.calverex.smart.AsyncSimpleList
import com.calverex.smart.UpdateMachine
import com.calverex.smart.activator.plug.mesosphere.ThingDeviceActivatorManager
import com.calverex.smart.api.router.UrlBuilder
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.AbsDeviceService
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.device.list.api.bean.IRoomUIBean
import com.calverex.smart.device.list.api.bean.RoomUIBean
import com.calverex.smart.device.list.api.ext.runOnMainThread
import com.calverex.smart.device.list.api.service.AbsDeviceDataService
import com.calverex.smart.device.list.api.util.ConfigUtil
import com.calverex.smart.family.FamilyManagerCoreKit
import com.calverex.smart.family.base.IResponse
import com.calverex.smart.family.bean.RoomGroupBean
import com.calverex.smart.home.adv.SceneObserver
import com.calverex.smart.home.adv.SimpleCallback
import com.calverex.smart.home.adv.UICallbackWrapper2
import com.calverex.smart.home.adv.adminWithRestrictionCheck
import com.calverex.smart.home.adv.logHome
import com.calverex.smart.home.adv.logHomeRoom
import com.calverex.smart.home.adv.api.InteractionType
import com.calverex.smart.home.adv.api.bean.room.RoomDeviceItemBean
import com.calverex.smart.home.adv.api.bean.room.RoomHintItemBean
import com.calverex.smart.home.adv.api.bean.room.RoomItemBean
import com.calverex.smart.home.adv.api.bean.room.RoomSceneItemBean
import com.calverex.smart.home.adv.api.data.RoomDevicesDataManager
import com.calverex.smart.home.adv.api.event.HomeOnlyCardRefreshEvent
import com.calverex.smart.home.adv.api.event.RoomDeviceRefreshEvent
import com.calverex.smart.home.adv.api.service.AbsWholeHouseService
import com.calverex.smart.home.adv.api.service.DeviceListStyle
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService
import com.calverex.smart.homepage.simple.SimpleLifecycleWrapper
import com.calverex.smart.iternal.IRoomDevicesViewModel
import com.calverex.smart.rooms.RoomExposure
import com.calverex.smart.rooms.util.RoomDeviceSizeFilterUtil
import com.calverex.smart.scene.business.service.SceneHomeService
import com.calverex.smart.sdk.ThingSdk
import com.calverex.stencil.utils.ActivityUtils

/**
 * Because init reads fragment.viewLifecycleOwner, the fragment's view must already exist when this
 * is constructed. asTab is also the default init flag of loadRooms, so in tab mode the first load
 * leaves hasRoomsLiveData alone. scrollAction is a var because filterRooms applies its trim once
 * and then clears it.
 */
class RoomDevicesViewModel(
    private val fragment: RoomDeviceListFragment,
    private val asTab: Boolean,
    private val defaultSelect: Long,
    private var scrollAction: Boolean
) : IRoomDevicesViewModel {

    /**
     * Set by loadRoomData. Until then, a successful load is discarded by the safe call in
     * consumeUpdate.
     */
    private var roomList: AsyncSimpleList<RoomItemBean>? = null

    /**
     * The JvmName renames keep the private getters generated for these delegated properties from
     * clashing with the public getXxxLiveData methods that have the same JVM signature.
     */
    @get:JvmName("hasRoomsLiveDataLazy")
    private val hasRoomsLiveData by lazy {
        MutableLiveData(true)
    }

    @get:JvmName("countLiveDataLazy")
    private val countLiveData by lazy {
        MutableLiveData(0)
    }

    @get:JvmName("roomsLiveDataLazy")
    private val roomsLiveData: MutableLiveData<List<RoomUIBean>> by lazy {
        MutableLiveData()
    }

    /**
     * Created on first access, which needs the fragment attached because of requireContext. It
     * receives scrollAction as it stands at that moment, even if filterRooms clears it later.
     */
    private val deviceModel by lazy {
        RoomDeviceModel(fragment.requireContext(), fragment, scrollAction)
    }

    @get:JvmName("loadingLiveDataLazy")
    private val loadingLiveData: MutableLiveData<Boolean> by lazy {
        MutableLiveData(false)
    }

    private val groupsLiveData by lazy {
        MutableLiveData<ArrayList<RoomGroupBean>>()
    }

    private val roomUpdateMachine: UpdateMachine by lazy {
        UpdateMachine(::consumeUpdate)
    }

    private val deviceObserver: RoomDeviceObserver by lazy {
        RoomDeviceObserver(::onDeviceGroupAddedOrRemoved)
    }

    private val cachedWholeHouseService: AbsWholeHouseService? by lazy {
        serviceOf(AbsWholeHouseService::class)
    }

    private var currentRoom: IRoomUIBean? = null

    /**
     * Starts at defaultSelect. It is later rewritten about 1.5 s after each successful load by
     * notifyCountChanged.
     */
    private val roomIdLiveData = MutableLiveData(defaultSelect)

    private val mainHandler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * Both message types carry a "batch" flag, which defaults to false when missing. A device
     * refresh asks the update machine for a non-cached update, and a room refresh delegates to the
     * fragment. Returning true marks the message as handled.
     */
    private val callbackHandler: Handler by lazy {
        Handler(Looper.getMainLooper()) {
            val batch = it.data.getBoolean("batch", false)
            when (it.what) {
                MSG_TYPE_REFRESH_DEVICE -> getUpdateMachine().requestUpdate(false, batch)
                MSG_TYPE_REFRESH_ROOM -> fragment.refreshCurrentRoom(false, batch)
            }
            return@Handler true
        }
    }

    private fun getUpdateMachine(): UpdateMachine {
        return roomUpdateMachine
    }

    private val roomExposure: RoomExposure by lazy {
        RoomExposure()
    }

    /**
     * Posts a batch room refresh at once, not delayed, replacing any room refresh still pending,
     * including a delayed one from scheduleRoomRefresh.
     */
    private val familyInfoObserver = Observer<Any?> {
        logHomeRoom("HOME_FAMILY_INFO_COMPLETE->refreshRoomlist")
        callbackHandler.removeMessages(MSG_TYPE_REFRESH_ROOM)
        callbackHandler.sendMessage(Message().apply {
            what = MSG_TYPE_REFRESH_ROOM
            data.putBoolean("batch", true)
        })
    }

    /**
     * The refresh block and the forever observer are registered with the common logic service
     * here; only the observer is removed again, in destroy. The device listener and event bus
     * registration follow the view lifecycle instead.
     */
    init {
        serviceOf(AbsHomeCommonLogicService::class)?.apply {
            registerBlock(RoomDevicesRefreshBlock(fragment, this@RoomDevicesViewModel))
            observeEventForever("home_family_info_complete", true, familyInfoObserver)
        }
        fragment.viewLifecycleOwner.lifecycle.addObserver(object : SimpleLifecycleWrapper() {
            override fun onCreate(owner: LifecycleOwner) {
                serviceOf(AbsDeviceService::class)?.registerServiceListener(deviceObserver)
                ThingSdk.getEventBus().register(this@RoomDevicesViewModel)
            }

            override fun onDestroy(owner: LifecycleOwner) {
                serviceOf(AbsDeviceService::class)?.unregisterServiceListener(deviceObserver)
                ThingSdk.getEventBus().unregister(this@RoomDevicesViewModel)
                // Cancels the delayed roomId emission queued by notifyCountChanged so it cannot
                // fire after the view is gone.
                mainHandler.removeCallbacksAndMessages(null)
            }
        })
        fragment.viewLifecycleOwner.lifecycle.addObserver(SceneObserver(::sceneChanged, ::sceneAdded))
        // After filtering, index 0 is the first room of the container when defaultSelect is -1, or
        // else the room whose id matches. If the list is empty, currentRoom stays null and
        // consumeUpdate does nothing.
        loadRooms(defaultSelect)
        getRoomsLiveData().value?.apply {
            if (isNotEmpty()) setCurrentRoom(this[0])
        }
    }

    /**
     * -1 means every room: the filter keeps all rooms whose id is not -1. Any other value keeps
     * only the matching room, so 42 gives a one-element list, or an empty one if no room has that
     * id. When init is true, hasRoomsLiveData is not updated. The !! throws if
     * AbsDeviceDataService is not registered.
     */
    fun loadRooms(select: Long, init: Boolean = asTab) {
        serviceOf(AbsDeviceDataService::class)!!.getDeviceDataApi().getUIDataContainer().apply {
            if (select == -1L) getRoomsLiveData().value = getRoomList().filter { it.id != select }
            else {
                getRoomsLiveData().value = getRoomList().filter { it.id == select }
            }
            if (!init) getHasRoomsLiveData().value = !getRoomsLiveData().value.isNullOrEmpty()
        }
    }

    /**
     * firstLoad is not used. The room is captured when the request runs, but the result is
     * submitted to whatever roomList holds when the callback fires. A failure only clears the
     * loading flag and releases the update machine, so the list keeps its previous contents.
     */
    private fun consumeUpdate(cache: Boolean, batch: Boolean, firstLoad: Boolean) {
        logHome("RoomDevicesViewModel => consume update:" + currentRoom?.id)
        currentRoom?.let { room ->
            getRoomDeviceModel().loadRoomItems(
                room,
                cache,
                batch,
                UICallbackWrapper2(object : SimpleCallback<List<RoomItemBean>> {
                    override fun onSuccess(data: List<RoomItemBean>) {
                        logHome("RoomDevicesViewModel => load success: ${room.id}")
                        roomList?.submitList(filterRooms(data))
                        getLoadingLiveData().value = false
                        notifyCountChanged()
                        getUpdateMachine().onUpdateFinished()
                    }

                    override fun onFailure(code: String?, msg: String?) {
                        logHome("RoomDevicesViewModel => load error: $msg")
                        getLoadingLiveData().value = false
                        getUpdateMachine().onUpdateFinished()
                    }
                })
            )
        }
    }

    /**
     * Debounce: each successful load cancels the previous post, so three loads within 1500 ms emit
     * one roomId, read from currentRoom when it fires; with no room selected, -1 is emitted.
     */
    private fun notifyCountChanged() {
        mainHandler.removeCallbacksAndMessages(null)
        mainHandler.postDelayed({
            getRoomIdLiveData().value = currentRoom?.id ?: -1L
        }, 1500L)
    }

    /**
     * When AbsWholeHouseService is missing, the shortcut counts as unsupported, so type 6 items
     * are dropped.
     */
    private fun filterRooms(list: List<RoomItemBean>): List<RoomItemBean> {
        val supportLightShortcut = serviceOf(AbsWholeHouseService::class)?.isSupportRoomLightShortcut() ?: false
        // 不支持房间灯光快捷入口时过滤掉 type 为 6 的条目
        val result = list.filter {
            if (!supportLightShortcut && it.type == 6) false
            else true
        }
        // The trim below runs only for the first result after construction. The iterator removes
        // items up to the first type 1, and next() consumes that item without removing it. For
        // example, types [2, 4, 1, 2] become [1, 2], and a list with no type 1 becomes empty.
        if (!scrollAction) return result
        scrollAction = false
        return ArrayList<RoomItemBean>(result).apply {
            // 移除第一个设备条目之前的所有条目
            val iterator = iterator()
            while (iterator.hasNext() && iterator.next().type != 1) {
                iterator.remove()
            }
            // Uses a fresh main-looper Handler rather than mainHandler, so this one-second
            // reselect is not cancelled by notifyCountChanged or by onDestroy.
            Handler(Looper.getMainLooper()).postDelayed({
                refreshCurrentRoom()
            }, 1000L)
        }
    }

    private fun refreshCurrentRoom() {
        currentRoom?.let {
            fragment.selectRoom(it)
        }
    }

    /**
     * Tab mode reloads all rooms; otherwise the list is limited to the current room, or all rooms
     * when none is selected. Passing false makes hasRoomsLiveData reflect the result. The fragment
     * then reselects the current room to load its items again.
     */
    private fun reloadRooms() {
        loadRooms(if (asTab) -1L else currentRoom?.id ?: -1L, false)
        currentRoom?.let {
            logHome("notifyDevicesChanged")
            fragment.selectRoom(it)
        }
    }

    /**
     * Only device-refresh messages are removed here. Pending room refreshes and the
     * lifecycle-bound listeners are handled elsewhere, and the family-info observer registered in
     * init is removed.
     */
    fun destroy() {
        callbackHandler.removeMessages(MSG_TYPE_REFRESH_DEVICE)
        serviceOf(AbsHomeCommonLogicService::class)?.removeObserver("home_family_info_complete", familyInfoObserver)
        RoomDevicesDataManager.destroy()
    }

    //设备添加和删除的处理
    private fun onDeviceGroupAddedOrRemoved() {
        // A burst of add/remove callbacks collapses into one non-cached batch update, 1200 ms
        // after the last one, because each call replaces the pending message.
        logHome("RoomDevicesViewModel => device(group) added(removed)")
        callbackHandler.removeMessages(MSG_TYPE_REFRESH_DEVICE)
        callbackHandler.sendMessageDelayed(Message().apply {
            what = MSG_TYPE_REFRESH_DEVICE
            data.putBoolean("batch", true)
        }, 1200L)
    }

    /**
     * reloadRooms writes LiveData with value, which must happen on the main thread, so the call is
     * moved there whatever thread delivered the change.
     */
    override fun notifyDevicesChanged() {
        runOnMainThread {
            reloadRooms()
        }
    }

    fun reloadRoomDevices() {
        getRoomDeviceModel().reload()
    }

    fun getRoomGroups(): MutableLiveData<ArrayList<RoomGroupBean>> {
        return groupsLiveData
    }

    fun loadRoomGroups() {
        // Falls back to home id 0 when no family service is registered. The list given to
        // filterRoomGroups is the one posted, and any return value is ignored. postValue is used
        // because the callback thread is not fixed. On error, the groups LiveData keeps its last
        // value.
        val homeId = serviceOf(AbsFamilyService::class)?.getCurrentHomeId() ?: 0L
        FamilyManagerCoreKit.getRoomManager().queryRoomGroups(homeId, object : IResponse<ArrayList<RoomGroupBean>> {
            override fun onSuccess(result: ArrayList<RoomGroupBean>) {
                logHomeRoom("onSuccess errorCode")
                RoomDeviceSizeFilterUtil.filterRoomGroups(result)
                getRoomGroups().postValue(result)
            }

            override fun onError(errorCode: String?, errorMessage: String?) {
                logHomeRoom("errorCode:${errorCode},errorMessage:${errorMessage}")
            }
        })
    }

    //region getter

    fun getRoomIdLiveData(): MutableLiveData<Long> {
        return roomIdLiveData
    }

    fun getHasRoomsLiveData(): MutableLiveData<Boolean> {
        return hasRoomsLiveData
    }

    fun getCountLiveData(): MutableLiveData<Int> {
        return countLiveData
    }

    fun getRoomsLiveData(): MutableLiveData<List<RoomUIBean>> {
        return roomsLiveData
    }

    fun getRoomDeviceModel(): RoomDeviceModel {
        return deviceModel
    }

    fun getLoadingLiveData(): MutableLiveData<Boolean> {
        return loadingLiveData
    }

    fun getWholeHouseService(): AbsWholeHouseService? {
        return cachedWholeHouseService
    }

    override fun getRoomId(): Long {
        // -1 means no room is selected; loadRooms uses the same value to mean all rooms.
        return currentRoom?.id ?: -1L
    }

    fun getExposure(): RoomExposure {
        return roomExposure
    }

    fun isAsTab(): Boolean {
        return asTab
    }

    fun getCurrentRoom(): IRoomUIBean? {
        return currentRoom
    }

    //endregion

    fun onEventMainThread(event: RoomDeviceRefreshEvent) {
        // Called through the ThingSdk event bus registration made in onCreate. It sends an
        // immediate non-batch room refresh and cancels any pending room refresh, delayed ones
        // included.
        logHome("Room RoomDeviceRefreshEvent  ")
        callbackHandler.removeMessages(MSG_TYPE_REFRESH_ROOM)
        callbackHandler.sendMessage(Message().apply {
            what = MSG_TYPE_REFRESH_ROOM
            data.putBoolean("batch", false)
        })
    }

    fun onEventMainThread(event: HomeOnlyCardRefreshEvent) {
        // Only the tab instance reacts; other instances ignore the event.
        if (asTab) {
            logHome("Room HomeOnlyCardRefreshEvent  ")
            scheduleRoomRefresh()
        }
    }

    /**
     * Room refreshes from every source share one message type, so this 1200 ms delayed refresh and
     * the immediate ones replace each other; only the latest pending request runs.
     */
    fun scheduleRoomRefresh() {
        callbackHandler.removeMessages(MSG_TYPE_REFRESH_ROOM)
        callbackHandler.sendMessageDelayed(Message().apply {
            what = MSG_TYPE_REFRESH_ROOM
            data.putBoolean("batch", false)
        }, 1200L)
    }

    private fun sceneChanged(sceneId: String) {
        logHome("RoomDevicesViewModel => scene $sceneId changed, refresh room")
        scheduleRoomRefresh()
    }

    private fun sceneAdded(sceneId: String) {
        logHome("RoomDevicesViewModel => scene $sceneId changed, refresh room")
        scheduleRoomRefresh()
    }

    private fun openScene(data: RoomSceneItemBean) {
        // The scene's ruleId is passed with the source "home"; nothing happens if SceneHomeService
        // is missing.
        serviceOf(SceneHomeService::class)?.onSceneItemClick(fragment.requireActivity(), data.sceneInRoom.ruleId, "home")
    }

    /**
     * 切换到 [room] 并请求刷新，结果写入 [list]
     * @param cache 是否使用缓存
     */
    fun loadRoomData(room: IRoomUIBean, cache: Boolean, batch: Boolean, list: AsyncSimpleList<RoomItemBean>) {
        logHome("RoomDevicesViewModel => get room data:${room.id} cache:$cache batch:$batch")
        // The device model is cleared and the update machine reset only when the room changes.
        // Requests for the same room keep both, so a cached refresh can reuse them.
        if (currentRoom?.id != room.id) {
            logHome("RoomDevicesViewModel => room changed from ${currentRoom?.id} to ${room.id}")
            getRoomDeviceModel().clear()
            getUpdateMachine().reset()
        }
        setCurrentRoom(room)
        // Assigned before requestUpdate so that this request's result goes into the new list.
        roomList = list
        getUpdateMachine().requestUpdate(cache, batch)
    }

    //设备点击
    private fun onDeviceClick(position: Int, data: RoomDeviceItemBean) {
        // Sends a home_device_click event with the item's ui bean id, then records an OPEN_RN_PAGE
        // interaction at the item's position for exposure reporting.
        serviceOf(AbsHomeCommonLogicService::class)?.sendEvent("home_device_click", Bundle().apply {
            putString("id", data.uiBean.id)
        })
        getExposure().reportItemInteraction(position, data, currentRoom?.id, this, InteractionType.OPEN_RN_PAGE, null, null)
    }

    /**
     * Every call, including for the same room or null, notifies RoomDevicesDataManager and queries
     * room groups again. Since loadRoomData calls this on each request, every refresh also
     * refreshes the groups.
     */
    fun setCurrentRoom(value: IRoomUIBean?) {
        currentRoom = value
        RoomDevicesDataManager.roomSelected(currentRoom)
        loadRoomGroups()
    }

    fun setCurrentSpaceRoom(room: IRoomUIBean?) {
        logHomeRoom("setCurrentSpaceRoom->room:" + room?.id)
        setCurrentRoom(room)
    }

    override fun onItemManageClick(view: View, data: RoomItemBean) {
        // Type 2 opens scene management and type 1 opens device management, both behind the admin
        // restriction check. Any other type does nothing.
        when (data.type) {
            //快捷指令
            2 -> {
                fragment.requireContext().adminWithRestrictionCheck {
                    openSceneManagement(data)
                }
            }
            1 -> {
                val data = data as RoomDeviceItemBean
                data.uiBean.id.let {
                    // The ui bean id is turned into a device id when ConfigUtil recognizes it as
                    // one; otherwise the group id is used, in string form.
                    val uiBeanId = if (ConfigUtil.isDeviceId(it)) ConfigUtil.getDevId(it) else ConfigUtil.getGroupId(it).toString()
                    goToDeviceManagementPage(uiBeanId)
                }
            }
        }
    }

    override fun onItemClick(position: Int, data: RoomItemBean) {
        // Type 1 is a device, 2 a scene, and 4 and 5 are the two hint rows. Other types, such as
        // 6, do nothing on click.
        when (data.type) {
            1 -> onDeviceClick(position, data as RoomDeviceItemBean)
            2 -> openScene(data as RoomSceneItemBean)
            4, 5 -> onHintClicked(data as RoomHintItemBean)
        }
    }

    private fun onHintClicked(data: RoomHintItemBean) {
        when (data.type) {
            // The hint flag is flipped from the item's current state. The current room is then
            // reselected so the list reloads with the new hint state.
            4 -> getRoomDeviceModel().setFirstHintOpen(!(data.isOpen))
            5 -> getRoomDeviceModel().setSecondHintOpen(!(data.isOpen))
        }
        currentRoom?.let { fragment.selectRoom(it) }
    }

    /**
     * 进入房间设置页面
     */
    override fun goToRoomSettingPage(mContext: Context, roomId: Long) {
        val builder = UrlBuilder(mContext, "room_setting")
        val bundle = Bundle()
        // Falls back to home id 0 when no family service is registered; roomId is forwarded as
        // given.
        val homeId = serviceOf(AbsFamilyService::class)?.getCurrentHomeId() ?: 0L
        bundle.putLong("roomId", roomId)
        bundle.putLong("homeId", homeId)
        logHomeRoom("goToRoomSettingPage:$homeId，$roomId")
        builder.params = bundle
        UrlRouter.execute(builder)
    }

    override fun goToDeviceManagementPage(oid: String?) {
        fragment.requireContext().adminWithRestrictionCheck {
            openDeviceManagement(oid)
        }
    }

    /**
     * Opens the activator to add a device into the room.
     */
    override fun addDevice(context: Context, roomId: Long) {
        // A non-Activity context returns without any action, because the activator needs an
        // Activity.
        val activity = context as? Activity ?: return
        context.adminWithRestrictionCheck {
            ThingDeviceActivatorManager.startDeviceActiveWithBundle(activity, Bundle().apply { putLong("roomId", roomId) })
        }
    }

    private fun openDeviceManagement(oid: String?) {
        // A missing service here counts as supported (true), unlike the light shortcut check in
        // filterRooms, which defaults to false. GRID, or a missing service, maps to style 0, and
        // any other style maps to 1. Nothing opens while no room is selected.
        val supportShowProductList = serviceOf(AbsWholeHouseService::class)?.isSupportWholeHouseAddCardHome() ?: true
        val roomStyle = getWholeHouseService()?.roomDeviceStyle ?: DeviceListStyle.GRID
        val style = if (roomStyle == DeviceListStyle.GRID) 0 else 1
        currentRoom?.let { room ->
            UrlRouter.execute(UrlRouter.makeBuilder(fragment.context, "device_management", Bundle().apply {
                putString("uiBeanId", oid)
                putLong("roomId", room.id)
                putString("roomName", room.name)
                putInt("style", style)
                putBoolean("isAddDiyHome", supportShowProductList)
            }))
            ActivityUtils.overridePendingTransition(fragment.requireActivity(), 3)
        }
    }

    private fun openSceneManagement(item: RoomItemBean) {
        // Expects a selected room, because currentRoom is dereferenced with !!. defaultCheckRuleId
        // is null unless the item is a RoomSceneItemBean.
        val supportShowMoresEntry = serviceOf(AbsWholeHouseService::class)?.isSupportWholeHouseAddCardHome() ?: true
        Intent(fragment.requireContext(), SceneManagementActivity::class.java).apply {
            putExtra("roomId", currentRoom!!.id)
            putExtra("data", getRoomDeviceModel().getSceneData())
            putExtra("roomName", currentRoom!!.name)
            putExtra("isAddDiyHome", supportShowMoresEntry)
            putExtra("defaultCheckRuleId", (item as? RoomSceneItemBean)?.sceneInRoom?.ruleId)
        }.let {
            fragment.startActivity(it)
            ActivityUtils.overridePendingTransition(fragment.requireActivity(), 3)
        }
    }

    companion object {
        /**
         * What codes for callbackHandler. Removing messages by code lets device refreshes and room
         * refreshes debounce separately.
         */
        private const val MSG_TYPE_REFRESH_DEVICE = 1

        private const val MSG_TYPE_REFRESH_ROOM = 2
    }
}
