/*
 * Gathers the parts the device list runs with into one configuration object, which only its nested
 * Builder can fill, since every property has a private setter. Parts the builder leaves alone keep
 * defaults defined at the bottom: the device, group and product lookups, the room filter and the
 * card converter each fall back to a private object that reads the shared home data cache. The
 * configuration also carries a refresh action, which looks up the device data service at call time
 * and either re-reads its cache or asks for a full refresh.
 */
package com.calverex.smart.device.list.api.bean

import com.calverex.smart.device.list.api.IRelationManager
import com.calverex.smart.device.list.api.data.IDeviceCoreProxy
import com.calverex.smart.device.list.api.data.IDeviceRemoveApi
import com.calverex.smart.device.list.api.data.IRoomDataProvider
import com.calverex.smart.device.list.api.delegate.IDelegateProvider
import com.calverex.smart.device.list.api.dp.ui.IDpControllerProvider
import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean
import com.calverex.smart.device.list.api.ui.IDataToDeviceCardConvert
import com.calverex.smart.device.list.api.ui.IDeviceListController
import com.calverex.smart.device.list.api.ui.IHomeUIItemFilter
import com.calverex.smart.device.list.api.ui.IRoomFilter
import com.calverex.smart.device.list.api.dp.IDpTranslatorManager
import com.calverex.smart.device.list.api.util.ConfigUtil
import com.calverex.smart.device.list.api.service.AbsDeviceDataService
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.home.sdk.ThingHomeDataManager
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.bean.GroupBean
import com.calverex.smart.sdk.bean.ProductBean
import com.calverex.smart.uibizcomponents.home.devicecard.api.IHomeDeviceCardUIBean
import android.view.View

/**
 * The parts the device list is built from; a Builder assembles it.
 */
class DeviceListConfig private constructor() {

    /**
     * Has no default: reading it before the builder's setDeviceListController has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var deviceListController: IDeviceListController
        private set
    /**
     * This and the other nullable parts stay null unless the builder sets them.
     */
    var relationManager: IRelationManager? = null
        private set
    var homeUIItemFilter: IHomeUIItemFilter? = null
        private set
    var deviceRemoveApi: IDeviceRemoveApi? = null
        private set

    /**
     * Where the list's rooms come from when a page replaces the home's own rooms.
     */
    var mockRoomProvider: IRoomDataProvider? = null
        private set

    /**
     * Builds the quick-control dialogs of the list's cards.
     */
    var dpControllerProvider: IDpControllerProvider? = null
        private set

    /**
     * Gives the delegates that draw the list's items.
     */
    var delegateProvider: IDelegateProvider? = null
        private set

    /**
     * Reads the home data cache unless the builder sets another source.
     */
    var deviceCoreProxy: IDeviceCoreProxy = HomeDataCoreProxy
        private set

    /**
     * Shows name, icon and the offline mark unless the builder sets another converter.
     */
    var convertLogic: IDataToDeviceCardConvert = NameAndStateConvert
        private set

    /**
     * Keeps the items that the home data puts in a room unless the builder sets another filter.
     */
    var roomFilter: IRoomFilter = HomeDataRoomFilter
        private set

    /**
     * Translates numeric data point values for display, when the builder sets one.
     */
    var dpTranslatorManager: IDpTranslatorManager? = null
        private set

    /**
     * One instance per configuration. The one-argument form passes local = false. With cache or
     * local set, the data API re-reads its cache through updateCache(); only when both are false
     * does it call refresh(). If no AbsDeviceDataService is registered, or it gives no data API,
     * the call does nothing.
     */
    private val refreshAction = object : RefreshAction {
        override fun refresh(cache: Boolean) {
            refresh(cache, false)
        }

        override fun refresh(cache: Boolean, local: Boolean) {
            val api = serviceOf<AbsDeviceDataService>()?.getDeviceDataApi() ?: return
            if (cache || local) api.updateCache() else api.refresh()
        }
    }

    /**
     * Reloads the list's data: from the cache (or the local data) or anew.
     */
    fun getRefreshAction(): RefreshAction = refreshAction

    interface RefreshAction {
        fun refresh(cache: Boolean)

        fun refresh(cache: Boolean, local: Boolean)
    }

    /**
     * Each setter writes into the one config created with the builder and returns the builder for
     * chaining; build() returns that same object, so two calls give one instance and setter calls
     * made afterwards still change it.
     */
    class Builder {

        val config = DeviceListConfig()

        fun setDeviceListController(controller: IDeviceListController) = apply {
            config.deviceListController = controller
        }

        fun setRelationManager(manager: IRelationManager?) = apply {
            config.relationManager = manager
        }

        fun setHomeUIItemFilter(filter: IHomeUIItemFilter?) = apply {
            config.homeUIItemFilter = filter
        }

        fun setDeviceRemoveApi(api: IDeviceRemoveApi?) = apply {
            config.deviceRemoveApi = api
        }

        fun setMockRoomProvider(provider: IRoomDataProvider?) = apply {
            config.mockRoomProvider = provider
        }

        fun setDpController(provider: IDpControllerProvider?) = apply {
            config.dpControllerProvider = provider
        }

        fun setDelegateProvider(provider: IDelegateProvider?) = apply {
            config.delegateProvider = provider
        }

        fun setDeviceCoreProxy(proxy: IDeviceCoreProxy) = apply {
            config.deviceCoreProxy = proxy
        }

        fun setConvertLogic(convert: IDataToDeviceCardConvert) = apply {
            config.convertLogic = convert
        }

        fun setRoomFilter(filter: IRoomFilter) = apply {
            config.roomFilter = filter
        }

        fun setDpTranslatorManager(manager: IDpTranslatorManager?) = apply {
            config.dpTranslatorManager = manager
        }

        fun build(): DeviceListConfig = config
    }

    /**
     * A null device or product id returns null without asking the home data cache.
     */
    private object HomeDataCoreProxy : IDeviceCoreProxy {

        override fun getDeviceBean(devId: String?): DeviceBean? =
            devId?.let { ThingHomeDataManager.getInstance().getDeviceBean(it) }

        override fun getGroupBean(groupId: Long): GroupBean? = ThingHomeDataManager.getInstance().getGroupBean(groupId)

        override fun getProductBean(productId: String?): ProductBean? =
            productId?.let { ThingHomeDataManager.getInstance().getProductBean(it) }
    }

    private object HomeDataRoomFilter : IRoomFilter {

        /**
         * Works in place: items not in this room are dropped, and the rest follow the room's own
         * order, devices first and groups after them. A group's sort key is devIds.size plus its
         * index among the room's groups, so with room devices [a, b] and groups [7] the keys are
         * a=0, b=1, group 7=2. Filtering runs before sorting, so indexOf never meets an id outside
         * the room and never yields -1 here.
         */
        override fun filter(items: MutableList<HomeItemUIBean>, room: IRoomUIBean) {
            val data = ThingHomeDataManager.getInstance()
            val devIds = data.getRoomDeviceList(room.id).map { it.devId }
            val groupIds = data.getRoomGroupList(room.id).map { it.id }
            val kept = items.filter {
                if (it.isGroup) ConfigUtil.getGroupId(it.id) in groupIds else ConfigUtil.getDevId(it.id) in devIds
            }.sortedBy {
                if (it.isGroup) devIds.size + groupIds.indexOf(ConfigUtil.getGroupId(it.id)) else devIds.indexOf(ConfigUtil.getDevId(it.id))
            }
            // The method returns nothing, so the caller sees the result only through its own list;
            // clearing first keeps dropped items out.
            items.clear()
            items.addAll(kept)
        }
    }

    /**
     * Sets only the name, icon and offline mark, and reads them from the item alone.
     */
    private object NameAndStateConvert : IDataToDeviceCardConvert {

        override fun setDataToDeviceCardUIBean(
            bean: HomeItemUIBean,
            uiBean: IHomeDeviceCardUIBean,
            data: List<Any>?,
            controller: IDeviceListController?
        ) {
            uiBean.setDeviceNameViewText(bean.title ?: "")
            uiBean.setDeviceIconUrl(bean.iconUrl)
            // The offline mark shows only for a device that is not online; a group never shows it,
            // whatever its online flag says.
            uiBean.setOfflineViewVisible(if (bean.isGroup || bean.isOnline) View.GONE else View.VISIBLE)
        }
    }
}
