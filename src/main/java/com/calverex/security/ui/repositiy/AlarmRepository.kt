/*
 * Hands the alarm page's two reads, whether the home is alarming and its messages, straight to the
 * alarm service given at construction.
 */
package com.calverex.security.ui.repositiy

import com.calverex.security.alarm.bean.AlarmMessageBean
import com.calverex.security.alarm.service.AbsSecurityAlarmService

/**
 * The alarm page's data, from the alarm service.
 */
class AlarmRepository(private val alarmService: AbsSecurityAlarmService) {

    fun isAlarming(): Boolean = alarmService.isAlarming()

    fun loadMessages(): List<AlarmMessageBean> = alarmService.getAlarmMessages()
}
