/*
 * Holds the alarm page's state as LiveData that the page observes: setRepository and
 * setAlarmService must come before loadData, which fills in the status, switch, actions and
 * messages, and the page's actions then go through toggleSwitch, cancelAlarm and
 * executeSecondAction. Every method sets values with setValue, so calls belong on the main thread.
 */
package com.calverex.security.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calverex.security.alarm.bean.AlarmActionBean
import com.calverex.security.alarm.bean.AlarmActionResultBean
import com.calverex.security.alarm.bean.AlarmMessageBean
import com.calverex.security.alarm.enums.CancelAlarmAction
import com.calverex.security.alarm.service.AbsSecurityAlarmService
import com.calverex.security.ui.repositiy.AlarmRepository
import com.calverex.smart.sdk.ThingSdk

/**
 * The alarm page: the home's alarm messages, the send switch and the cancel actions. Without an
 * alarm centre service (an unpaid home) the alarm is the home's own (mode 0), sent to no one, and
 * the only action is to cancel it.
 */
class AlarmViewModel : ViewModel() {
    private var repository: AlarmRepository? = null
    private var alarmService: AbsSecurityAlarmService? = null
    /**
     * Only stored and read back here, for the page to mark that the user has acted.
     */
    private var userOperated = false

    private val alarmMessages = MutableLiveData<List<AlarmMessageBean>?>()
    private val alarmActionResult = MutableLiveData<AlarmActionResultBean?>()
    private val finishPage = MutableLiveData<Boolean?>()
    private val switchState = MutableLiveData<Boolean>()
    private val toastMessage = MutableLiveData<String?>()
    private val secondActionDone = MutableLiveData<String?>()
    private val statusIconType = MutableLiveData<Int?>()
    private val countdown = MutableLiveData<Long>()
    private val firstAction = MutableLiveData<HashMap<Boolean, AlarmActionBean>?>()
    private val secondAction = MutableLiveData<HashMap<Boolean, AlarmActionBean>?>()
    private val loading = MutableLiveData<Boolean>()
    private val showSentTips = MutableLiveData<Boolean>()
    private val offlineTip = MutableLiveData<Boolean>()

    fun alarmMessages(): LiveData<List<AlarmMessageBean>?> = alarmMessages
    fun alarmActionResult(): LiveData<AlarmActionResultBean?> = alarmActionResult
    fun finishPage(): LiveData<Boolean?> = finishPage
    fun switchState(): LiveData<Boolean> = switchState
    fun toastMessage(): LiveData<String?> = toastMessage
    fun secondActionDone(): LiveData<String?> = secondActionDone
    fun statusIconType(): LiveData<Int?> = statusIconType
    fun countdown(): LiveData<Long> = countdown
    fun firstAction(): LiveData<HashMap<Boolean, AlarmActionBean>?> = firstAction
    fun secondAction(): LiveData<HashMap<Boolean, AlarmActionBean>?> = secondAction
    fun loading(): LiveData<Boolean> = loading
    fun showSentTips(): LiveData<Boolean> = showSentTips
    fun offlineTip(): LiveData<Boolean> = offlineTip

    fun setRepository(repository: AlarmRepository) {
        this.repository = repository
    }

    fun setAlarmService(alarmService: AbsSecurityAlarmService) {
        this.alarmService = alarmService
    }

    fun setUserOperated(operated: Boolean) {
        userOperated = operated
    }

    fun isUserOperated(): Boolean = userOperated

    fun alarmMode(): Int = 0

    /**
     * True unless the result's dispatched field is exactly 1, so with no result yet the alarm
     * counts as not sent.
     */
    fun isAlarmNotSent(): Boolean = alarmActionResult.value?.info?.dispatched != 1

    fun loadData() {
        // Without a repository nothing loads and no value changes.
        val repository = repository ?: return
        // When the home is no longer alarming the page is only told to finish; the other values
        // stay as they were.
        if (!repository.isAlarming()) {
            finishPage.value = true
            return
        }
        val app = ThingSdk.getApplication()
        alarmActionResult.value = AlarmActionResultBean(
            AlarmActionResultBean.Info(app.getString(com.calverex.security.alarm.R.string.security_alarm_alarming), 1, 0)
        )
        statusIconType.value = 1
        // Without an alarm service the switch shows off.
        switchState.value = alarmService?.getSendSwitch() ?: false
        // The first action is keyed true and the second false, each in a one-entry map.
        firstAction.value = hashMapOf(true to AlarmActionBean(app.getString(com.calverex.security.alarm.R.string.security_alarm_cancel)))
        secondAction.value = hashMapOf(false to AlarmActionBean(null))
        alarmMessages.value = repository.loadMessages()
    }

    fun toggleSwitch() {
        // A null state counts as off, so the first toggle turns the switch on; the service, when
        // set, hears of the change before the page does.
        val on = !(switchState.value ?: false)
        alarmService?.setSendSwitch(on)
        switchState.value = on
    }

    /**
     * The page is told to finish once the cancel call returns, whether or not a service was set.
     */
    fun cancelAlarm(action: CancelAlarmAction) {
        loading.value = true
        alarmService?.cancelAlarm(action)
        loading.value = false
        finishPage.value = true
    }

    fun executeSecondAction() {
        // Publishes the action of the second action's entry under key true, or null when there is
        // no such entry.
        secondActionDone.value = secondAction.value?.get(true)?.action
    }
}
