package com.calverex.security.alarm.service

import com.calverex.security.alarm.bean.AlarmMessageBean
import com.calverex.security.alarm.enums.CancelAlarmAction
import com.calverex.smart.api.service.MicroService

/**
 * The alarm of the home the provider names: its messages, its send switch and cancelling it.
 */
abstract class AbsSecurityAlarmService : MicroService() {
    abstract fun setHomeIdProvider(provider: () -> Long)

    abstract fun isAlarming(): Boolean

    abstract fun getAlarmMessages(): List<AlarmMessageBean>

    abstract fun getSendSwitch(): Boolean

    abstract fun setSendSwitch(on: Boolean)

    abstract fun cancelAlarm(action: CancelAlarmAction)
}
