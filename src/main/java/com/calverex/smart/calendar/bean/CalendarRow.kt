/*
 * One calendar's id, display name, account, visibility value and access level, held as plain
 * values.
 */
package com.calverex.smart.calendar.bean

data class CalendarRow(
    val id: Long,
    val displayName: String,
    val accountName: String,
    val accountType: String,
    val visible: Int,
    val accessLevel: Int,
)
