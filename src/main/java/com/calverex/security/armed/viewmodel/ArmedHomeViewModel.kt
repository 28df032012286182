/*
 * Holds the security home page's state as LiveData: the armed mode and its code, loading and
 * refresh flags, the alarm flag, a device count, the value-added service flag and a home-switch
 * event. The current home id is read from the family service on each use, and is 0 when none is
 * found. A mode change goes out through changeMode to the security SDK and comes back through
 * ArmedDelegate, once the page adds it as a lifecycle observer. Each mode event then updates the
 * LiveData and the bound arm panel through showMode.
 */
package com.calverex.security.armed.viewmodel

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alibaba.fastjson.JSONObject
import com.calverex.sdk.security.alarm.ThingSecurityAlarmManager
import com.calverex.sdk.security.bean.armed.state.HomeBaseStateBean
import com.calverex.sdk.security.enums.ModeType
import com.calverex.sdk.security.enums.SDKErrorCode
import com.calverex.sdk.security.home.ThingSecurityHomeManager
import com.calverex.sdk.security.listener.ThingSecurityModeListener
import com.calverex.security.arm.plugin.fragment.ArmedFragment
import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.api.MicroContext
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.homearmed.base.service.FamilyStatusBean

/**
 * The security home's state: the home's armed mode from the security SDK, the value-added
 * service the cloud reports, and what the page shows of them.
 */
class ArmedHomeViewModel : ViewModel() {

    /**
     * mode holds modeCode's string for the mode; time is always 0 as built here.
     */
    data class ArmedCountBean(val mode: String?, val time: Int)

    /**
     * Built only in homeDidEnterMode, with both counts set to the current home's device count.
     */
    data class DeviceArmedStateBean(val listCount: Int, val successCount: Int)

    private val business = Business()
    private val showServiceData = MutableLiveData<Boolean>()
    private val loopMessagesData = MutableLiveData<List<String>?>()
    private val familyStatusData = MutableLiveData<FamilyStatusBean>()
    private val armedCountData = MutableLiveData<ArmedCountBean?>()
    private val deviceArmedStateData = MutableLiveData<DeviceArmedStateBean>()
    private val sosStateData = MutableLiveData<Int?>()
    private val modeResultData = MutableLiveData<Int?>()
    private val alarmingData = MutableLiveData<Boolean?>()
    private val armedModeDialogData = MutableLiveData<Boolean>()
    private val loadingData = MutableLiveData<Boolean>()
    private val refreshDoneData = MutableLiveData<Boolean>()
    private val armedDelegate = ArmedDelegate()
    /**
     * Starts as disarmed. changeMode sets it to the requested mode before the SDK answers, and
     * showMode then sets it to the mode the SDK reports.
     */
    private var selectedMode: ModeType = ModeType.MODE_DISARMED
    /**
     * Null until loadHomeInfo or refreshArmedState first runs; refreshArmedState compares it with
     * the current id to spot a home switch.
     */
    private var shownHomeId: Long? = null

    /**
     * Looked up on every read, so a family service registered later is still found.
     */
    private val familyService: AbsFamilyService?
        get() = MicroContext.findServiceByName(AbsFamilyService::class.java.name) as AbsFamilyService?

    private val homeId: Long
        get() = familyService?.currentHomeId ?: 0L

    fun getShowServiceData(): LiveData<Boolean> = showServiceData
    fun getLoopMessagesData(): LiveData<List<String>?> = loopMessagesData
    fun getFamilyStatusData(): LiveData<FamilyStatusBean> = familyStatusData
    fun getArmedCountData(): LiveData<ArmedCountBean?> = armedCountData
    fun getDeviceArmedStateData(): LiveData<DeviceArmedStateBean> = deviceArmedStateData
    fun getSosStateData(): LiveData<Int?> = sosStateData
    fun getModeResultData(): LiveData<Int?> = modeResultData
    fun getAlarmingData(): LiveData<Boolean?> = alarmingData
    fun getArmedModeDialogData(): LiveData<Boolean> = armedModeDialogData
    fun getLoadingData(): LiveData<Boolean> = loadingData
    fun getRefreshDoneData(): LiveData<Boolean> = refreshDoneData
    fun getArmedDelegate(): ArmedDelegate = armedDelegate
    fun getSelectedMode(): ModeType = selectedMode

    /** No gateway service is in the build, so no gateway is known. */
    fun getGatewayStates(): List<Pair<String, Boolean>> = emptyList()

    fun updateLoopMessages(messages: List<String>) {
        loopMessagesData.value = messages
    }

    fun refreshArmedState() {
        val home = homeId
        // A switch event is sent only when a home was shown before and the id differs. Example:
        // shown 5 and current 7 posts FamilyShiftBean(7, name) and records 7. On the first call
        // shownHomeId is null, so no event is sent.
        if (shownHomeId != null && shownHomeId != home) {
            familyStatusData.value = FamilyStatusBean.FamilyShiftBean(home, familyService?.currentFamilyName ?: "")
        }
        shownHomeId = home
        // The mode is read from the SDK directly rather than waiting for a listener event, then
        // the refresh is marked done.
        showMode(ThingSecurityHomeManager.getArmedMode(home))
        refreshDoneData.value = true
    }

    /** The home has a value-added service only where the cloud says it bought one. */
    fun refreshServiceState() {
        val params = ApiParams("family.service.status", "1.0")
        params.setGid(homeId)
        business.asyncRequest(params, object : Business.ResultListener<JSONObject> {
            override fun onSuccess(bizResponse: BusinessResponse?, bizResult: JSONObject?, apiName: String?) {
                // A null result gives false, and fastjson's getBooleanValue gives false for a
                // missing key, so only an explicit true shows the service.
                showServiceData.value = bizResult?.getBooleanValue("haveService") == true
            }

            override fun onFailure(bizResponse: BusinessResponse?, bizResult: JSONObject?, apiName: String?) {
                showServiceData.value = false
            }
        })
    }

    fun loadHomeInfo() {
        // Recording the home here keeps a later refreshArmedState from reporting it as a switch;
        // the loop messages start out empty.
        shownHomeId = homeId
        loopMessagesData.value = ArrayList()
    }

    fun loadDeviceInfo() {
        // 1 when the current home has at least one device; 0 when it has none, or no home or
        // family service is found.
        sosStateData.value = if (familyService?.currentHome?.deviceList.isNullOrEmpty()) 0 else 1
    }

    fun loadAlarmInfo() {
        alarmingData.value = ThingSecurityAlarmManager.isAlarming(homeId)
    }

    fun changeMode(mode: ModeType) {
        selectedMode = mode
        // Loading stays on until the SDK reports the new mode or an error through ArmedDelegate.
        loadingData.value = true
        ThingSecurityHomeManager.changeMode(homeId, mode)
    }

    /**
     * Keeps selectedMode, the arm panel, armedCountData and modeResultData in step. STAY maps to
     * 1, AWAY to 2 and every other mode to 0, both here and in modeCode's string.
     */
    private fun showMode(mode: ModeType) {
        selectedMode = mode
        armedDelegate.showMode(mode)
        armedCountData.value = ArmedCountBean(modeCode(mode), 0)
        modeResultData.value = when (mode) {
            ModeType.MODE_STAY -> 1
            ModeType.MODE_AWAY -> 2
            else -> 0
        }
    }

    private fun modeCode(mode: ModeType): String = when (mode) {
        ModeType.MODE_STAY -> "1"
        ModeType.MODE_AWAY -> "2"
        else -> "0"
    }

    override fun onCleared() {
        super.onCleared()
        // Unregisters the delegate when the model is cleared as well, so the SDK stops calling a
        // delegate whose model is gone.
        ThingSecurityHomeManager.unregisterModeListener(armedDelegate)
    }

    /**
     * Joins the arm panel to this model and the security SDK's mode changes to the page while it
     * lives.
     */
    inner class ArmedDelegate : DefaultLifecycleObserver, ThingSecurityModeListener {
        /**
         * Held until the owner is destroyed; while it is null, showMode updates only the LiveData.
         */
        private var armedFragment: ArmedFragment? = null

        fun bindArmedFragment(fragment: ArmedFragment) {
            armedFragment = fragment
            // A button tap asks the SDK to change mode; the panel itself changes only when the SDK
            // reports the new mode back.
            fragment.onModeSelected = { changeMode(it) }
        }

        fun showMode(mode: ModeType) {
            armedFragment?.showMode(mode)
        }

        /**
         * Listening follows the owner's lifecycle, registered on create and unregistered on
         * destroy, so the delegate hears SDK events only while it is added to a lifecycle.
         */
        override fun onCreate(owner: LifecycleOwner) {
            ThingSecurityHomeManager.registerModeListener(this)
        }

        override fun onDestroy(owner: LifecycleOwner) {
            ThingSecurityHomeManager.unregisterModeListener(this)
            armedFragment = null
        }

        override fun homeDidEnterMode(mode: ModeType?, delayTime: Long) {
            // A null mode is ignored. Otherwise the mode is shown, loading ends, and every device
            // of the current home counts as armed: 4 devices give DeviceArmedStateBean(4, 4).
            if (mode == null) return
            val devices = familyService?.currentHome?.deviceList?.size ?: 0
            this@ArmedHomeViewModel.showMode(mode)
            loadingData.postValue(false)
            deviceArmedStateData.value = DeviceArmedStateBean(devices, devices)
        }

        override fun homeDidAlarm() {
            // postValue lets this be called from any thread; homeDidCancelAlarm clears the flag
            // the same way.
            alarmingData.postValue(true)
        }

        /**
         * The events with empty handlers leave the page's state unchanged.
         */
        override fun hasSecurityGatewayOnlineState(gatewayState: Int) {
        }

        override fun homeStateBean(bean: HomeBaseStateBean?) {
        }

        override fun homeOnlineStateDidChange(online: Boolean) {
        }

        override fun alarmVoiceDidChanged(open: Boolean) {
        }

        override fun homeWillAlarm(delayTime: Long) {
        }

        override fun homeDidCancelAlarm() {
            alarmingData.postValue(false)
        }

        override fun onArmedDeviceResult(mode: ModeType?, deviceId: String?, success: Boolean, isFirstUpload: Boolean) {
        }

        override fun shouldUpdateAbnormalDevices() {
        }

        override fun shouldUpdateIrregularDevices() {
        }

        /**
         * Any SDK error only ends the loading state; the error is not shown.
         */
        override fun operationError(errorType: SDKErrorCode?, errorMessage: String?) {
            loadingData.postValue(false)
        }

        override fun shouldUpdateAlarmDetailInfo() {
        }

        override fun hasArmAbility(list: MutableList<String>?) {
        }
    }
}
