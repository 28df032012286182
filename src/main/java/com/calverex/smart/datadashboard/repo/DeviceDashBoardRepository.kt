/*
 * Keeps each dashboard card's chosen data points in memory and answers in the BaseResponseData
 * shape. The card store and the id counter live in the companion object, so every repository
 * instance sees the same cards, while each instance keeps in dpDataList the last list it answered.
 * Device lists come from the whole-house service's cloud repo, with its callbacks turned into
 * suspend calls. A device's data points are read from the home SDK's cached device bean.
 */
package com.calverex.smart.datadashboard.repo

import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.datadashboard.base.BaseResponseData
import com.calverex.smart.home.adv.api.bean.DeviceItemUIBean
import com.calverex.smart.home.adv.api.bean.DeviceSearchConditionsBean
import com.calverex.smart.home.adv.api.bean.datadashboard.DeviceDpBean
import com.calverex.smart.home.adv.api.bean.datadashboard.DeviceDpDataCardBean
import com.calverex.smart.home.adv.api.interf.IResponse
import com.calverex.smart.home.adv.api.repo.IWholeHouseCloudRepo
import com.calverex.smart.home.adv.api.service.AbsWholeHouseService
import com.calverex.smart.home.sdk.ThingHomeDataManager
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 设备看板的数据：每张看板卡片选中的数据点，以及可选的设备和数据点
 */
class DeviceDashBoardRepository {

    /**
     * The list of the card this repository answered last.
     */
    private var dpDataList: List<DeviceDpDataCardBean> = emptyList()

    fun getDpDataList(): List<DeviceDpDataCardBean> = dpDataList

    /**
     * An unknown card gets an empty list, so the answer is a success with no points, not an error.
     */
    suspend fun getDeviceDashBoardDpList(cardId: Long): BaseResponseData<List<DeviceDpDataCardBean>> =
        answer(cardId, cards(cardId))

    suspend fun getAllDeviceList(homeId: Long): BaseResponseData<List<DeviceItemUIBean>> = deviceList {
        getAllDeviceList(homeId, it)
    }

    suspend fun getAllDeviceListByConditions(
        homeId: Long,
        conditions: DeviceSearchConditionsBean
    ): BaseResponseData<List<DeviceItemUIBean>> = deviceList {
        getAllDeviceListByConditions(homeId, conditions, it)
    }

    suspend fun getDeviceAllChooseDpData(dev: String, devRoom: String): BaseResponseData<DeviceDpBean> {
        val device = ThingHomeDataManager.getInstance().getDeviceBean(dev)
            ?: return BaseResponseData(null, ERROR_NOT_FOUND, "no device $dev")
        return BaseResponseData(DeviceDpBean().apply {
            deviceId = device.devId
            deviceName = device.name
            roomName = devRoom
            // Each dp of the cached device becomes one candidate, with its value turned to text; a
            // device with no dps map gives an empty list.
            dpList = (device.dps ?: emptyMap()).map { (dpId, value) ->
                DeviceDpDataCardBean().also {
                    it.deviceId = device.devId
                    it.dpId = dpId
                    it.dpValue = value?.toString()
                }
            }
        })
    }

    suspend fun addDeviceChooseDpData(cardId: Long, deviceDpBean: DeviceDpBean): BaseResponseData<List<DeviceDpDataCardBean>> {
        val list = cards(cardId)
        // A point already on the card, matched by device id and dp id, is skipped, so adding the
        // same device twice adds nothing new. Each new point takes the next shared id, starting at
        // 1.
        deviceDpBean.dpList.forEach { dp ->
            if (list.none { it.deviceId == dp.deviceId && it.dpId == dp.dpId }) {
                dp.id = nextId++
                list.add(dp)
            }
        }
        return answer(cardId, list)
    }

    suspend fun saveDeviceChooseDpData(cardId: Long, dpList: List<DeviceDpDataCardBean>): BaseResponseData<List<DeviceDpDataCardBean>> {
        val list = cards(cardId)
        // Replaces the card's whole list with dpList, in dpList's order; an empty dpList empties
        // the card.
        list.clear()
        list.addAll(dpList)
        return answer(cardId, list)
    }

    suspend fun editDeviceChooseDpData(cardItemId: Long, displayName: String): BaseResponseData<List<DeviceDpDataCardBean>> {
        // The item is looked up by id across all cards; an id on no card gives a NOT_FOUND answer
        // and changes nothing.
        val cardId = cardOf(cardItemId) ?: return BaseResponseData(null, ERROR_NOT_FOUND, "no item $cardItemId")
        cards(cardId).first { it.id == cardItemId }.displayName = displayName
        return answer(cardId, cards(cardId))
    }

    suspend fun deleteDeviceChooseDpData(cardItemId: Long): BaseResponseData<List<DeviceDpDataCardBean>> {
        val cardId = cardOf(cardItemId) ?: return BaseResponseData(null, ERROR_NOT_FOUND, "no item $cardItemId")
        cards(cardId).removeAll { it.id == cardItemId }
        return answer(cardId, cards(cardId))
    }

    private fun answer(cardId: Long, list: List<DeviceDpDataCardBean>): BaseResponseData<List<DeviceDpDataCardBean>> {
        // Copies the list, so later changes to the card do not alter dpDataList or the answer
        // already handed out.
        dpDataList = ArrayList(list)
        return BaseResponseData(dpDataList)
    }

    private suspend fun deviceList(
        request: IWholeHouseCloudRepo.(IResponse<ArrayList<DeviceItemUIBean>>) -> Unit
    ): BaseResponseData<List<DeviceItemUIBean>> {
        // Without the whole-house service, the call fails at once with NOT_FOUND instead of
        // suspending.
        val service = serviceOf(AbsWholeHouseService::class)
            ?: return BaseResponseData(null, ERROR_NOT_FOUND, "no whole house service")
        // Suspends until the cloud repo calls back. onSuccess gives a success answer, and onError
        // gives a failed one, with null codes and messages turned into empty strings.
        return suspendCoroutine { cont ->
            service.getCloudRepo().request(object : IResponse<ArrayList<DeviceItemUIBean>> {
                override fun onSuccess(result: ArrayList<DeviceItemUIBean>) = cont.resume(BaseResponseData(result))

                override fun onError(errorCode: String?, errorMessage: String?) =
                    cont.resume(BaseResponseData(null, errorCode ?: "", errorMessage ?: ""))
            })
        }
    }

    companion object {
        const val ERROR_NOT_FOUND = "NOT_FOUND"

        /**
         * The data points each card shows, by card id.
         */
        private val cardStore = HashMap<Long, MutableList<DeviceDpDataCardBean>>()
        private var nextId = 1L

        @Synchronized
        fun cards(cardId: Long): MutableList<DeviceDpDataCardBean> = cardStore.getOrPut(cardId) { ArrayList() }

        @Synchronized
        private fun cardOf(cardItemId: Long): Long? =
            cardStore.entries.firstOrNull { e -> e.value.any { it.id == cardItemId } }?.key
    }
}
