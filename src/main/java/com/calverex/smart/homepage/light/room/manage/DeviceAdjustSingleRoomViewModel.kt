/*
 * Backs the page that manages one room's devices and groups. loadDevices publishes the room's
 * entities. The actions call the device SDK and report through LiveData: loadingData while a
 * request runs, itemChangedData with a renamed item's position, and actionStateData with 1 after a
 * save, 2 after a move and 3 after a delete. setSwipeOpen and discern publish to each device, a
 * group's member devices included, and only log the outcome.
 */
package com.calverex.smart.homepage.light.room.manage

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alibaba.fastjson.JSON
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.DeviceAndGroupInRoomBean
import com.calverex.smart.interior.enums.BizParentTypeEnum
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.sdk.bean.DeviceBean

/**
 * The devices and groups of one room, and what the adjust page does to them through the device SDK.
 */
class DeviceAdjustSingleRoomViewModel : ViewModel() {
    private val entitiesData = MutableLiveData<List<DeviceAdjustSingleRoomEntity>>()
    private val loadingData = MutableLiveData<Boolean>()
    private val actionStateData = MutableLiveData<Int>()
    private val itemChangedData = MutableLiveData<Int>()

    fun getEntitiesData(): LiveData<List<DeviceAdjustSingleRoomEntity>> = entitiesData

    fun getLoadingData(): LiveData<Boolean> = loadingData

    fun getActionStateData(): LiveData<Int> = actionStateData

    fun getItemChangedData(): LiveData<Int> = itemChangedData

    fun getRoomName(roomId: Long): String? =
        ThingHomeSdk.getDataInstance().homeList.flatMap { it.rooms }.firstOrNull { it.roomId == roomId }?.name

    fun loadDevices(roomId: Long, manageType: Int) {
        val data = ThingHomeSdk.getDataInstance()
        val devices = data.getRoomDeviceList(roomId).map { DeviceAdjustSingleRoomEntity(it, null, it.displayOrder) }
        // manageType 0 manages devices and groups; any other type only the devices.
        val groups = if (manageType == 0) {
            data.getRoomGroupList(roomId).map { DeviceAdjustSingleRoomEntity(null, it, it.displayOrder) }
        } else {
            emptyList()
        }
        // sortedBy is stable, so when a device and a group share a displayOrder, the device stays
        // first.
        entitiesData.value = (devices + groups).sortedBy { it.displayOrder }
    }

    fun applyAction(roomId: Long, manageType: Int, data: List<DeviceAdjustSingleRoomEntity>) {
        // Only reloads the room; observers get the result through entitiesData.
        loadDevices(roomId, manageType)
    }

    fun setSwipeOpen(item: DeviceAdjustSingleRoomEntity, open: Boolean) {
        // Dp codes are tried in the order switch_led, switch, switch_1; a device with none of them
        // gets dp id "1". open is sent as the value.
        devicesOf(item).forEach { publish(it, dpId(it, "switch_led", "switch", "switch_1") ?: "1", open) }
    }

    fun discern(item: DeviceAdjustSingleRoomEntity) {
        // A device without a data_sync dp gets nothing sent.
        devicesOf(item).forEach { device -> dpId(device, "data_sync")?.let { publish(device, it, true) } }
    }

    fun renameDevice(item: DeviceAdjustSingleRoomEntity, pos: Int, name: String) {
        val device = item.deviceBean
        // A group is renamed only on its local bean, with no request and no loading state.
        if (device == null) {
            item.groupBean?.name = name
            itemChangedData.value = pos
            return
        }
        loadingData.value = true
        ThingHomeSdk.newDeviceInstance(device.devId).renameDevice(name, object : IResultCallback {
            override fun onError(code: String?, error: String?) {
                loadingData.value = false
                L.e(TAG, "rename ${device.devId}: $code $error")
            }

            override fun onSuccess() {
                loadingData.value = false
                // The local name changes only on success; a failure leaves the name as it was and
                // posts no item change.
                device.name = name
                itemChangedData.value = pos
            }
        })
    }

    fun deleteDevices(items: List<DeviceAdjustSingleRoomEntity>) {
        // Only devices are counted, because groups are removed at once with no answer to wait for.
        var pending = items.count { it.deviceBean != null }
        if (pending > 0) loadingData.value = true
        // The list is reloaded once every removal has answered, so it shows the devices that are
        // really left, the ones that failed to go among them.
        val answered = {
            if (--pending == 0) {
                // Reached once, when the last counted removal answers: with three devices, only
                // the third answer posts 3.
                loadingData.value = false
                actionStateData.value = 3
            }
        }
        items.forEach { item ->
            val device = item.deviceBean
            if (device != null) {
                ThingHomeSdk.newDeviceInstance(device.devId).removeDevice(object : IResultCallback {
                    override fun onError(code: String?, error: String?) {
                        L.e(TAG, "remove ${device.devId}: $code $error")
                        answered()
                    }

                    override fun onSuccess() {
                        answered()
                    }
                })
            } else {
                // Removed through the home data instance with no callback, so the outcome is not
                // reported.
                item.groupBean?.let { ThingHomeSdk.getDataInstance().removeGroup(it.id) }
            }
        }
        // With no devices, no callback ever runs, so the delete state is posted here.
        if (items.none { it.deviceBean != null }) actionStateData.value = 3
    }

    fun moveDevices(fromRoomId: Long, toRoomId: Long, items: List<DeviceAdjustSingleRoomEntity>) {
        val beans = items.map { item ->
            DeviceAndGroupInRoomBean().apply {
                id = item.getDeviceId()
                type = if (item.isGroupBean()) BizParentTypeEnum.GROUP.type else BizParentTypeEnum.DEVICE.type
            }
        }
        loadingData.value = true
        // One request adds all items to the target room; fromRoomId appears only in the failure
        // log.
        ThingHomeSdk.newRoomInstance(toRoomId).addDeviceGroup(beans, object : IResultCallback {
            override fun onError(code: String?, error: String?) {
                loadingData.value = false
                L.e(TAG, "move from $fromRoomId to $toRoomId: $code $error")
            }

            override fun onSuccess() {
                loadingData.value = false
                actionStateData.value = 2
            }
        })
    }

    fun saveDevices(roomId: Long, data: List<DeviceAdjustSingleRoomEntity>) {
        // The list position becomes displayOrder, so the third item gets 2; only the local beans
        // change here.
        data.forEachIndexed { index, item ->
            item.deviceBean?.displayOrder = index
            item.groupBean?.displayOrder = index
        }
        actionStateData.value = 1
    }

    private fun devicesOf(item: DeviceAdjustSingleRoomEntity): List<DeviceBean> =
        item.deviceBean?.let { listOf(it) } ?: item.groupBean?.deviceBeans.orEmpty()

    private fun dpId(device: DeviceBean, vararg codes: String): String? =
        codes.firstNotNullOfOrNull { code -> device.schemaMap.values.firstOrNull { it.code == code }?.id }

    private fun publish(device: DeviceBean, dpId: String, value: Any) {
        ThingHomeSdk.newDeviceInstance(device.devId)
            .publishDps(JSON.toJSONString(mapOf(dpId to value)), logOnly("publish ${device.devId}"))
    }

    /**
     * A callback that only logs, for requests whose outcome the page does not show.
     */
    private fun logOnly(what: String) = object : IResultCallback {
        override fun onError(code: String?, error: String?) {
            L.e(TAG, "$what: $code $error")
        }

        override fun onSuccess() {
            L.d(TAG, "$what: ok")
        }
    }

    companion object {
        private const val TAG = "DeviceAdjustSingleRoomViewModel"
    }
}
