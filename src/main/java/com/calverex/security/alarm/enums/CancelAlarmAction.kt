/*
 * Two ways to cancel an alarm: on its own, or also switching the home to disarmed.
 */
package com.calverex.security.alarm.enums

enum class CancelAlarmAction {
    ACTION_CANCEL_ALARM, ACTION_CANCEL_ALARM_DISARM
}
