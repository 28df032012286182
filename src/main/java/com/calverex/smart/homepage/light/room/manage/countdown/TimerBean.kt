package com.calverex.smart.homepage.light.room.manage.countdown

/**
 * The seconds left of one device's countdown.
 */
data class TimerBean(val devId: String, val seconds: Int)
