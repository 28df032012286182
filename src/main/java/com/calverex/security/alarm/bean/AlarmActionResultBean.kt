package com.calverex.security.alarm.bean

/**
 * Where the alarm stands: its description, the alarm centre state and whether the alarm was sent.
 */
data class AlarmActionResultBean(val info: Info?) {
    data class Info(val desc: String?, val mcState: Int, val dispatched: Int)
}
