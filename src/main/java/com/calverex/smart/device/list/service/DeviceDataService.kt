/*
 * Keeps an in-memory snapshot of the current home's devices and groups as list items keyed
 * "dev-<id>" and "group-<id>", plus its rooms, all rebuilt by load() from ThingHomeDataManager.
 * Each load path of the data API (initData, refresh, updateCache, getUIDataContainer when nothing
 * is loaded, and loadData without cache) ends in load(), which then tells each registered ready
 * callback. The items monitor guards items, flags and rooms, and readers get copies through the
 * container. When no home is found, loaded becomes false, and callers see that through
 * isDataLoaded or an error in loadData.
 */
package com.calverex.smart.device.list.service

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.device.list.api.bean.DeviceListConfig
import com.calverex.smart.device.list.api.bean.RoomUIBean
import com.calverex.smart.device.list.api.bean.ShortCutOpen
import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean
import com.calverex.smart.device.list.api.data.IDeviceDataApi
import com.calverex.smart.device.list.api.data.IDeviceRequestCallback
import com.calverex.smart.device.list.api.data.IDeviceUIDataContainer
import com.calverex.smart.device.list.api.data.OnDeviceDataReadyCallback
import com.calverex.smart.device.list.api.service.AbsDeviceDataService
import com.calverex.smart.device.list.api.service.AbsDeviceListService
import com.calverex.smart.device.list.filter.DeviceFilterImpl
import com.calverex.smart.home.sdk.ThingHomeDataManager
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.thingmodule_annotation.ThingService
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 设备列表数据服务，从当前家庭的数据中加载设备和群组
 */
@ThingService
class DeviceDataService : AbsDeviceDataService() {

    /**
     * Copy-on-write lets a callback unregister while callbacks are being told without a concurrent
     * modification error.
     */
    private val callbacks = CopyOnWriteArrayList<OnDeviceDataReadyCallback>()
    /**
     * Insertion order keeps devices first, in home order, and then groups.
     */
    private val items = LinkedHashMap<String, HomeItemUIBean>()
    /**
     * Per-item flags are keyed by item id and then by flag class. updateItem is the only writer
     * and clearCache empties them, but load keeps them.
     */
    private val flags = HashMap<String, MutableMap<Class<*>, Boolean>>()
    private val rooms = ArrayList<RoomUIBean>()
    private var loaded = false

    private val container = object : IDeviceUIDataContainer {
        // Each read returns a fresh copy taken under the lock, so callers can iterate while load
        // rebuilds.
        override val map: Map<String, HomeItemUIBean>
            get() = synchronized(items) { LinkedHashMap(items) }

        override fun getRoomList(): List<RoomUIBean> = synchronized(items) { ArrayList(rooms) }
    }

    private val dataApi = object : IDeviceDataApi {
        override fun isDataLoaded(): Boolean = loaded

        // True whenever any home exists, since currentHomeId falls back to the first home.
        override fun canAddDevice(): Boolean = currentHomeId() != null

        override fun getDeviceBean(devId: String): DeviceBean? = ThingHomeDataManager.getInstance().getDeviceBean(devId)

        override fun updateItem(flag: Class<*>, bean: HomeItemUIBean, value: Boolean) {
            synchronized(items) { flags.getOrPut(bean.id) { HashMap() }[flag] = value }
            // For ShortCutOpen, the bean's show-all-sub-items field is also set directly, outside
            // the lock.
            if (flag == ShortCutOpen::class.java) bean.isShowAllSubItems = value
        }

        override fun updateCache() = load()

        override fun clearCache() {
            synchronized(items) {
                items.clear()
                flags.clear()
                rooms.clear()
            }
            // The next getUIDataContainer call will load again.
            loaded = false
        }

        override fun refresh() = load()

        override fun getUIDataContainer(): IDeviceUIDataContainer {
            if (!loaded) load()
            return container
        }

        override fun loadData(callback: IDeviceRequestCallback, useCache: Boolean, onlyCache: Boolean) {
            // The cache counts only when it was asked for and something is loaded. onlyCache skips
            // loading, so useCache=false and onlyCache=true with nothing loaded gives the NO_HOME
            // error.
            val cached = useCache && loaded
            if (!cached && !onlyCache) load()
            if (loaded) callback.onSuccess(this, cached) else callback.onError("NO_HOME", "no home to load")
        }
    }

    override fun getDeviceDataApi(): IDeviceDataApi = dataApi

    override fun initData(context: Context, config: DeviceListConfig, lifecycleOwner: LifecycleOwner) = load()

    override fun registerDeviceDataReadyCallback(callback: OnDeviceDataReadyCallback) {
        // Duplicates are ignored, so each callback is told once per load.
        if (!callbacks.contains(callback)) callbacks.add(callback)
    }

    override fun unregisterDeviceDataReadyCallback(callback: OnDeviceDataReadyCallback) {
        callbacks.remove(callback)
    }

    /**
     * 读取当前家庭的设备和群组，然后通知回调
     */
    private fun load() {
        val homeId = currentHomeId()
        val home = homeId?.let { ThingHomeDataManager.getInstance().getHomeBean(it) }
        // Without a home, the old items and rooms stay in place but the data is marked unloaded.
        if (homeId == null || home == null) {
            loaded = false
            return
        }
        // The device filter runs only when the list service and its config's relation manager both
        // exist; otherwise every device of the home is kept.
        val relation = serviceOf(AbsDeviceListService::class)?.getConfig()?.relationManager
        val devices = ArrayList(relation?.let { DeviceFilterImpl(it).filter(home.deviceList) } ?: home.deviceList)
        val groups = ArrayList(home.groupList)
        synchronized(items) {
            // The folded state is read before rooms are rebuilt, so each room keeps its devOpen; a
            // room not seen before starts open.
            val shown = rooms.associate { it.id to it.devOpen }
            rooms.clear()
            home.rooms.orEmpty().forEach { room ->
                rooms.add(RoomUIBean().apply {
                    id = room.roomId
                    name = room.name
                    relationId = homeId.toString()
                    devOpen = shown[room.roomId] ?: true
                })
            }
            // Items are rebuilt from scratch, while flags are keyed by id and survive.
            items.clear()
            devices.forEach { dev ->
                items["dev-${dev.devId}"] = HomeItemUIBean().apply {
                    id = "dev-${dev.devId}"
                    title = dev.name
                    iconUrl = dev.iconUrl
                    // A null online state counts as online, and a null share state counts as not
                    // shared.
                    isOnline = dev.isOnline != false
                    isShare = dev.isShare == true
                    roomName = ThingHomeDataManager.getInstance().getDeviceRoomBean(dev.devId)?.name
                }
            }
            groups.forEach { group ->
                items["group-${group.id}"] = HomeItemUIBean().apply {
                    id = "group-${group.id}"
                    title = group.name
                    iconUrl = group.iconUrl
                    isGroup = true
                }
            }
        }
        loaded = true
        // Callbacks get the filtered devices and all groups, outside the lock.
        callbacks.forEach { it.onDeviceDataReady(devices, groups) }
    }

    /**
     * Returns the family service's current home if it is in the home list, else the first home,
     * else null when there are none; a current id of 5 with homes [3, 8] gives 3.
     */
    private fun currentHomeId(): Long? {
        val homes = ThingHomeDataManager.getInstance().getHomeList()
        val current = serviceOf(AbsFamilyService::class)?.getCurrentHomeId()
        return homes.firstOrNull { it.homeId == current }?.homeId ?: homes.firstOrNull()?.homeId
    }
}
