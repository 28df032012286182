/*
 * Drives a device data dashboard screen: each incoming action is turned into a repository request
 * through requestDataWithFlow, and each result becomes either a new screen state or a one-shot
 * view effect. The companion helpers take the model explicitly and build state transformers that
 * ignore the previous state and return DASHBOARD_SUCCESS for data-point card lists or
 * DEVICELIST_SUCCESS for device lists. Successful add, save, edit and delete results set
 * isUpdateDpDataList, which onCleared reads to decide whether to notify other screens. Failures
 * with a non-null message surface as NetErrorTipUI; failures without one produce nothing.
 */
package com.calverex.smart.datadashboard.model

import com.calverex.smart.api.MicroContext
import com.calverex.smart.commonbiz.api.AbsDeviceService
import com.calverex.smart.datadashboard.base.BaseViewModel
import com.calverex.smart.datadashboard.repo.DeviceDashBoardRepository
import com.calverex.smart.home.adv.api.bean.DeviceItemUIBean
import com.calverex.smart.home.adv.api.bean.datadashboard.DeviceDpBean
import com.calverex.smart.home.adv.api.bean.datadashboard.DeviceDpDataCardBean
import com.calverex.smart.home.adv.api.service.AbsWholeHouseService
import com.calverex.smart.home.adv.logHomeDashBoard
import com.calverex.smart.notifyDataDashBoardUpdated

class DeviceDashBoardModel : BaseViewModel<DeviceDashBoardState, DeviceDashBoardViewEffect, DeviceDashBoardAction>() {

    /**
     * Set to true by the add, save, edit and delete success handlers and never set back to false
     * here, so one successful change during the model's lifetime is enough to trigger the
     * notification in onCleared.
     */
    var isUpdateDpDataList = false
    private val _repository = DeviceDashBoardRepository()
    /**
     * Starts at -1L until a caller assigns it; the request branches below take their home id from
     * the action instead.
     */
    var homeId: Long = -1L
    var deviceId: Long = -1L

    /**
     * Both services are looked up by class name in init; because the casts are to nullable types,
     * a missing registration leaves the field null rather than throwing.
     */
    var absDeviceService: AbsDeviceService? = null
    var absWholeHouseService: AbsWholeHouseService? = null

    init {
        absDeviceService = MicroContext.getServiceManager().findServiceByName(AbsDeviceService::class.java.name) as AbsDeviceService?

        absWholeHouseService =
            MicroContext.getServiceManager().findServiceByName(AbsWholeHouseService::class.java.name) as AbsWholeHouseService?
    }

    companion object {
        /**
         * Lets the static companion helpers reach the private repository of the model instance
         * they were given.
         */
        fun getRepository(model: DeviceDashBoardModel) = model._repository

        fun refreshState(model: DeviceDashBoardModel):(DeviceDashBoardState) -> DeviceDashBoardState{
            // Rebuilds dashboard state from the repository's current list without a request;
            // unlike onDpListLoaded, an empty list here still becomes DASHBOARD_SUCCESS and no
            // EmptyTipUI is emitted.
            return {state -> DeviceDashBoardState.DASHBOARD_SUCCESS(getRepository(model).getDpDataList())}
        }

        fun onDpListLoaded(model: DeviceDashBoardModel, list: List<DeviceDpDataCardBean>) {
            // An empty card list only emits EmptyTipUI and leaves the current state untouched, so
            // the screen keeps whatever it was showing.
            if (list.isEmpty()) {
                model.emitEffect(DeviceDashBoardViewEffect.EmptyTipUI)
            } else {
                model.changeState(dpListState(list))
            }
        }

        fun dpListState(list: List<DeviceDpDataCardBean>):(DeviceDashBoardState) -> DeviceDashBoardState{
            return {state -> DeviceDashBoardState.DASHBOARD_SUCCESS(list)}
        }

        /**
         * The full device list and the filtered list (onDeviceListByConditionsLoaded) both end in
         * DEVICELIST_SUCCESS, so the state alone does not tell the view which request produced it.
         */
        fun onAllDeviceListLoaded(model: DeviceDashBoardModel, list: List<DeviceItemUIBean>) {
            model.changeState(allDeviceListState(list))
        }

        fun allDeviceListState(list: List<DeviceItemUIBean>): (DeviceDashBoardState) -> DeviceDashBoardState{
            return {state -> DeviceDashBoardState.DEVICELIST_SUCCESS(list)}
        }

        fun onDeviceListByConditionsLoaded(model: DeviceDashBoardModel, list: List<DeviceItemUIBean>) {
            model.changeState(deviceListByConditionsState(list))
        }

        fun deviceListByConditionsState(list: List<DeviceItemUIBean>):(DeviceDashBoardState) -> DeviceDashBoardState{
            return {state -> DeviceDashBoardState.DEVICELIST_SUCCESS(list)}
        }

        fun onAllChooseDpLoaded(model: DeviceDashBoardModel, data: DeviceDpBean) {
            // The chosen data-point bean is delivered as an effect, not stored in state; only an
            // empty dpList switches to the empty tip instead.
            if (data.dpList.isEmpty()) {
                model.emitEffect(DeviceDashBoardViewEffect.EmptyTipUI)
            } else {
                model.emitEffect(DeviceDashBoardViewEffect.RefreshDeviceAllChooseDpDataList(data))
            }
        }

        fun onAddDeviceChooseDpResult(model: DeviceDashBoardModel, data: List<DeviceDpDataCardBean>) {
            // The flag is set before logging, so this log always prints true; the effect is
            // emitted before the state change in every success handler below.
            model.isUpdateDpDataList = true
            logHomeDashBoard("AddDeviceChooseDpData ${model.isUpdateDpDataList} ")
            model.emitEffect(DeviceDashBoardViewEffect.SaveDeviceChooseDpDataSucc)
            model.changeState(addChooseDpState(data))
        }

        fun onSaveDeviceChooseDpResult(model: DeviceDashBoardModel, data: List<DeviceDpDataCardBean>) {
            // Here the log runs before the flag is set, so on the first successful save it prints
            // false, and true only if an earlier change already set it.
            logHomeDashBoard("AddDeviceChooseDpData ${model.isUpdateDpDataList} ")
            model.isUpdateDpDataList = true
            // Save reuses the same success effect as add, so the view reacts identically to both.
            model.emitEffect(DeviceDashBoardViewEffect.SaveDeviceChooseDpDataSucc)
            model.changeState(saveChooseDpState(data))

        }

        fun addChooseDpState(list: List<DeviceDpDataCardBean>):(DeviceDashBoardState) -> DeviceDashBoardState{
            return {state -> DeviceDashBoardState.DASHBOARD_SUCCESS(list)}
        }

        fun saveChooseDpState(list: List<DeviceDpDataCardBean>):(DeviceDashBoardState) -> DeviceDashBoardState{
            return {state -> DeviceDashBoardState.DASHBOARD_SUCCESS(list)}
        }

        fun onEditDeviceChooseDpResult(model: DeviceDashBoardModel,action: DeviceDashBoardAction, data: List<DeviceDpDataCardBean>) {
            model.isUpdateDpDataList = true
            logHomeDashBoard("EditDeviceChooseDpData ${model.isUpdateDpDataList} ")
            // Precondition: the caller passes the EditDeviceChooseDpData action that started the
            // request; any other action type throws ClassCastException here.
            val actionData = action as DeviceDashBoardAction.EditDeviceChooseDpData
            // The effect carries the card item id and display name taken from the action, not from
            // the returned list, so the view learns which item was renamed and to what.
            model.emitEffect(DeviceDashBoardViewEffect.EditDeviceChooseDpDataSucc(actionData.cardItemId,
                actionData.dislpayName))
            model.changeState(editChooseDpState(data))
        }

        fun editChooseDpState(list: List<DeviceDpDataCardBean>):(DeviceDashBoardState) -> DeviceDashBoardState{
            return {state -> DeviceDashBoardState.DASHBOARD_SUCCESS(list)}
        }

        fun onDeleteDeviceChooseDpResult(model: DeviceDashBoardModel, data: List<DeviceDpDataCardBean>) {
            model.isUpdateDpDataList = true
            logHomeDashBoard("DeleteDeviceChooseDpData ${model.isUpdateDpDataList} ")
            model.emitEffect(DeviceDashBoardViewEffect.DeleteDeviceChooseDpDataSucc)
            model.changeState(deleteChooseDpState(data))

        }

        fun deleteChooseDpState(list: List<DeviceDpDataCardBean>):(DeviceDashBoardState) -> DeviceDashBoardState{
            return {state -> DeviceDashBoardState.DASHBOARD_SUCCESS(list)}
        }

    }

    /**
     * The screen starts in INIT until the first action changes state.
     */
    override fun createInitialState(): DeviceDashBoardState.INIT {
        return DeviceDashBoardState.INIT
    }

    /**
     * Refresh updates state synchronously; every other branch runs a repository call through
     * requestDataWithFlow with loading allowed and routes the result to a companion handler.
     */
    override fun handleActions(action: DeviceDashBoardAction) {
        when (action) {
            is DeviceDashBoardAction.Refresh -> {
                changeState(refreshState(this))
            }
            is DeviceDashBoardAction.GetDeviceDashBoardDpList -> {
                // In each failure callback a null message suppresses the error tip entirely, and a
                // null code falls back to "0"; for example, code null with message "timeout" emits
                // NetErrorTipUI("0", "timeout"), while code "500" with a null message emits
                // nothing.
                requestDataWithFlow(
                    canShowLoading = true,
                    request = { getRepository(this).getDeviceDashBoardDpList(action.cardId) },
                    onSuccess = { onDpListLoaded(this, it) },
                    onFailure = { errCode, errMsg ->
                        if (errMsg != null) emitEffect(
                            DeviceDashBoardViewEffect.NetErrorTipUI(
                                errCode ?: "0",
                                errMsg
                            )
                        )
                    }
                )
            }
            is DeviceDashBoardAction.GetAllDeviceList -> {
                // Loads every device of the home named in the action.
                requestDataWithFlow(
                    canShowLoading = true,
                    request = { getRepository(this).getAllDeviceList(action.homeId) },
                    onSuccess = { onAllDeviceListLoaded(this, it) },
                    onFailure = { errCode, errMsg ->
                        if (errMsg != null) emitEffect(
                            DeviceDashBoardViewEffect.NetErrorTipUI(
                                errCode ?: "0",
                                errMsg
                            )
                        )
                    }
                )
            }

            is DeviceDashBoardAction.GetAllDeviceListByConditions -> {
                // Same as GetAllDeviceList but narrowed by the action's conditions.
                requestDataWithFlow(
                    canShowLoading = true,
                    request = { getRepository(this).getAllDeviceListByConditions(action.homeId, action.conditions) },
                    onSuccess = { onDeviceListByConditionsLoaded(this, it) },
                    onFailure = { errCode, errMsg ->
                        if (errMsg != null) emitEffect(
                            DeviceDashBoardViewEffect.NetErrorTipUI(
                                errCode ?: "0",
                                errMsg
                            )
                        )
                    }
                )

            }
            is DeviceDashBoardAction.GetDeviceALLChooseDpData -> {
                // Fetches the selectable data points for one device and its room; the result goes
                // to onAllChooseDpLoaded as an effect rather than a state.
                requestDataWithFlow(canShowLoading = true,
                    request = { getRepository(this).getDeviceAllChooseDpData(action.dev, action.devRoom) },
                    onSuccess = { onAllChooseDpLoaded(this, it) },
                    onFailure = { errCode, errMsg ->
                        if (errMsg != null) emitEffect(
                            DeviceDashBoardViewEffect.NetErrorTipUI(
                                errCode ?: "0",
                                errMsg
                            )
                        )
                    })
            }
            is DeviceDashBoardAction.AddDeviceChooseDpData ->{
                // Adds the chosen data points to a card; the returned card list replaces the
                // dashboard state.
                requestDataWithFlow(canShowLoading = true,
                    request = { getRepository(this).addDeviceChooseDpData(action.cardId,action.deviceDpBean) },
                    onSuccess = { onAddDeviceChooseDpResult(this, it) },
                    onFailure = { errCode, errMsg ->
                        if (errMsg != null) emitEffect(
                            DeviceDashBoardViewEffect.NetErrorTipUI(
                                errCode ?: "0",
                                errMsg
                            )
                        )
                    })
            }

            is DeviceDashBoardAction.SaveDeviceChooseDpData ->{
                // Saves a whole data-point list for a card; handled like add apart from the logged
                // flag order.
                requestDataWithFlow(canShowLoading = true,
                    request = { getRepository(this).saveDeviceChooseDpData(action.cardId,action.dplist) },
                    onSuccess = { onSaveDeviceChooseDpResult(this, it) },
                    onFailure = { errCode, errMsg ->
                        if (errMsg != null) emitEffect(
                            DeviceDashBoardViewEffect.NetErrorTipUI(
                                errCode ?: "0",
                                errMsg
                            )
                        )
                    })
            }
            is DeviceDashBoardAction.EditDeviceChooseDpData ->{
                // The action is passed to the success handler because the returned list does not
                // include the renamed item's id and name.
                requestDataWithFlow(canShowLoading = true,
                    request = { getRepository(this).editDeviceChooseDpData(action.cardItemId,action.dislpayName) },
                    onSuccess = { onEditDeviceChooseDpResult(this,action, it) },
                    onFailure = { errCode, errMsg ->
                        if (errMsg != null) emitEffect(
                            DeviceDashBoardViewEffect.NetErrorTipUI(
                                errCode ?: "0",
                                errMsg
                            )
                        )
                    })
            }
            is DeviceDashBoardAction.DeleteDeviceChooseDpData ->{
                // Deletes one card item by id; the remaining list returned by the repository
                // becomes the new dashboard state.
                requestDataWithFlow(canShowLoading = true,
                    request = { getRepository(this).deleteDeviceChooseDpData(action.cardItemId) },
                    onSuccess = { onDeleteDeviceChooseDpResult(this, it) },
                    onFailure = { errCode, errMsg ->
                        if (errMsg != null) emitEffect(
                            DeviceDashBoardViewEffect.NetErrorTipUI(
                                errCode ?: "0",
                                errMsg
                            )
                        )
                    })
            }
        }
    }

    /**
     * Runs when the model is discarded; super is called first and the update notification is sent
     * afterwards, only if some add, save, edit or delete succeeded.
     */
    override fun onCleared() {
        super.onCleared()
        logHomeDashBoard(" onCleared  isUpdateDpDataList:$isUpdateDpDataList")
        // Let other screens know the dashboard data points were changed
        if (isUpdateDpDataList) {
            notifyDataDashBoardUpdated(0)
        }
    }

}
