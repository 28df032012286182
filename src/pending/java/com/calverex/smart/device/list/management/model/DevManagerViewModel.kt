/*
 * Turns each DevManagementAction into work for the device management screen: a list load through
 * DevManagerRespository, a write (sort, hide, show, bind to room, add to home card), or a delete.
 * Results go back as a state change or as DevManagementViewEffect values, and only a successful
 * list load changes state. A delete first goes through a subscription and service check via
 * DeviceRemoveBusiness. Only when that check lets it proceed does the device remove API run, and
 * its callbacks split the requested items into named failures and successes. The init block looks
 * up services and registers a device listener. Write actions set roomDataChanged or
 * deviceVisibilityChanged, and onCleared reads those flags to decide which caches to clear before
 * it unregisters the listener.
 */
package com.calverex.smart.device.list.management.model

import com.calverex.sdk.core.PluginManager
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.api.MicroContext
import com.calverex.smart.base.R as BaseR
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.AbsDeviceService
import com.calverex.smart.commonbiz.api.OnDeviceServiceListener
import com.calverex.smart.commonbiz.api.callback.IDeviceRemovedResultCallback
import com.calverex.smart.commonbiz.bean.DeviceRemovedBean
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.device.list.api.data.IDeviceRemoveApi
import com.calverex.smart.device.list.api.bean.DeviceListConfig
import com.calverex.smart.device.list.api.data.IDeviceDataApi
import com.calverex.smart.device.list.api.service.AbsDeviceDataService
import com.calverex.smart.device.list.api.service.AbsDeviceListService
import com.calverex.smart.device.list.management.R
import com.calverex.smart.device.list.management.base.BaseViewModel
import com.calverex.smart.device.list.management.base.LoadUiEffect
import com.calverex.smart.device.list.management.bean.CheckServiceStatusResult
import com.calverex.smart.device.list.management.business.DeviceRemoveBusiness
import com.calverex.smart.device.list.management.respository.DevManagerRespository
import com.calverex.smart.device.list.management.view.debugLog
import com.calverex.smart.home.adv.api.bean.DeviceItemUIBean
import com.calverex.smart.home.adv.api.service.AbsWholeHouseService
import com.calverex.smart.homepage.getResString
import com.calverex.smart.homepage.api.AbsHomepageService
import com.calverex.smart.interior.api.IThingDevicePlugin
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.bean.GroupBean

/**
 * ViewModel for the device management list. It loads devices for a room, group or home, then
 * sorts, hides, shows, binds to rooms, adds to home cards and deletes them, reporting results
 * through view effects.
 */
class DevManagerViewModel(private val repository: DevManagerRespository) : BaseViewModel<DevManagementDevListState, DevManagementViewEffect, DevManagementAction>() {

    /**
     * Resolved once on first use, so a later home switch is not seen by this instance. The value
     * is 0 when no family service is registered.
     */
    private val homeIdLazy = lazy {
        serviceOf(AbsFamilyService::class)?.getCurrentHomeId() ?: 0L
    }

    /**
     * Backs getDeviceListConfig, which only checkSubscribeOrService uses, to reach the device core
     * proxy. removeDevices and filterDeviceList instead look up the device list service again on
     * every call.
     */
    private val deviceListConfigLazy = lazy {
        // Throws on first use if no device list service is registered.
        serviceOf(AbsDeviceListService::class)!!.getDeviceListConfig()
    }

    private fun getDeviceListConfig(): DeviceListConfig {
        return deviceListConfigLazy.value
    }

    /**
     * Only additions, removals, group creation and group dissolution refresh the list. Name
     * changes and share events are ignored.
     */
    private val deviceServiceListener = object : OnDeviceServiceListener {
        override fun onDeviceNameChanged(devId: String, newName: String) {
        }

        // The devId is not compared with the loaded list, so any removal the service reports
        // triggers a refresh, even of a device not shown here.
        override fun onDeviceRemoved(devId: String) {
            sendEffect(DevManagementViewEffect.RefreshUI)
        }

        // Neither devicesIds nor roomRelationChanged is examined. Every addition refreshes, even
        // when the list is null.
        override fun onDevicesAdd(devicesIds: MutableList<String>?, roomRelationChanged: Boolean) {
            sendEffect(DevManagementViewEffect.RefreshUI)

        }

        override fun onGroupAdd(groupId: Long) {
            sendEffect(DevManagementViewEffect.RefreshUI)

        }

        override fun onGroupNameChanged(groupId: Long, newName: String) {
        }

        override fun onGroupDissolved(groupId: Long) {
            sendEffect(DevManagementViewEffect.RefreshUI)

        }

        override fun onShareDeviceChanged(deviceBeans: List<DeviceBean>?) {
        }

        override fun onShareFamilyRemoved() {
        }

        override fun onShareGroupChanged(groupBeans: MutableList<GroupBean>?) {
        }

    }

    /**
     * Assigned only in init in the code shown. When the service manager has no such service it
     * stays null, the listener is never registered, and the safe call in onCleared skips
     * unregistering.
     */
    var deviceService: AbsDeviceService? = null
    var wholeHouseService: AbsWholeHouseService? = null
    /**
     * Used only in onCleared, to clear the homepage cache when roomDataChanged is set.
     */
    var homepageService: AbsHomepageService? = null

    /**
     * Services are looked up once. The listener registered here is removed in onCleared so it
     * stops sending effects after this ViewModel is gone.
     */
    init {
        // The cast is to a nullable type, so a missing service yields null rather than an
        // exception, but a registered object of another type would still throw ClassCastException.
        deviceService = MicroContext.getServiceManager().findServiceByName(AbsDeviceService::class.java.name) as AbsDeviceService?
        deviceService?.registerServiceListener(deviceServiceListener)
        wholeHouseService = MicroContext.getServiceManager()
            .findServiceByName(AbsWholeHouseService::class.java.name) as AbsWholeHouseService?
        homepageService = MicroContext.getServiceManager()
            .findServiceByName(AbsHomepageService::class.java.name) as AbsHomepageService?

    }

    //是否设备排序或者房间绑定有变化
    var roomDataChanged = false
    //设备上下架是否有变化
    var deviceVisibilityChanged = false

    /**
     * Every repository call that takes a home ID, and the service status check, share this value.
     * All of them target the home that was current when it was first read.
     */
    private fun getHomeId(): Long {
        return homeIdLazy.value
    }

    /**
     * Only GetDeviceList moves away from this state, to SUCCESS. Every other action reports only
     * through effects.
     */
    override fun initialState(): DevManagementDevListState = DevManagementDevListState.INIT

    /*
判断是否是gateway设备
 */
    fun isGatewayDevice(dev: DeviceBean) =
        dev.communicationId == dev.devId && dev.protocolAttribute > 0

    override fun onCleared() {
        super.onCleared()
        // Cache invalidation is deferred to here. Sorting or room binding makes the homepage cache
        // stale. Sorting, binding, hiding or showing makes the device data cache stale.
        if (roomDataChanged) {
            // Example: a BindRoomDevice success sets roomDataChanged, so both this cache and the
            // device data cache below are cleared. A HideDevice success on its own sets only
            // deviceVisibilityChanged, so only the device data cache is cleared.
            homepageService?.clearCache()
        }
        if (deviceVisibilityChanged || roomDataChanged) {
            serviceOf(AbsDeviceDataService::class)?.getDeviceDataApi()?.clearCache()
        }
        deviceService?.unregisterServiceListener(deviceServiceListener)
    }


    //在删除设备之前检查
    private fun checkSubscribeOrService(deviceRemovedList: List<DeviceItemUIBean>, callback: () -> Unit) {
        // Example: for selected items [g1, d1], where g1 is a gateway with non-shared sub-devices
        // s1 and s2, the string becomes "g1,s1,s2,d1," before trimming.
        var devIds = ""
        for (item in deviceRemovedList) {
            // If deviceListConfigLazy has a null deviceCoreProxy, every item resolves to null,
            // nothing is added, and the callback runs without a request.
            val device =
                getDeviceListConfig().deviceCoreProxy?.getDeviceBean(item.id)
            // Only owned, non-group devices are checked. Groups, shared items and IDs the proxy
            // cannot resolve add nothing to the list.
            if (null != device && !item.isGroup && !item.isShare) {
                // Duplicates are kept. A sub-device that is also selected on its own appears twice
                // in the ID string.
                devIds += device.devId + ","
                // For a gateway, its non-shared sub-devices are checked too, so their
                // subscriptions are also caught.
                if (isGatewayDevice(device)) {
                    // A null sub-device list, returned when the device plugin or its cache manager
                    // is missing, adds nothing.
                    getSubDeviceList(device.devId)?.let { subDevs ->
                        for (subDev in subDevs) {
                            if (!subDev.isShare) {
                                devIds += subDev.devId + ","
                            }
                        }
                    }
                }
            }
        }
        // Drops the trailing comma, e.g. "d1,d2," becomes "d1,d2". With nothing to check, deletion
        // goes ahead without a request.
        if (devIds.isNotEmpty()) {
            devIds = devIds.substring(0, devIds.length - 1)
        } else {
            callback.invoke();
            return
        }
        // A new business object is created for each check, and the answer arrives through the
        // listener below. The callback runs at most once: on failure, or on success when neither
        // flag is set.
        val devRemovableBussiness = DeviceRemoveBusiness()
        devRemovableBussiness.checkServiceStatus(
            getHomeId().toString(),
            devIds,
            object : Business.ResultListener<CheckServiceStatusResult?> {
                override fun onFailure(
                    businessResponse: BusinessResponse?,
                    checkServiceStatusResult: CheckServiceStatusResult?,
                    s: String?
                ) {
                    // A failed check does not block deletion. The devices are removed as if
                    // nothing was found.
                    callback.invoke()
                }

                override fun onSuccess(
                    businessResponse: BusinessResponse?,
                    checkServiceStatusResult: CheckServiceStatusResult?,
                    s: String?
                ) {
                    if (checkServiceStatusResult != null) {
                        val vasUrl = checkServiceStatusResult.vasUrl
                        val deleteFlag = checkServiceStatusResult.deleteFlag
                        // Missing flags count as false. A missing deleteFlag is passed to the tip
                        // as true.
                        val hasSubscription = checkServiceStatusResult.haveSubscribe ?: false
                        val hasService = checkServiceStatusResult.haveService ?: false
                        // When either flag is set, deletion stops here and the callback is not
                        // run. The tip effect carries the full original deviceRemovedList, not
                        // just the IDs that were checked.
                        if (hasSubscription || hasService) {

                            sendEffect(
                                DevManagementViewEffect.showCheckSubscribeOrServiceTip(
                                    deleteFlag ?: true,
                                    vasUrl,
                                    deviceRemovedList
                                )
                            )
                        } else {
                            callback.invoke()
                        }
                    }
                }

            })
    }


    /**
     * 删除设备
     */
    private fun removeDevices(devices: List<DeviceItemUIBean>) {
        // Only onRemoveFailed switches this off, and only when it has items to report.
        // onRemovedCompleted sends Complete without any Loading effect.
        sendLoadUiEffect(LoadUiEffect.Loading(true))
        val deviceBeanList: MutableList<DeviceRemovedBean> = ArrayList()
        for (device in devices) {
            // Each UI item keeps its group flag so the remove API can tell groups from devices.
            val deviceRemovedBean = DeviceRemovedBean()
            deviceRemovedBean.isGroup = device.isGroup
            // isRemovedDevice later compares devOrGroupId with the UI item id to sort the callback
            // results.
            deviceRemovedBean.devOrGroupId = device.id
            deviceBeanList.add(deviceRemovedBean)
        }
        // The device list service is looked up again rather than through deviceListConfigLazy. If
        // the service or its remove API is null, removeDevice is not called and none of the
        // callbacks below fire.
        val deviceRemoveApi: IDeviceRemoveApi? = serviceOf(AbsDeviceListService::class)?.getDeviceListConfig()?.deviceRemoveApi
        // A new ArrayList copy of the built list is passed, so later changes to deviceBeanList do
        // not reach the API.
        deviceRemoveApi?.removeDevice(ArrayList(deviceBeanList), object : IDeviceRemovedResultCallback {
            override fun onRemoveFailed(failResult: List<DeviceRemovedBean>?) {
                debugLog("failResult  :" + failResult?.size)
                // Devices whose ID appears in failResult are named in the failure message. All
                // others are reported as removed. An empty or null failResult reports every
                // requested device as removed.
                val otherDevices = ArrayList<DeviceItemUIBean>()
                val removedDevices = ArrayList<DeviceItemUIBean>()

                if (failResult.isNullOrEmpty()) {
                    otherDevices.addAll(devices)
                } else {
                    for (d in devices) {
                        // Example: requesting A, B and C with B's ID in failResult puts B in
                        // removedDevices, which names it in RemoveDevListFailMsg. A and C go to
                        // otherDevices and are sent as RemoveDevListSucc.
                        if (isRemovedDevice(d, failResult)) {
                            removedDevices.add(d)
                        } else {
                            otherDevices.add(d)
                        }
                    }
                }

                if (removedDevices.size > 0) {
                    val failStrBuilder = StringBuilder()
                    for (device in removedDevices) {
                        failStrBuilder.append(device.name)
                        failStrBuilder.append(",")
                    }
                    sendLoadUiEffect(LoadUiEffect.Loading(false))

                    // Cuts the trailing comma. removedDevices is non-empty here, so the builder
                    // holds at least one name.
                    val failStr = failStrBuilder.substring(0, failStrBuilder.length - 1)
                    sendEffect(DevManagementViewEffect.RemoveDevListFailMsg(failStr))

                }
                // With a mixed result both branches run in this callback, so the fail message goes
                // out first, then the success list, and Loading(false) is sent twice.
                if (otherDevices.isNotEmpty()) {
                    sendLoadUiEffect(LoadUiEffect.Loading(false))
                    sendEffect(DevManagementViewEffect.RemoveDevListSucc(otherDevices))
                }

            }

            override fun onUnbindFailed(failUnboundResult: List<DeviceRemovedBean>?) {
                debugLog("failUnboundResult  :" + failUnboundResult?.size)
                // A null or empty unbind failure list sends no effect at all.
                if (failUnboundResult.isNullOrEmpty()) {
                    return
                }
                val otherDevices = ArrayList<DeviceItemUIBean>()
                // Collects the requested items whose ID is in failUnboundResult, in request order,
                // using the same ID match as onRemoveFailed.
                for (d in devices) {
                    if (failUnboundResult.isNotEmpty()) {
                        if (isRemovedDevice(d, failUnboundResult)) {
                            otherDevices.add(d)
                        }
                    }
                }

                val failStrBuilder = StringBuilder()
                for (device in otherDevices) {
                    failStrBuilder.append(device.name)
                    failStrBuilder.append(",")
                }
                sendLoadUiEffect(LoadUiEffect.Loading(true))

                // removeSuffix drops one trailing comma, so "A,B," becomes "A,B".
                val failStr = failStrBuilder.removeSuffix(",").toString()
                sendEffect(DevManagementViewEffect.RemoveDevListFailMsg(failStr))
            }

            // successNum and failNum are only logged. Complete is sent whatever the counts are.
            override fun onRemovedCompleted(successNum: Int, failNum: Int) {
                debugLog("removedCompleted:$successNum,$failNum")
                sendEffect(DevManagementViewEffect.Complete(getResString(BaseR.string.P1)))
            }
        })
    }

    /**
     * 过滤设备列表
     */
    private fun filterDeviceList(result: List<DeviceItemUIBean>): List<DeviceItemUIBean> {
        debugLog("before filterList size:" + result.size)
        val deviceDataApi: IDeviceDataApi? = serviceOf(AbsDeviceDataService::class)?.getDeviceDataApi()
        val filterList = ArrayList<DeviceItemUIBean>()
        // The filter is read on every call, so each list load uses whatever filter the device list
        // config holds at that moment.
        val iHomeUIItemFilter= serviceOf(AbsDeviceListService::class)?.getDeviceListConfig()?.homeUIItemFilter
        for (deviceItemUIBean in result) {
            // The filter key is the ID with a type prefix, e.g. group 42 becomes "group-42" and
            // device "abc" becomes "dev-abc". With no filter configured, every item is kept.
            val devId = (if (deviceItemUIBean.isGroup) "group-" else "dev-") + deviceItemUIBean.id

            if (iHomeUIItemFilter?.accept(devId) ?: true) {
                filterList.add(deviceItemUIBean)
            }
        }
        debugLog("after filterList size:" + filterList.size)
        return filterList
    }

    //从设备缓存管理器中获取子设备列表
    private fun getSubDeviceList(gwId: String): List<DeviceBean>? {
        // Callers must treat the null return as "no sub-devices". It happens when the plugin or
        // its cache manager is missing.
        val iThingDevicePlugin = PluginManager.service(IThingDevicePlugin::class.java)
        if (iThingDevicePlugin?.devListCacheManager != null) {
            return iThingDevicePlugin.devListCacheManager.getSubDevList(gwId)
        }
        return null
    }

    override fun handleActions(action: DevManagementAction) {

        // Every branch except Refresh and DeleteDevice goes through requestDataWithFlow with a
        // request, an onSuccess and an onError. Each onError sends its effect only when the error
        // message is non-null.
        when (action) {

            is DevManagementAction.Refresh -> {
                sendEffect(DevManagementViewEffect.RefreshUI)
            }

            // 获取设备列表
            is DevManagementAction.GetDeviceList -> {
                // Passed into the SUCCESS state unchanged, alongside the filtered list.
                val isDiffList = action.isDiffList
                requestDataWithFlow(
                    showLoadingEffect = true, // 是否显示加载 UI
                    request = {
                        when {
                            // A positive room ID takes precedence over a group ID. With neither,
                            // the whole current home is loaded.
                            action.roomId > 0 -> {
                                // Example: roomId 5 with groupId 9 loads room 5 of the current
                                // home. roomId 0 with groupId 9 calls getDeviceList(9). When both
                                // are 0, getDeviceList is called with the home ID.
                                repository.getDeviceListByRoom(getHomeId(), action.roomId)
                            }

                            action.groupId > 0 -> {
                                repository.getDeviceList(action.groupId)
                            }

                            else -> {
                                repository.getDeviceList(getHomeId())
                            }
                        }

                    },

                    onSuccess = { list ->
                        // 成功更新状态
                        changeState {
                            // Filtering happens on the success path, so the state only holds items
                            // the home UI filter accepts.
                            DevManagementDevListState.SUCCESS(
                                dataList = filterDeviceList(list),
                                isDiffList = isDiffList
                            )
                        }

                    },

                    onError = { fcode, ferror ->
                        // 错误处理
                        ferror?.let {
                            // An error effect is sent only when a message is present. A missing
                            // code becomes "".
                            sendEffect(DevManagementViewEffect.ShowErrorMsg(fcode ?: "", it))
                        }
                    },
                )
            }

            /**
             * 删除设备(批量删除)
             */
            is DevManagementAction.DeleteDevice -> {
                // Deletion runs only after the subscription and service check decides to proceed.
                checkSubscribeOrService(action.devices) {
                    // removeDevices is reached only through this callback, so every batch delete
                    // first passes the subscription and service check.
                    removeDevices(action.devices)
                }
            }

            /**
             * 添加设备到卡片
             */
            is DevManagementAction.AddToDiyHome -> {
                requestDataWithFlow(
                    showLoadingEffect = true, // 是否显示加载 UI
                    request = {
                        repository.addToDiyHome(action.devices)
                    },

                    onSuccess = { result ->

                        // 增加卡片处理结果
                        val success = result.getBoolean("processSuccess")
                        val errorMsg = result.getString("errorMsg")
                        if (errorMsg != null && errorMsg.isNotEmpty()) {
                            // A non-empty errorMsg is sent here whatever processSuccess holds, and
                            // no Complete effect follows it.
                            sendEffect(DevManagementViewEffect.AddDiyHomeCardActionExceedSucc(errorMsg))
                        } else {
                            // Reached only when errorMsg is null or empty. If processSuccess is
                            // false, no effect is sent for the result.
                            if (success) {
                                sendEffect(DevManagementViewEffect.AddDiyHomeCardActionSucc)
                                // Sent after the card result. Its text comes from this module's R,
                                // unlike the Complete effects of the other actions, which use
                                // BaseR.
                                sendEffect(DevManagementViewEffect.Complete(getResString(R.string.w)))
                            }
                        }


                    },

                    onError = { fcode, ferror ->
                        // 错误处理
                        ferror?.let {
                            sendEffect(DevManagementViewEffect.ShowErrorMsg(fcode ?: "", it))
                        }
                    },
                )
            }

            /**
             * 房间内设备排序
             */
            is DevManagementAction.SortRoomDevice -> {
                // isCallBack decides whether the device data cache is cleared now or marked for
                // clearing in onCleared.
                val isCallBack = action.isCallBack
                requestDataWithFlow(
                    showLoadingEffect = true, // 是否显示加载 UI
                    request = {
                        repository.sortRoomDevices(action.roomId, action.devices)
                    },
                    onSuccess = {
                        if (!isCallBack) {
                            // With isCallBack false, only the device data cache is cleared, right
                            // away. roomDataChanged is left as it is, so onCleared does not clear
                            // the homepage cache on behalf of this sort.
                            serviceOf(AbsDeviceDataService::class)?.getDeviceDataApi()?.clearCache()
                            sendEffect(DevManagementViewEffect.SortDevListSucc)
                            // Returning here skips the flag below. With isCallBack true, clearing
                            // is deferred to onCleared, which then clears both the homepage and
                            // the device data caches.
                            return@requestDataWithFlow
                        }
                        roomDataChanged = true
                        sendEffect(DevManagementViewEffect.SortDevListSucc)
                    },

                    onError = { fcode, ferror ->
                        // 错误处理
                        ferror?.let {
                            sendEffect(DevManagementViewEffect.SortDevListFail(fcode ?: "", it))
                        }
                    },
                )
            }


            /**
             * 家庭内设备排序
             */
            is DevManagementAction.SortHomeDevice -> {
                val isCallBack = action.isCallBack
                // Follows the same isCallBack split as SortRoomDevice, but sorts within
                // action.homeId rather than the lazily read home ID.
                requestDataWithFlow(
                    showLoadingEffect = true, // 是否显示加载 UI
                    request = {
                        repository.sortHomeDevices(action.homeId, action.devices)
                    },
                    onSuccess = {
                        if (!isCallBack) {
                            serviceOf(AbsDeviceDataService::class)?.getDeviceDataApi()?.clearCache()
                            sendEffect(DevManagementViewEffect.SortDevListSucc)
                            return@requestDataWithFlow
                        }
                        roomDataChanged = true
                        sendEffect(DevManagementViewEffect.SortDevListSucc)
                    },

                    onError = { fcode, ferror ->
                        // 错误处理
                        ferror?.let {
                            sendEffect(DevManagementViewEffect.SortDevListFail(fcode ?: "", it))
                        }
                    },
                )
            }

            /**
             * 隐藏设备(下架)
             */

            is DevManagementAction.HideDevice -> {
                // On success, deviceVisibilityChanged is set, HideDevListSucc goes out through
                // sendEffect, and Complete goes out through emitEffect. onCleared then clears only
                // the device data cache, unless a sort or bind has also set roomDataChanged.
                requestDataWithFlow(
                    showLoadingEffect = true, // 是否显示加载 UI
                    request = {
                        repository.hideDevices(getHomeId(), action.devices)
                    },
                    onSuccess = {
                        deviceVisibilityChanged = true
                        sendEffect(DevManagementViewEffect.HideDevListSucc(action.devices))
                        emitEffect { DevManagementViewEffect.Complete(getResString(BaseR.string.P1)) }

                    },

                    onError = { fcode, ferror ->
                        // 错误处理
                        ferror?.let {
                            // Failures are reported through SortDevListFail, the same effect the
                            // sort and show actions use, with a missing code replaced by "".
                            sendEffect(DevManagementViewEffect.SortDevListFail(fcode ?: "", it))
                        }
                    },
                )
            }

            /**
             * 恢复设备(上架)
             */

            is DevManagementAction.ShowDevice -> {
                // Mirrors HideDevice, but calls showDevices, sets the same visibility flag and
                // sends ShowDevListSucc.
                requestDataWithFlow(
                    showLoadingEffect = true, // 是否显示加载 UI
                    request = {
                        repository.showDevices(getHomeId(), action.devices)
                    },
                    onSuccess = {
                        deviceVisibilityChanged = true
                        sendEffect(DevManagementViewEffect.ShowDevListSucc(action.devices))
                        emitEffect { DevManagementViewEffect.Complete(getResString(BaseR.string.P1)) }

                    },

                    onError = { fcode, ferror ->
                        // 错误处理
                        ferror?.let {
                            sendEffect(DevManagementViewEffect.SortDevListFail(fcode ?: "", it))
                        }
                    },
                )
            }

            /**
             * 绑定设备到房间
             */

            is DevManagementAction.BindRoomDevice -> {
                // A success sets roomDataChanged, so onCleared clears both caches. BindRoomSucc
                // carries the room ID and the devices as they were requested.
                requestDataWithFlow(
                    showLoadingEffect = true, // 是否显示加载 UI
                    request = {
                        repository.bindRoomDevices(action.roomId, action.devices)
                    },
                    onSuccess = {
                        roomDataChanged = true
                        sendEffect(
                            DevManagementViewEffect.BindRoomSucc(
                                action.roomId,
                                action.devices
                            )
                        )
                        emitEffect { DevManagementViewEffect.Complete(getResString(BaseR.string.P1)) }

                    },

                    onError = { fcode, ferror ->
                        // 错误处理
                        ferror?.let {
                            sendEffect(DevManagementViewEffect.ShowErrorMsg(fcode ?: "", it))
                        }
                    },
                )
            }

        }
    }

    /**
     * Matches only on devOrGroupId against the item ID. Null entries never match.
     */
    private fun isRemovedDevice(
        device: DeviceItemUIBean,
        devIds: List<DeviceRemovedBean?>
    ): Boolean {
        // Linear scan for each item, so removeDevices makes at most items times failures
        // comparisons. For example, 3 items against 2 failures make at most 6.
        for (id in devIds) {
            // == compares by equals, so IDs with equal values match even when they are different
            // objects.
            if (id?.devOrGroupId == device.id) {
                return true
            }
        }
        return false
    }


}
