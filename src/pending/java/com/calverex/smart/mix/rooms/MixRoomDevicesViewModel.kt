/*
 * Backs one room's list in the mixed home screen: it loads the room's items, reacts to clicks, and
 * schedules refreshes of the room fragment. Loads go through loadRoomData, which hands the flags
 * to an UpdateMachine; the machine calls consumeUpdate, which asks MixRoomDeviceModel for items,
 * filters them and pushes them into the AsyncSimpleList the caller supplied. Device, scene, family
 * and event-bus signals all end in sendRefreshMessage, which posts to delayHandler, which calls
 * the fragment's refreshRoom. Listeners are registered when the fragment's view lifecycle is
 * created and removed when it is destroyed. On destroy, pending messages and the stored list are
 * dropped too.
 */
package com.calverex.smart.mix.rooms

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
import androidx.lifecycle.ViewModelProvider
import com.calverex.smart.AsyncSimpleList
import com.calverex.smart.UpdateMachine
import com.calverex.smart.api.router.UrlBuilder
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.AbsDeviceService
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.device.list.api.ext.runOnUiThread
import com.calverex.smart.device.list.api.util.ConfigUtil
import com.calverex.smart.home.adv.SceneObserver
import com.calverex.smart.home.adv.SimpleCallback
import com.calverex.smart.home.adv.UICallbackWrapper2
import com.calverex.smart.home.adv.adminWithRestrictionCheck
import com.calverex.smart.home.adv.logHomeMix
import com.calverex.smart.home.adv.api.InteractionType
import com.calverex.smart.home.adv.api.bean.room.RoomDeviceItemBean
import com.calverex.smart.home.adv.api.bean.room.RoomHintItemBean
import com.calverex.smart.home.adv.api.bean.room.RoomItemBean
import com.calverex.smart.home.adv.api.bean.room.RoomSceneItemBean
import com.calverex.smart.home.adv.api.event.HomeOnlyCardRefreshEvent
import com.calverex.smart.home.adv.api.event.RoomDeviceRefreshEvent
import com.calverex.smart.home.adv.api.service.AbsWholeHouseService
import com.calverex.smart.home.adv.api.service.DeviceListStyle
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService
import com.calverex.smart.homepage.simple.SimpleLifecycleWrapper
import com.calverex.smart.iternal.IRoomDevicesViewModel
import com.calverex.smart.mix.home.MixHomeViewModel
import com.calverex.smart.mix.home.MixHomeViewModelFactory
import com.calverex.smart.rooms.RoomExposure
import com.calverex.smart.rooms.devices.RoomDeviceObserver
import com.calverex.smart.rooms.devices.RoomDevicesRefreshBlock
import com.calverex.smart.rooms.devices.SceneManagementActivity
import com.calverex.smart.scene.business.service.SceneHomeService
import com.calverex.smart.sdk.ThingSdk
import com.calverex.stencil.utils.ActivityUtils
import java.lang.ref.WeakReference

/**
 * The fragment is kept only weakly for later use, so most paths check getFragment() or
 * canRefresh() and do nothing once it is gone. scrollAction is consumed once, by the first
 * filtered load.
 */
class MixRoomDevicesViewModel(
    fragment: MixHomeRoomFragment,
    val selectedRoomId: Long,
    private var scrollAction: Boolean
) : IRoomDevicesViewModel {

    companion object {
    }

    /**
     * The list that receives loaded items. It is set by loadRoomData and cleared on view destroy,
     * so a late load result is then discarded through the safe call.
     */
    private var roomList: AsyncSimpleList<RoomItemBean>? = null
    private var fragmentRef: WeakReference<MixHomeRoomFragment> = WeakReference(fragment)
    /**
     * Set to true by room refresh events and by scene changes or additions. This class only sets
     * it and never reads or clears it.
     */
    var needsRefresh = false

    private fun getFragment(): MixHomeRoomFragment? = fragmentRef.get()

    /**
     * Created on first access from whatever fragment is still alive at that moment. If the
     * fragment is already gone, the model gets null for both context and fragment.
     */
    val deviceModel by lazy {
        MixRoomDeviceModel(
            getFragment()?.requireContext(),
            getFragment(),
            scrollAction = scrollAction
        )
    }

    /**
     * Shared with the activity through ViewModelProvider. It uses the fragment passed to the
     * constructor, not the weak reference.
     */
    private val homeViewModel: MixHomeViewModel by lazy {
        val activity = fragment.requireActivity()
        val factory = MixHomeViewModelFactory(fragment.requireActivity())
        ViewModelProvider(activity, factory).get(MixHomeViewModel::class.java)
    }
    /**
     * Turns true 1500 ms after each successful load. Every new success cancels the pending post
     * and schedules it again.
     */
    val refreshing2 by lazy { MutableLiveData<Boolean>(false) }

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    private val updateMachine by lazy {
        // Each update the machine runs ends in consumeUpdate. The success and failure callbacks
        // there call finish().
        UpdateMachine(::consumeUpdate)
    }

    private val deviceObserver by lazy { RoomDeviceObserver(::onDeviceGroupAddedOrRemoved) }

    val wholeHouseService by lazy {
        serviceOf<AbsWholeHouseService>()
    }

    // Delivers queued refresh requests to the fragment on the main thread
    private val delayHandler by lazy {
        // A message carries only the "batch" flag, which is false if absent. Each queued message
        // triggers its own refreshRoom call, because messages are not merged.
        Handler(Looper.getMainLooper()) { message ->
            val batch = message.data.getBoolean("batch", false)
            getFragment()?.refreshRoom(false, batch)
            true
        }
    }

    /**
     * Fires when the family info becomes complete. It requests an immediate batch refresh.
     */
    private val familyInfoObserver = Observer<Any?> {
        logHomeMix("MixRoomDevicesViewModel HOME_FAMILY_INFO_COMPLETE->refreshRoomlist")
        sendRefreshMessage(true)
    }

    init {
        // The observer is registered with observeEventForever, so it is removed by hand in
        // onDestroy using the same event key.
        serviceOf<AbsHomeCommonLogicService>()?.apply {
            fragment?.let {
                registerBlock(RoomDevicesRefreshBlock(it, this@MixRoomDevicesViewModel))
            }
            observeEventForever("home_family_info_complete", true, familyInfoObserver)
        }

        // Device and event-bus listeners follow the view lifecycle. onDestroy also empties both
        // handlers so no delayed refresh or refreshing2 post reaches a destroyed view.
        fragment?.viewLifecycleOwner?.lifecycle?.addObserver(
            object : SimpleLifecycleWrapper() {

                override fun onCreate(owner: LifecycleOwner) {
                    serviceOf<AbsDeviceService>()?.registerServiceListener(deviceObserver)
                    ThingSdk.getEventBus().register(this@MixRoomDevicesViewModel)
                }

                override fun onDestroy(owner: LifecycleOwner) {
                    serviceOf<AbsDeviceService>()?.unregisterServiceListener(deviceObserver)
                    ThingSdk.getEventBus().unregister(this@MixRoomDevicesViewModel)
                    serviceOf<AbsHomeCommonLogicService>()?.removeObserver("home_family_info_complete", familyInfoObserver)

                    delayHandler.removeCallbacksAndMessages(null)
                    mainHandler.removeCallbacksAndMessages(null)

                    roomList = null
                }
            })

        fragment?.viewLifecycleOwner?.lifecycle?.addObserver(
            SceneObserver(::sceneChanged, ::sceneAdded)
        )
    }

    override val roomId: Long
        get() = selectedRoomId

    val roomName: String
        get() = homeViewModel.getRoomBean(selectedRoomId)?.roomName ?: ""

    /**
     * True only while the fragment is still referenced, not detached and still has a context.
     */
    private fun canRefresh(): Boolean =
        getFragment() != null && !getFragment()!!.isDetached && getFragment()!!.context != null

    /*---------------------------------item click & toggle------------------------------------*/

    override fun onItemClick(view: View, data: RoomItemBean) {
        // Type 1 is a device card. Its uiBean id is turned into a device id when ConfigUtil
        // recognises one, and otherwise into a group id string. Type 2 opens scene management. Any
        // other type does nothing here.
        when (data.type) {
            1 -> {
                val id = (data as RoomDeviceItemBean).uiBean.id
                val devId = if (ConfigUtil.isDeviceId(id)) {
                    ConfigUtil.getDevId(id)
                } else {
                    ConfigUtil.getGroupId(id).toString()
                }
                openDeviceManagement(devId)
            }

            2 -> {
                getFragment()?.let {
                    // The scene screen gets the room id, its scenes and its name. It also gets the
                    // rule id of the clicked scene, which is null when the item is not a
                    // RoomSceneItemBean.
                    it.requireContext().adminWithRestrictionCheck {
                        val intent = Intent(
                            it.requireContext(),
                            SceneManagementActivity::class.java
                        )
                        intent.putExtra("roomId", selectedRoomId)
                        intent.putExtra("data", deviceModel.getScenes())
                        intent.putExtra("roomName", roomName)
                        val isAddDiyHome =
                            serviceOf<AbsWholeHouseService>()?.isSupportWholeHouseAddCardHome()
                                ?: true
                        intent.putExtra("isAddDiyHome", isAddDiyHome)
                        intent.putExtra(
                            "defaultCheckRuleId", (data as? RoomSceneItemBean)?.sceneInRoom?.ruleId
                        )
                        it.startActivity(intent)
                        ActivityUtils.overridePendingTransition(it.requireActivity(), 3)
                    }
                }
            }
        }
    }

    override fun onItemAction(position: Int, data: RoomItemBean) {
        // Type 1 records a device click, type 2 runs the scene, and types 4 and 5 toggle a hint.
        // Other types are ignored.
        when (data.type) {
            1 -> onDeviceClick(position, data as RoomDeviceItemBean)
            2 -> openScene(data as RoomSceneItemBean)
            4, 5 -> {
                onHintToggled(data as RoomHintItemBean)
            }
        }
    }

    override fun goToRoomSettingPage(mContext: Context, roomId: Long) {
        val builder = UrlBuilder(mContext, "room_setting")
        val bundle = Bundle()
        // When the family service is missing, the room setting page is opened with homeId 0.
        val homeId = serviceOf<AbsFamilyService>()?.currentHomeId ?: 0L
        bundle.putLong("roomId", roomId)
        bundle.putLong("homeId", homeId)
        logHomeMix("MixRoomDevicesViewModel goToRoomSettingPage:$homeId，$roomId")
        builder.params = bundle
        UrlRouter.execute(builder)
    }

    override fun openDeviceManagement(oid: String?) {
        getFragment()?.let {
            it.requireContext().adminWithRestrictionCheck {
                val isAddDiyHome =
                    serviceOf<AbsWholeHouseService>()?.isSupportWholeHouseAddCardHome()
                        ?: true
                // The style is encoded as an int: GRID, which is also used when the service is
                // missing, gives 0, and any other style gives 1.
                val style = wholeHouseService?.getRoomDeviceStyle() ?: DeviceListStyle.GRID
                val context = it.context
                val bundle = Bundle().apply {
                    putString("uiBeanId", oid)
                    putLong("roomId", selectedRoomId)
                    putString("roomName", roomName)
                    putInt("style", if (style != DeviceListStyle.GRID) 1 else 0)
                    putBoolean("isAddDiyHome", isAddDiyHome)
                }
                val urlBuilder = UrlRouter.makeBuilder(context, "device_management", bundle)
                UrlRouter.execute(urlBuilder)
                ActivityUtils.overridePendingTransition(it.requireActivity(), 3)
            }
        }
    }

    override fun notifyDevicesChanged() {
        // The list notification is always posted to the UI thread, whatever thread calls it.
        runOnUiThread {
            logHomeMix("MixRoomDevicesViewModel notifyDevicesChanged")
            getFragment()?.notifyListChanged()
        }
    }

    private fun consumeUpdate(cache: Boolean, batch: Boolean, firstLoad: Boolean) {
        logHomeMix(
            "MixRoomDevicesViewModel => consume update:$selectedRoomId, $roomName, cache:$cache batch:$batch firstLoad:$firstLoad"
        )
        // This check runs both before the load and inside each callback, because the fragment may
        // go away while the load is in flight. An early return in a callback exits before the
        // list, the refreshing flags or the machine are touched.
        if (!canRefresh()) return

        deviceModel.loadRoomItems(
            selectedRoomId,
            cache,
            batch,
            firstLoad,
            UICallbackWrapper2(object : SimpleCallback<List<RoomItemBean>> {
                override fun onSuccess(data: List<RoomItemBean>) {
                    logHomeMix("MixRoomDevicesViewModel => load success: $selectedRoomId")
                    if (!canRefresh()) return

                    roomList?.setData(filterRoomItems(data))
                    // Clears the activity-wide refreshing flag before the delayed refreshing2
                    // signal is scheduled.
                    homeViewModel.refreshing.value = false
                    mainHandler.removeCallbacksAndMessages(null)
                    mainHandler.postDelayed({
                        refreshing2.value = true
                    }, 1500)
                    updateMachine.finish()
                }

                override fun onFailure(code: String?, msg: String?) {
                    logHomeMix("MixRoomDevicesViewModel => load error: $msg")
                    if (!canRefresh()) return

                    homeViewModel.refreshing.value = false
                    updateMachine.finish()
                }
            })
        )
    }

    private fun filterRoomItems(d: List<RoomItemBean>): List<RoomItemBean> {
        // Type 6 items are dropped unless the whole-house service reports light shortcut support.
        // A missing service counts as no support.
        val lightShortSupport = serviceOf<AbsWholeHouseService>()?.isSupportRoomLightShortcut() ?: false
        val result = d.toMutableList().filter { item ->
            if (!lightShortSupport && item.type == 6) {
                return@filter false
            }
            return@filter true
        }.toList()
        // Runs only on the first load that asked for scrolling. It removes leading items until the
        // first type 1 device. For example, types [4, 2, 1, 2, 1] become [1, 2, 1]. If there is no
        // device at all, the list becomes empty.
        if (scrollAction) {
            scrollAction = false
            val list = ArrayList<RoomItemBean>(result)
            val iterator = list.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (item.type != 1) {
                    iterator.remove()
                } else {
                    break
                }
            }
            // Asks the fragment to re-notify its list one second after the trimmed list is
            // returned.
            Handler(Looper.getMainLooper()).postDelayed({
                getFragment()?.notifyListChanged()
            }, 1000)
            return list
        } else {
            return result
        }
    }

    private fun onDeviceClick(position: Int, data: RoomDeviceItemBean) {
        // The click event carries only the device's uiBean id. The interaction is then recorded on
        // roomExposure as opening an RN page.
        serviceOf<AbsHomeCommonLogicService>()?.sendEvent(
            "home_device_click", Bundle().apply {
                putString("id", data.uiBean.id)
            }
        )
        roomExposure.onInteraction(
            position,
            data,
            selectedRoomId,
            this,
            InteractionType.OPEN_RN_PAGE,
            null,
            null
        )
    }

    private fun onHintToggled(data: RoomHintItemBean) {
        when (data.type) {
            4 -> {
                // Type 4 flips the first hint and type 5 flips the second, using the opposite of
                // the item's current isOpen. The list is notified afterwards for either type.
                deviceModel.setFirstHintOpen(!data.isOpen)
            }

            5 -> {
                deviceModel.setSecondHintOpen(!data.isOpen)
            }
        }
        getFragment()?.notifyListChanged()
    }

    /**
     * Device added or removed
     */
    private fun onDeviceGroupAddedOrRemoved() {
        logHomeMix("MixRoomDevicesViewModel => device(group) added(removed)")
        // Waits 1200 ms and marks the refresh as batch.
        sendRefreshMessage(true, 1_200L)
    }

    /**
     * With the defaults, this queues a non-batch refresh that runs right away on the main looper.
     */
    private fun sendRefreshMessage(batch: Boolean = false, delayMillis: Long = 0) {
        val message = Message()
        message.getData().putBoolean("batch", batch)
        delayHandler.sendMessageDelayed(message, delayMillis)
    }

    /**
     * Called through the SDK event bus registered in onCreate. It marks the room as needing a
     * refresh and queues an immediate non-batch refresh.
     */
    fun onEventMainThread(event: RoomDeviceRefreshEvent) {
        logHomeMix("MixRoomDevicesViewModel Room RoomDeviceRefreshEvent  ")
        needsRefresh = true
        sendRefreshMessage()
    }

    fun onEventMainThread(event: HomeOnlyCardRefreshEvent) {
        logHomeMix("MixRoomDevicesViewModel Room HomeOnlyCardRefreshEvent  ")
        // Uses the delay carried by the event and does not set needsRefresh.
        sendRefreshMessage(delayMillis = event.delayTime)
    }

    /**
     * Scene added
     */
    private fun sceneAdded(sceneId: String) {
        logHomeMix("MixRoomDevicesViewModel => scene $sceneId changed, refresh room")
        needsRefresh = true
        // Like sceneChanged, this marks needsRefresh and waits 1200 ms before a non-batch refresh.
        sendRefreshMessage(delayMillis = 1200)
    }

    /**
     * Scene changed
     */
    private fun sceneChanged(sceneId: String) {
        logHomeMix("MixRoomDevicesViewModel => scene $sceneId changed, refresh room")
        needsRefresh = true
        sendRefreshMessage(delayMillis = 1200)
    }

    private fun openScene(data: RoomSceneItemBean) {
        getFragment()?.let {
            // Hands the scene's rule id to the scene service with the "home" source tag. It does
            // nothing once the fragment is gone.
            serviceOf<SceneHomeService>()?.onSceneItemClick(
                it.requireActivity(), data.sceneInRoom.ruleId, "home"
            )
        }
    }

    /*---------------------------------item click & toggle------------------------------------*/

    /*-------------------------------refresh room data------------------------------------*/

    /**
     * Request room update
     */
    fun loadRoomData(
        cache: Boolean,
        batch: Boolean,
        firstLoad: Boolean,
        roomList: AsyncSimpleList<RoomItemBean>?
    ) {
        logHomeMix(
            "MixRoomDevicesViewModel => get room data:$selectedRoomId $roomName, cache:$cache batch:$batch firstLoad:$firstLoad"
        )
        // Both the model and the machine are reset before the new target list is stored and the
        // update is submitted. The machine later passes the same three flags to consumeUpdate.
        deviceModel.reset()
        updateMachine.reset()
        this.roomList = roomList
        updateMachine.update(cache, batch, firstLoad)
    }

    /*-------------------------------refresh room data------------------------------------*/
    val roomExposure by lazy { RoomExposure() }

}
