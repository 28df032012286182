/*
 * Declares CalendarPermissionConstants as a singleton object with no members.
 */
package com.calverex.smart.calendar.api

object CalendarPermissionConstants
