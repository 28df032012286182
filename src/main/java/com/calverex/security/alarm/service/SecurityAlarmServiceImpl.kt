/*
 * Implements the alarm service by passing the current home id to the security SDK. The alarm
 * manager answers for alarm state, messages and the send switch, and the home manager disarms. The
 * provider is called anew on every method, so a change of current home takes effect at once. Until
 * setHomeIdProvider is called, the provider returns 0.
 */
package com.calverex.security.alarm.service

import com.calverex.sdk.security.alarm.ThingSecurityAlarmManager
import com.calverex.sdk.security.enums.ModeType
import com.calverex.sdk.security.home.ThingSecurityHomeManager
import com.calverex.security.alarm.bean.AlarmMessageBean
import com.calverex.security.alarm.enums.CancelAlarmAction
import com.calverex.smart.thingmodule_annotation.ThingService

@ThingService
class SecurityAlarmServiceImpl : AbsSecurityAlarmService() {
    private var homeIdProvider: () -> Long = { 0L }

    override fun setHomeIdProvider(provider: () -> Long) {
        homeIdProvider = provider
    }

    override fun isAlarming(): Boolean = ThingSecurityAlarmManager.isAlarming(homeIdProvider())

    override fun getAlarmMessages(): List<AlarmMessageBean> =
        ThingSecurityAlarmManager.getAlarmMessages(homeIdProvider()).map { AlarmMessageBean(it.devId, it.content, it.time) }

    override fun getSendSwitch(): Boolean = ThingSecurityAlarmManager.getSendSwitch(homeIdProvider())

    override fun setSendSwitch(on: Boolean) {
        ThingSecurityAlarmManager.setSendSwitch(homeIdProvider(), on)
    }

    override fun cancelAlarm(action: CancelAlarmAction) {
        // The id is read once, so the cancel and the disarm target the same home even if the
        // provider's answer changes in between.
        val homeId = homeIdProvider()
        ThingSecurityAlarmManager.cancelAlarm(homeId)
        if (action == CancelAlarmAction.ACTION_CANCEL_ALARM_DISARM) {
            ThingSecurityHomeManager.changeMode(homeId, ModeType.MODE_DISARMED)
        }
    }
}
