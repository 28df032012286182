package com.calverex.security.alarm.bean

/**
 * An action the alarm page offers, by its label.
 */
data class AlarmActionBean(val action: String?)
