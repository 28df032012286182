/*
 * Backs a device management screen: it loads the current home's devices and groups from the
 * whole-house cloud repo, falls back to the cache repo, filters the list, and publishes results
 * through LiveData fields and one SharedFlow for the UI to observe. Services are looked up in
 * init, and the device, group and service listeners registered there only post refreshNeededData;
 * onCleared unregisters them. Removal runs in two stages: checkAndRemoveDevices checks service
 * status and then mall credentials, shows a tip dialog when either applies, and calls the caller's
 * callback when removal may go on; removeDevices then deletes through the device list config's
 * remove API. currentHomeId is read at construction and again in initData, and every repo query
 * and check uses it.
 */
package com.calverex.smart.device.management.viewmodel

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSONObject
import com.calverex.sdk.core.PluginManager
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.AbsDeviceService
import com.calverex.smart.commonbiz.api.OnDeviceServiceListener
import com.calverex.smart.commonbiz.api.OnDeviceStatusListener
import com.calverex.smart.commonbiz.api.OnGroupStatusListener
import com.calverex.smart.commonbiz.api.callback.IDeviceRemovedResultCallback
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.commonbiz.bean.DeviceRemovedBean
import com.calverex.smart.device.list.api.bean.DeviceListConfig
import com.calverex.smart.device.list.api.service.AbsDeviceDataService
import com.calverex.smart.device.list.api.service.AbsDeviceListService
import com.calverex.smart.device.management.bean.MallCredentialResult
import com.calverex.smart.device.management.business.DeviceManagerBusiness
import com.calverex.smart.device.management.utils.RemoveTipDialogUtil
import com.calverex.smart.home.adv.R
import com.calverex.smart.home.adv.api.bean.DeviceItemUIBean
import com.calverex.smart.home.adv.api.bean.DeviceSearchConditionsBean
import com.calverex.smart.home.adv.api.interf.IResponse
import com.calverex.smart.home.adv.api.service.AbsCustomRoomManagementService
import com.calverex.smart.home.adv.api.service.AbsWholeHouseService
import com.calverex.smart.home.adv.logHome
import com.calverex.smart.home.sdk.bean.DeviceAndGroupInRoomBean
import com.calverex.smart.homepage.api.AbsHomepageService
import com.calverex.smart.interior.api.IThingDevicePlugin
import com.calverex.smart.interior.enums.BizParentTypeEnum
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.bean.GroupBean
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import com.calverex.smart.base.R as BaseR

class DevManagerViewModel : ViewModel() {

    /**
     * Backing field for searchConditionsLiveData; null means no search conditions are active,
     * which loadAllDevices restores before it loads.
     */
    private val _searchConditionsData = MutableLiveData<DeviceSearchConditionsBean?>()

    private var familyService: AbsFamilyService? = null
    private var deviceService: AbsDeviceService? = null
    private var wholeHouseService: AbsWholeHouseService? = null
    private var homepageService: AbsHomepageService? = null
    /**
     * Stays 0L when the family service is not registered, and every repo call and check then
     * queries with home id 0.
     */
    private var currentHomeId: Long = 0L
    /**
     * Set only after a successful room move, so that onCleared asks the homepage service to
     * refresh once, when this screen goes away.
     */
    private var homepageRegistered = false

    /**
     * Built lazily on first use in checkAndRemoveDevices; createDeviceListConfig uses !!, so that
     * first access throws if the device list service is not registered.
     */
    private val deviceListConfig: DeviceListConfig by lazy {
        createDeviceListConfig()
    }

    val searchConditionsLiveData: LiveData<DeviceSearchConditionsBean?> = _searchConditionsData
    val deviceListData = MutableLiveData<List<DeviceItemUIBean>>()
    /**
     * Pair of error code and message from a failed load, with empty strings in place of null
     * values.
     */
    val searchErrorData = MutableLiveData<Pair<String, String>>()
    /**
     * Posted by updateDeviceList when a full-list load leaves nothing to show after filtering.
     */
    val emptyListData = MutableLiveData<Boolean>()
    /**
     * Posted by loadDevicesByConditions when a search returns nothing or nothing survives
     * filtering; that method also posts an empty deviceListData.
     */
    val emptyResultData = MutableLiveData<Boolean>()
    // Devices whose removal did not fail
    val removedDevicesData = MutableLiveData<ArrayList<DeviceItemUIBean>>()
    val successNamesData = MutableLiveData<String?>()
    val failNamesData = MutableLiveData<String?>()
    val operationErrorData = MutableLiveData<Pair<String, String>>()
    /**
     * Posted as true by every listener callback that reacts to a change, telling the UI to reload.
     */
    val refreshNeededData = MutableLiveData<Boolean>()
    /**
     * Receives RESULT_FIRST after an add-card response and RESULT_SECOND after a successful room
     * move.
     */
    val resultCodeData = MutableLiveData<Int?>()
    /**
     * Emits RESULT_FIRST only when add-card succeeds without an error message; with the default
     * settings there is no replay, so a value emitted while nothing collects is lost.
     */
    val resultEvents = MutableSharedFlow<Int>()
    val addCardMessageData = MutableLiveData<String>()

    /**
     * Each callback posts through postValue, so it works from any thread; several posts before the
     * main thread runs reach observers as one update.
     */
    private val deviceStatusListener = object : OnDeviceStatusListener {
        override fun onDevInfoUpdate(devId: String?) {
            logHome("DevManagerViewModel onDevInfoUpdate devId:$devId")
            refreshNeededData.postValue(true)
        }

        override fun onDpUpdate(devId: String?, dpStr: String?) {
            logHome("DevManagerViewModel onDpUpdate devId:$devId, dps:$dpStr")
            refreshNeededData.postValue(true)
        }

        override fun onStatusChanged(devId: String?, online: Boolean) {
            logHome("DevManagerViewModel onStatusChanged devId:$devId, online:$online")
            refreshNeededData.postValue(true)
        }
    }

    private val groupStatusListener = object : OnGroupStatusListener {
        override fun onDpUpdate(groupId: Long, dpStr: String?) {
            logHome("DevManagerViewModel onDpUpdate groupId:$groupId, dps:$dpStr")
            refreshNeededData.postValue(true)
        }

        override fun onGroupInfoUpdate(groupId: Long) {
            logHome("DevManagerViewModel onGroupInfoUpdate groupId:$groupId")
            refreshNeededData.postValue(true)
        }
    }

    /**
     * Only removals and additions of devices or groups trigger a refresh; name changes and share
     * changes are ignored here.
     */
    private val serviceListener = object : OnDeviceServiceListener {
        override fun onDeviceRemoved(devId: String) {
            refreshNeededData.postValue(true)
        }

        override fun onGroupAdd(groupId: Long) {
            refreshNeededData.postValue(true)
        }

        override fun onGroupDissolved(groupId: Long) {
            refreshNeededData.postValue(true)
        }

        override fun onDevicesAdd(devicesId: List<String?>?, hasGroup: Boolean) {
            refreshNeededData.postValue(true)
        }

        override fun onDeviceNameChanged(devId: String, newName: String) {
        }

        override fun onGroupNameChanged(groupId: Long, newName: String) {
        }

        override fun onShareDeviceChanged(deviceBeans: List<DeviceBean?>?) {
        }

        override fun onShareGroupChanged(groupBeans: List<GroupBean?>?) {
        }

        override fun onShareFamilyRemoved() {
        }
    }

    init {
        // Services are found by class name; one that is not registered leaves its field null, and
        // each later use is guarded with a safe call.
        familyService = MicroContext.getServiceManager().findServiceByName(AbsFamilyService::class.java.name) as AbsFamilyService?
        currentHomeId = familyService?.getCurrentHomeId() ?: 0L
        deviceService = MicroContext.getServiceManager().findServiceByName(AbsDeviceService::class.java.name) as AbsDeviceService?

        deviceService?.registerServiceListener(serviceListener)
        // Registrations made here are paired with the unregister calls in onCleared, which keeps
        // the service from holding these listener objects, and through them this ViewModel, after
        // the screen closes.
        deviceService?.registerStatusListeners(deviceStatusListener, groupStatusListener)

        wholeHouseService = MicroContext.getServiceManager().findServiceByName(AbsWholeHouseService::class.java.name) as AbsWholeHouseService?
        homepageService = MicroContext.getServiceManager().findServiceByName(AbsHomepageService::class.java.name) as AbsHomepageService?
    }

    /**
     * Reads the current home again, so a list opened after a home switch shows that home.
     */
    fun initData() {
        // Only the home id is refreshed here; the registered listeners and looked-up services stay
        // as they were set up in init.
        currentHomeId = familyService?.getCurrentHomeId() ?: 0L
    }

    fun setSearchConditions(selectConditionsBean: DeviceSearchConditionsBean?) {
        _searchConditionsData.value = selectConditionsBean
    }

    /**
     * Keeps an item only when its key exists in the device data UI container map and the home UI
     * item filter accepts it; a null input gives an empty list.
     */
    private fun filterDisplayedDevices(result: List<DeviceItemUIBean>?): List<DeviceItemUIBean> {
        logHome("before filterList size:${result?.size}")
        if (result == null) return emptyList()
        val filterList = mutableListOf<DeviceItemUIBean>()
        val afterFilter = serviceOf(AbsDeviceListService::class)?.getDeviceListConfig()?.homeUIItemFilter
        val uiDatas = serviceOf(AbsDeviceDataService::class)?.getDeviceDataApi()?.getUIDataContainer()?.map
        result.forEach { item ->
            val requirementKey = (if (item.isGroup) "group-" else "dev-") + item.id
            // When the UI data container is unavailable, every item counts as missing and the
            // whole list is dropped.
            val containsRequirement = uiDatas?.containsKey(requirementKey) ?: false
            // When no homeUIItemFilter is configured, every key is accepted.
            val isList = afterFilter?.accept(requirementKey) ?: true
            if (containsRequirement && isList) {
                filterList.add(item)
            }
        }
        logHome("after filterList size:${filterList.size}")
        return filterList
    }

    private fun getDeleteAlertContent(context: Context, isGateway: Boolean): String {
        return if (isGateway) {
            context.getString(R.string.single_gateway_device_delete_alert_content)
        } else {
            context.getString(R.string.batch_devices_or_single_nongateway_device_delete_alert_content)
        }
    }

    private fun getSubDevices(mDevId: String): List<DeviceBean>? {
        // Returns null when the device plugin or its list cache manager is unavailable, and the
        // caller then adds no sub-devices.
        val devicePlugin = PluginManager.service(IThingDevicePlugin::class.java) ?: return null
        return devicePlugin.devListCacheManager?.getSubDevList(mDevId)
    }

    private fun containsRemovedDevice(device: DeviceItemUIBean, devIds: List<DeviceRemovedBean>): Boolean {
        // Matches by id alone; the group flag of either side is not compared.
        return devIds.any { it.devOrGroupId == device.id }
    }

    private fun isGatewaySubDevice(deviceBean: DeviceBean): Boolean {
        // A device counts as a gateway when its communicationId equals its devId and
        // protocolAttribute is positive, for example communicationId "d1", devId "d1",
        // protocolAttribute 1; a protocolAttribute of 0 fails the test.
        return TextUtils.equals(deviceBean.communicationId, deviceBean.devId) && deviceBean.protocolAttribute > 0
    }

    fun getValidUuid(deviceBean: DeviceBean): String? {
        // Null, empty or blank uuids become null, so they never reach the mall credential check.
        return deviceBean.uuid?.takeIf { it.isNotBlank() }
    }

    fun addDeviceCardToHome(devlist: ArrayList<DeviceItemUIBean>) {
        // A non-empty errorMsg goes to addCardMessageData and skips the event; otherwise a true
        // processSuccess emits RESULT_FIRST. resultCodeData gets RESULT_FIRST after every
        // successful response.
        wholeHouseService?.getCloudRepo()?.addDeviceCardToHomeWithExceedToast(devlist, object : IResponse<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                val processSuccess = result.getBoolean("processSuccess")
                val errorMsg = result.getString("errorMsg")
                if (errorMsg != null && errorMsg.isNotEmpty()) {
                    addCardMessageData.setValue(errorMsg)
                } else {
                    if (processSuccess) {
                        viewModelScope.launch {
                            resultEvents.emit(RESULT_FIRST)
                        }
                    }
                }
                resultCodeData.postValue(RESULT_FIRST)
            }

            override fun onError(errorCode: String?, errorMessage: String?) {
                operationErrorData.postValue(Pair(errorCode ?: "", errorMessage ?: ""))
            }
        })
    }

    /**
     * Mall credential stage of removal: an empty id list and a failed request both go straight to
     * callback, and only a matching credential holds removal behind a dialog with the mall
     * options.
     */
    fun checkMallCredentialStatus(
        context: Context,
        business: DeviceManagerBusiness,
        objectIds: List<String>,
        isGatewayDelete: Boolean,
        callback: () -> Unit
    ) {
        if (objectIds.isEmpty()) {
            callback()
            return
        }
        business.checkMallCredential(
            DeviceManagerBusiness.MallObjectType.DEVICE,
            ArrayList(objectIds),
            object : Business.ResultListener<ArrayList<MallCredentialResult>> {
                override fun onFailure(
                    bizResponse: BusinessResponse?,
                    bizResult: ArrayList<MallCredentialResult>?,
                    apiName: String?
                ) {
                    L.i(
                        "DevManagerViewModel",
                        "mall check failed apiName=$apiName errorCode=${bizResponse?.errorCode} errorMsg=${bizResponse?.errorMsg}"
                    )
                    callback()
                }

                override fun onSuccess(
                    bizResponse: BusinessResponse?,
                    bizResult: ArrayList<MallCredentialResult>?,
                    apiName: String?
                ) {
                    val hasCredential =
                        hasMallCredential(bizResult, objectIds, currentHomeId.toString())
                    L.i(
                        "DevManagerViewModel",
                        "mall check success size=${bizResult?.size ?: 0} hasCredential=$hasCredential"
                    )
                    if (hasCredential) {
                        // Passes isMall as true, so the dialog offers only Cancel and OK, and only
                        // OK calls callback.
                        showCheckSubscribeOrServiceTip(context, isGatewayDelete, false, null, true, callback)
                        return
                    }
                    callback()
                }
            })
    }

    /**
     * Gathers the devIds of owned, non-group devices known to the core proxy, plus the non-shared
     * sub-devices of any gateway among them, and keeps uuids without duplicates. For example, one
     * selected gateway with sub-devices A and B gives devIds [gw, A, B] and isGateway true.
     */
    fun checkAndRemoveDevices(
        context: Context,
        deviceRemovedList: ArrayList<DeviceItemUIBean>,
        callback: () -> Unit
    ) {
        val devIds = ArrayList<String>()
        val uuids = ArrayList<String>()
        var isGateway = false
        for (devItem in deviceRemovedList) {
            // Items the core proxy does not know are skipped before the share and group test.
            val deviceBean = deviceListConfig.deviceCoreProxy.getDeviceBean(devItem.id) ?: continue
            if (devItem.isShare || devItem.isGroup) continue
            devIds.add(deviceBean.devId)
            getValidUuid(deviceBean)?.let { uuid ->
                if (!uuids.contains(uuid)) {
                    uuids.add(uuid)
                }
            }

            val isGatewayDev = isGatewaySubDevice(deviceBean)
            // isGateway is set only when exactly one item is selected, so a batch that contains a
            // gateway still uses the batch alert text.
            if (deviceRemovedList.size == 1 && isGatewayDev) {
                isGateway = true
            }
            if (isGatewayDev) {
                getSubDevices(deviceBean.devId)?.forEach { subItem ->
                    if (subItem.isShare) return@forEach
                    devIds.add(subItem.devId)
                    getValidUuid(subItem)?.let { uuid ->
                        if (!uuids.contains(uuid)) {
                            uuids.add(uuid)
                        }
                    }
                }
            }
        }

        // When only shared items, groups or unknown items were selected, there is nothing to check
        // and callback runs at once.
        if (devIds.isEmpty()) {
            callback()
            return
        }

        // Ids are sent as one comma-joined string, for example "gw,A,B".
        val devIdsStr = devIds.joinToString(separator = ",")
        val business = DeviceManagerBusiness()
        // The service status check runs first; its failure falls back to the mall check, so a
        // request error does not block removal.
        business.checkServiceStatus(
            currentHomeId.toString(),
            devIdsStr,
            object : Business.ResultListener<com.calverex.smart.device.management.bean.CheckServiceStatusResult> {
                override fun onFailure(
                    bizResponse: BusinessResponse?,
                    bizResult: com.calverex.smart.device.management.bean.CheckServiceStatusResult?,
                    apiName: String?
                ) {
                    L.i(
                        "DevManagerViewModel",
                        "ipc check failed apiName=$apiName errorCode=${bizResponse?.errorCode} errorMsg=${bizResponse?.errorMsg}"
                    )
                    checkMallCredentialStatus(
                        context,
                        business,
                        uuids,
                        isGateway,
                        callback
                    )
                }

                override fun onSuccess(
                    bizResponse: BusinessResponse?,
                    bizResult: com.calverex.smart.device.management.bean.CheckServiceStatusResult?,
                    apiName: String?
                ) {
                    // These four values are only logged; the decision below reads bizResult
                    // directly.
                    val haveSubscribe = bizResult?.haveSubscribe
                    val haveService = bizResult?.haveService
                    val deleteFlag = bizResult?.deleteFlag
                    val hasVasUrl = !bizResult?.vasUrl.isNullOrBlank()
                    L.i(
                        "DevManagerViewModel",
                        "ipc check success haveSubscribe=$haveSubscribe haveService=$haveService deleteFlag=$deleteFlag hasVasUrl=$hasVasUrl"
                    )
                    // An active subscription or service shows the dialog and skips the mall check;
                    // deleteFlag true adds a continue-deleting option.
                    if (bizResult?.haveSubscribe == true || bizResult?.haveService == true) {
                        showCheckSubscribeOrServiceTip(
                            context,
                            isGateway,
                            bizResult.deleteFlag,
                            bizResult.vasUrl,
                            false,
                            callback
                        )
                        return
                    }
                    checkMallCredentialStatus(
                        context,
                        business,
                        uuids,
                        isGateway,
                        callback
                    )
                }
            })
    }

    /**
     * Keeps only shared items, in their original order.
     */
    fun filterShareDevices(result: List<DeviceItemUIBean>): List<DeviceItemUIBean> {
        val shareFilterDevices = mutableListOf<DeviceItemUIBean>()
        result.forEach { item ->
            if (item.isShare) {
                shareFilterDevices.add(item)
            }
        }
        return shareFilterDevices
    }

    fun loadAllDevices() {
        // Clears search conditions first, so observers see no active filter while the full list
        // loads.
        _searchConditionsData.value = null
        wholeHouseService?.getCloudRepo()?.getAllDeviceList(currentHomeId, object : IResponse<ArrayList<DeviceItemUIBean>> {
            override fun onSuccess(result: ArrayList<DeviceItemUIBean>) {
                updateDeviceList(result)
            }

            override fun onError(errorCode: String?, errorMessage: String?) {
                // On a cloud error the cached list for the same home is used; the error is posted
                // only when the cache is null or empty.
                val cacheResult = wholeHouseService
                    ?.getCacheRepo()
                    ?.getAllDeviceList(currentHomeId)
                if (!cacheResult.isNullOrEmpty()) {
                    updateDeviceList(cacheResult)
                } else {
                    searchErrorData.postValue(Pair(errorCode ?: "", errorMessage ?: ""))
                }
            }
        })
    }

    /**
     * Unlike loadAllDevices, this leaves the search conditions unchanged and has no cache
     * fallback.
     */
    fun loadDevicesByConditions(conditions: DeviceSearchConditionsBean) {
        wholeHouseService?.getCloudRepo()?.getAllDeviceListByConditions(currentHomeId, conditions, object : IResponse<ArrayList<DeviceItemUIBean>> {
            override fun onSuccess(result: ArrayList<DeviceItemUIBean>) {
                if (result.isNotEmpty()) {
                    val filteredDevices = filterDisplayedDevices(result)
                    // The share narrowing runs after the display filter, so shared items that the
                    // display filter drops are not shown.
                    val shareFilterDevices = if (conditions.fromShareFilter) {
                        filterShareDevices(filteredDevices)
                    } else {
                        filteredDevices
                    }
                    if (shareFilterDevices.isEmpty()) {
                        deviceListData.postValue(emptyList())
                        emptyResultData.postValue(true)
                    } else {
                        deviceListData.postValue(shareFilterDevices)
                    }
                } else {
                    deviceListData.postValue(emptyList())
                    emptyResultData.postValue(true)
                }
            }

            override fun onError(errorCode: String?, errorMessage: String?) {
                searchErrorData.postValue(Pair(errorCode ?: "", errorMessage ?: ""))
            }
        })
    }

    /**
     * Does nothing when the cache is null or empty, and posts no empty flag in that case.
     */
    fun loadCachedDevices() {
        val cachedResult = wholeHouseService
            ?.getCacheRepo()
            ?.getAllDeviceList(currentHomeId)
        if (!cachedResult.isNullOrEmpty()) {
            val filteredCachedDevices = filterDisplayedDevices(cachedResult)
            deviceListData.postValue(filteredCachedDevices)
        }
    }

    fun moveToRoom(roomId: Long, list: List<DeviceItemUIBean>) {
        // Room ids of zero or below are ignored without any result being posted.
        if (roomId <= 0) return
        // devBeans are only used by the room fallback below; the custom room service receives the
        // UI list itself.
        val devBeans: MutableList<DeviceAndGroupInRoomBean> = ArrayList()
        list.forEach { bean ->
            val devBean = DeviceAndGroupInRoomBean()
            devBean.setId(bean.id)
            devBean.setType(if (bean.isGroup) BizParentTypeEnum.GROUP.type else BizParentTypeEnum.DEVICE.type)
            devBeans.add(devBean)
        }
        val customRoomService = serviceOf(AbsCustomRoomManagementService::class)
        if (customRoomService != null) {
            customRoomService.moveDevGroupToRoom(roomId, list, object : IResponse<Any?> {
                override fun onSuccess(result: Any?) {
                    resultCodeData.postValue(RESULT_SECOND)
                    homepageRegistered = true
                }

                override fun onError(errorCode: String?, errorMessage: String?) {
                    // An error is posted only when both code and message are non-null.
                    if (errorCode != null && errorMessage != null) {
                        operationErrorData.postValue(Pair(errorCode, errorMessage))
                    }
                }
            })
            return
        }
        // Without a family service home proxy, or when getRoom returns null, the move ends without
        // posting anything.
        val proxy = familyService?.getHomeProxy() ?: return
        val room = proxy.getRoom(roomId)
        room?.addDeviceGroup(devBeans, object : IResultCallback {
            override fun onError(s: String, s1: String) {
                operationErrorData.postValue(Pair(s, s1))
            }

            override fun onSuccess() {
                resultCodeData.postValue(RESULT_SECOND)
                homepageRegistered = true
            }
        })
    }

    /**
     * Wraps each item as a DeviceRemovedBean carrying its group flag and id, and sorts the outcome
     * from the callback lists. For example, removing [A, B, C] with onRemoveFailed listing B posts
     * [A, C] to removedDevicesData and "B" to successNamesData.
     */
    fun removeDevices(deviceRemovedList: ArrayList<DeviceItemUIBean>) {
        val removedBeans = ArrayList<DeviceRemovedBean>()
        deviceRemovedList.forEach { item ->
            val removedBean = DeviceRemovedBean()
            removedBean.setGroup(item.isGroup)
            removedBean.setDevOrGroupId(item.id)
            removedBeans.add(removedBean)
        }

        serviceOf(AbsDeviceListService::class)?.getDeviceListConfig()?.deviceRemoveApi?.removeDevice(ArrayList(removedBeans), object : IDeviceRemovedResultCallback {
            override fun onRemoveFailed(devIds: List<DeviceRemovedBean>?) {
                val successDevices = ArrayList<DeviceItemUIBean>()
                val failDevices = mutableListOf<DeviceItemUIBean>()
                // A null or empty failure list means every selected item is treated as removed.
                if (devIds.isNullOrEmpty()) {
                    successDevices.addAll(deviceRemovedList)
                } else {
                    for (device in deviceRemovedList) {
                        if (containsRemovedDevice(device, devIds)) {
                            failDevices.add(device)
                        } else {
                            successDevices.add(device)
                        }
                    }
                }

                if (failDevices.isNotEmpty()) {
                    val failSb = StringBuilder()
                    for (item in failDevices) {
                        failSb.append(item.name)
                        failSb.append(",")
                    }
                    // The substring drops the trailing comma; this branch runs only after at least
                    // one name has been appended.
                    successNamesData.postValue(failSb.substring(0, failSb.length - 1))
                }

                if (successDevices.isNotEmpty()) {
                    removedDevicesData.postValue(successDevices)
                }
            }

            override fun onUnbindFailed(devIds: List<DeviceRemovedBean>?) {
                // Names of items not in the unbind-failed list are joined and posted to
                // failNamesData; for example, [A, B] with B listed posts "A". A null or empty list
                // posts nothing.
                if (!devIds.isNullOrEmpty()) {
                    val successDevices = mutableListOf<DeviceItemUIBean>()
                    for (item in deviceRemovedList) {
                        if (!containsRemovedDevice(item, devIds)) {
                            successDevices.add(item)
                        }
                    }
                    if (successDevices.isNotEmpty()) {
                        val nameSb = StringBuilder()
                        for (item in successDevices) {
                            nameSb.append(item.name)
                            nameSb.append(",")
                        }
                        failNamesData.postValue(nameSb.substring(0, nameSb.length - 1))
                    }
                }
            }

            // The counts are ignored; results are reported only from the two failure callbacks.
            override fun onRemoveCompleted(successCount: Int, failCount: Int) {
            }
        })
    }

    fun showCheckSubscribeOrServiceTip(
        context: Context,
        isGateway: Boolean,
        deleteFlag: Boolean?,
        vasUrl: String?,
        isMall: Boolean,
        callback: () -> Unit
    ) {
        // Options by case: mall gives [Cancel, OK]; deleteFlag true gives [Go to service, Continue
        // deleting, Cancel]; otherwise [Go to service, OK].
        val content = getDeleteAlertContent(context, isGateway)
        val options: Array<String>
        if (isMall) {
            options = arrayOf(
                context.getString(BaseR.string.base_cancel),
                context.getString(R.string.alert_ok)
            )
        } else if (deleteFlag == true) {
            options = arrayOf(
                context.getString(R.string.goto_service),
                context.getString(R.string.delete_continue),
                context.getString(BaseR.string.base_cancel)
            )
        } else {
            options = arrayOf(
                context.getString(R.string.goto_service),
                context.getString(R.string.alert_ok)
            )
        }
        RemoveTipDialogUtil.showTipDialog(
            context, "",
            content,
            options,
            false,
            object : RemoveTipDialogUtil.SingleChooseListener {
                // Returns false only after routing to the service page; every other choice returns
                // true.
                override fun onChoose(position: Int): Boolean {
                    if (isMall) {
                        when (position) {
                            1 -> {
                                // OK
                                callback()
                                return true
                            }

                            else -> {
                                // Cancel
                                return true
                            }
                        }
                    }
                    when (position) {
                        // Opens the "miniApp" route with vasUrl under the "url" key; with a null
                        // vasUrl it returns true without navigating.
                        0 -> {
                            // Go to my service
                            vasUrl?.let { url ->
                                val defaultParams = Bundle()
                                defaultParams.putString("url", url)
                                val mUrlBuilder = UrlRouter.makeBuilder(
                                    context,
                                    "miniApp", defaultParams
                                )
                                UrlRouter.execute(mUrlBuilder)
                                return false
                            }
                            return true
                        }

                        1 -> {
                            // Only the three-option dialog calls callback at position 1; in the
                            // two-option non-mall dialog, position 1 is OK and does not remove.
                            if (options.size > 2) {
                                callback()
                            }
                            return true
                        }

                        else -> {
                            // Cancel
                            return true
                        }
                    }
                }
            })
    }

    /**
     * An empty result after filtering posts emptyListData and leaves deviceListData as it was.
     */
    fun updateDeviceList(input: List<DeviceItemUIBean>) {
        val filterDisplayedDevices = filterDisplayedDevices(input)
        if (filterDisplayedDevices.isNotEmpty()) {
            deviceListData.postValue(filterDisplayedDevices)
        } else {
            emptyListData.postValue(true)
        }
    }

    /**
     * True when any credential, other than one with catalogCode "VoIP" and externalCode "voip",
     * has an objectId among the requested ids and is owned by the current home. For example, home
     * "1001", ids [u1], credential u1 owned by "1001" gives true; owned by "1002" gives false.
     */
    private fun hasMallCredential(
        credentials: List<MallCredentialResult>?,
        objectIds: List<String>,
        currentHomeId: String?
    ): Boolean {
        if (credentials.isNullOrEmpty()) return false
        return credentials.any { result ->
            if (result.catalogCode == "VoIP" && result.externalCode =="voip"){
                return@any false
            }
            val objectId = result.objectId
            if (objectId.isNullOrBlank() || !objectIds.contains(objectId)) {
                return@any false
            }

            val objectOwner = result.objectOwner

            return@any objectOwner != null && objectOwner.isNotBlank() && objectOwner == currentHomeId
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Refreshes the homepage before unregistering, and only when a room move succeeded on this
        // screen.
        if (homepageRegistered) {
            homepageService?.refreshHomepage()
        }
        deviceService?.unregisterServiceListener(serviceListener)
        deviceService?.unregisterStatusListeners(deviceStatusListener, groupStatusListener)
    }

    companion object {
        /**
         * Result codes: RESULT_FIRST follows add-card to home, and RESULT_SECOND follows a
         * successful room move.
         */
        const val RESULT_FIRST = 1
        const val RESULT_SECOND = 2

        private fun createDeviceListConfig(): DeviceListConfig {
            val absDeviceListService = serviceOf(AbsDeviceListService::class)
            // The !! throws a NullPointerException when the device list service is not registered
            // at first use of deviceListConfig.
            return absDeviceListService!!.getDeviceListConfig()
        }
    }
}
