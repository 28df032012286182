/*
 * Holds the timer setting screen's state as LiveData. setup fills it from the wrapper passed in,
 * or from a blank AlarmTimerBean with the current time when there is none. The screen changes the
 * name, repeat days, push flag and dp values through the update methods and adapter items.
 * saveTimer then builds a ThingTimerBuilder from the current values and sends it to the repository
 * set in setup: updateTimer when editing, addTimer otherwise. saveTimer does nothing until setup
 * has run, and callbacks report through postValue so they may come from any thread.
 */
package com.calverex.smart.timer.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.timer.TimerManager
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.android.device.bean.AlarmTimerBean
import com.calverex.smart.android.device.builder.ThingTimerBuilder
import com.calverex.smart.android.device.enums.TimerDeviceTypeEnum
import com.calverex.smart.home.sdk.constant.TimerTypeEnum
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.timer.sdk.callback.IThingSmartResultCallback
import com.calverex.smart.timer.sdk.repository.api.ITimerSettingRepository
import com.calverex.smart.timer.ui.enums.TIME_MODE
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils
import com.calverex.stencil.bean.AlarmTimerWrapperBean
import kotlinx.coroutines.flow.MutableSharedFlow
import java.util.Calendar
import java.util.Locale

/**
 * The timer being added (mode 0) or edited (mode 1): its time, repeat days, name, push switch and
 * the values it sets on the device's switch and enum data points.
 */
class TimerSettingViewModel : ViewModel() {

    private val titleType = MutableLiveData<Int>()
    private val timerTime = MutableLiveData<String>()
    private val applySuccess = MutableLiveData<Boolean>()
    private val saveSuccess = MutableLiveData<Boolean>()
    private val deviceBean = MutableLiveData<DeviceBean>()
    private val devCurTimeZoneId = MutableLiveData<String>()
    private val loading = MutableLiveData<Boolean>()
    private val errorResult = MutableLiveData<TimerErrorResult>()
    private val supportPush = MutableLiveData<Boolean>()
    private val timerTask = MutableLiveData<String>()
    private val reStartTitle = MutableLiveData<String>()
    private val listDpName = MutableLiveData<List<TimerDpItem>>()
    private val group = MutableLiveData<Boolean>()
    private val timerSkill = MutableLiveData<Boolean>()
    private val reportCrash = MutableLiveData<Throwable>()
    /**
     * New collectors get the last emission replayed. It emits only after a successful add,
     * alongside applySuccess.
     */
    val saveSucFlow = MutableSharedFlow<Boolean>(replay = 1)

    /**
     * Null when adding without a wrapper. Mode 1 on it means editing.
     */
    private var wrapper: AlarmTimerWrapperBean? = null
    private var taskName: String? = null
    private var repository: ITimerSettingRepository? = null

    fun titleType(): LiveData<Int> = titleType
    fun timerTime(): LiveData<String> = timerTime
    fun applySuccess(): LiveData<Boolean> = applySuccess
    fun saveSuccess(): LiveData<Boolean> = saveSuccess
    fun deviceBean(): LiveData<DeviceBean> = deviceBean
    fun devCurTimeZoneId(): LiveData<String> = devCurTimeZoneId
    fun loading(): LiveData<Boolean> = loading
    fun errorResult(): LiveData<TimerErrorResult> = errorResult
    fun supportPush(): LiveData<Boolean> = supportPush
    /**
     * Unlike the other getters, this one exposes the mutable LiveData, so callers can set the task
     * name directly.
     */
    fun getTimerTask(): MutableLiveData<String> = timerTask
    fun reStartTitle(): LiveData<String> = reStartTitle
    fun getListDpName(): LiveData<List<TimerDpItem>> = listDpName
    fun getGroup(): LiveData<Boolean> = group
    fun timerSkillLiveData(): LiveData<Boolean> = timerSkill
    fun reportCrash(): LiveData<Throwable> = reportCrash

    fun setup(wrapper: AlarmTimerWrapperBean?, taskName: String?, repository: ITimerSettingRepository) {
        this.wrapper = wrapper
        this.taskName = taskName
        this.repository = repository
        val bean = wrapper?.alarmTimerBean ?: AlarmTimerBean()
        titleType.value = wrapper?.mode ?: 0
        // When the bean has no time, the current hour and minute are used unpadded. For example,
        // 9:05 becomes "9:5".
        timerTime.value = bean.time ?: Calendar.getInstance().let {
            "${it.get(Calendar.HOUR_OF_DAY)}:${it.get(Calendar.MINUTE)}"
        }
        // Falls back to seven zeros when the bean has no repeat days.
        reStartTitle.value = bean.loops ?: "0000000"
        timerTask.value = bean.aliasName ?: ""
        timerSkill.value = bean.isAppPush
        // A missing or zero group id means a single device.
        val isGroup = (wrapper?.groupId ?: 0L) != 0L
        group.value = isGroup
        val manager = TimerManager.getInstance()
        val device = wrapper?.devId?.let { manager.getDeviceBean(it) }
        val values = parseValues(bean.value)
        // Without a devId or a known device, the dp list is empty and supportPush stays unset.
        if (device != null) {
            deviceBean.value = device
            // An empty or missing zone leaves the LiveData unchanged, so observers keep its
            // previous value.
            if (!device.timezoneId.isNullOrEmpty()) {
                devCurTimeZoneId.value = device.timezoneId
            }
            listDpName.value = dpItems(device, values)
            // Push support is queried only for single devices. For groups, supportPush is never
            // set here.
            if (!isGroup) {
                manager.isSupportTimerNotice(device.devId, TimerTypeEnum.DEVICE, object : IThingSmartResultCallback<Boolean> {
                    override fun onSuccess(result: Boolean?) {
                        // A null result counts as unsupported.
                        supportPush.postValue(result == true)
                    }

                    override fun onFailure(errorCode: String?, errorMessage: String?) {
                        supportPush.postValue(false)
                    }
                })
            }
        } else {
            listDpName.value = emptyList()
        }
    }

    /**
     * A blank or malformed value gives an empty object, so dp lookups fall back to the device's
     * current dps.
     */
    private fun parseValues(value: String?): JSONObject =
        if (value.isNullOrEmpty()) JSONObject() else runCatching { JSON.parseObject(value) }.getOrNull() ?: JSONObject()

    /**
     * Keeps writable dps (a missing mode counts as writable) of type bool or enum. Other types,
     * and enums whose property has no readable range, are dropped. Each item starts at the index
     * of the timer's saved value, or else the device's current value.
     */
    private fun dpItems(device: DeviceBean, values: JSONObject): List<TimerDpItem> =
        device.schemaMap.values.filter { it.mode?.contains("w") ?: true }.mapNotNull { schema ->
            val range: List<Any> = when (schema.type) {
                "bool" -> listOf(true, false)
                "enum" -> runCatching {
                    // Enum range values are turned into strings, so an enum is compared and saved
                    // as text.
                    JSON.parseObject(schema.property).getJSONArray("range").map { it.toString() }
                }.getOrNull() ?: return@mapNotNull null
                else -> return@mapNotNull null
            }
            // A value saved in the timer's actions wins over the live device state.
            val current = values[schema.id] ?: device.dps[schema.id]
            // Values are matched by toString, and no match (-1) is raised to 0, the first value.
            // For example, a current "false" against [true, false] gives index 1.
            val index = range.indexOfFirst { it.toString() == current?.toString() }.coerceAtLeast(0)
            // The display name falls back to the dp code, then to the id.
            TimerDpItem(schema.id, schema.name ?: schema.code ?: schema.id, range, index)
        }

    fun requestDeviceTimezone(devId: String) {
        val manager = TimerManager.getInstance()
        manager.updateDeviceTimeZone(devId)
        // Sets the zone only when the cached device has a non-empty one.
        manager.getDeviceBean(devId)?.timezoneId?.takeIf { it.isNotEmpty() }?.let {
            devCurTimeZoneId.value = it
        }
    }

    fun updateTimerSkill(enable: Boolean) {
        // An equal value is not set again, so observers are not triggered twice.
        if (timerSkill.value != enable) {
            timerSkill.value = enable
        }
    }

    fun updateRepeatMode(mode: String) {
        reStartTitle.value = mode
    }

    fun getTimerTaskSaveListener(): FamilyDialogUtils.SaveListener =
        FamilyDialogUtils.SaveListener { text ->
            timerTask.value = text?.trim() ?: ""
            true
        }

    /**
     * hour is as the picker shows it: 1..12 with amPm (0 AM, 1 PM) in 12-hour mode, else 0..23.
     */
    fun saveTimer(mode: TIME_MODE, hour: Int, minute: Int, amPm: Int) {
        // Without setup there is no repository, and nothing is saved.
        val repo = repository ?: return
        val builder = try {
            buildTimer(to24Hour(mode, hour, amPm), minute)
        } catch (e: RuntimeException) {
            reportCrash.value = e
            return
        }
        loading.value = true
        // Only mode 1 edits. A missing wrapper or mode 0 adds a new timer.
        val edit = wrapper?.mode == 1
        if (edit) {
            repo.updateTimer(builder, object : IThingSmartResultCallback<Boolean> {
                override fun onSuccess(result: Boolean?) {
                    loading.postValue(false)
                    // An edit reports through saveSuccess, while an add uses applySuccess and
                    // saveSucFlow instead.
                    saveSuccess.postValue(true)
                }

                override fun onFailure(errorCode: String?, errorMessage: String?) = fail(errorCode, errorMessage)
            })
        } else {
            repo.addTimer(builder, object : IThingSmartResultCallback<String> {
                override fun onSuccess(result: String?) {
                    // Keeps the new timer id on the wrapper's bean when there is one.
                    wrapper?.alarmTimerBean?.id = result
                    loading.postValue(false)
                    applySuccess.postValue(true)
                    saveSucFlow.tryEmit(true)
                }

                override fun onFailure(errorCode: String?, errorMessage: String?) = fail(errorCode, errorMessage)
            })
        }
    }

    private fun fail(errorCode: String?, errorMessage: String?) {
        loading.postValue(false)
        errorResult.postValue(TimerErrorResult(errorCode, errorMessage))
    }

    private fun buildTimer(hour: Int, minute: Int): ThingTimerBuilder {
        val actions = JSONObject()
        // Each dp item's chosen value, keyed by dp id. For example: {"1":true,"3":"low"}.
        listDpName.value?.forEach { actions[it.dpId] = it.selectedValue }
        // A group timer sends the group id as its device id, with GROUP as the device type.
        val groupId = wrapper?.groupId ?: 0L
        // The bean's groupId, when set, is sent as the timer id before its own id. The time is
        // zero-padded 24-hour text: 7 and 5 give "07:05", and Locale.ROOT keeps the digits ASCII.
        return ThingTimerBuilder()
            .setTaskName(taskName)
            .setDevId(if (groupId != 0L) groupId.toString() else wrapper?.devId)
            .setDeviceType(if (groupId != 0L) TimerDeviceTypeEnum.GROUP else TimerDeviceTypeEnum.DEVICE)
            .setTimerId(wrapper?.alarmTimerBean?.groupId ?: wrapper?.alarmTimerBean?.id)
            .setLoops(reStartTitle.value ?: "0000000")
            .setTime(String.format(Locale.ROOT, "%02d:%02d", hour, minute))
            .setActions(actions.toJSONString())
            .setAliasName(timerTask.value)
            .setAppPush(timerSkill.value == true)
    }

    companion object {
        /**
         * In 12-hour mode, hour % 12 maps 12 to 0 before the PM offset is added: 12 AM gives 0, 12
         * PM gives 12, and 3 PM gives 15.
         */
        fun to24Hour(mode: TIME_MODE, hour: Int, amPm: Int): Int =
            if (mode == TIME_MODE.MODE_24) hour else (hour % 12) + if (amPm == 1) 12 else 0
    }
}
