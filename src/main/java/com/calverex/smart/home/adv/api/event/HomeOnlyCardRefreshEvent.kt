package com.calverex.smart.home.adv.api.event

/**
 * Asks the home page to reload its cards after the delay, without reloading the home.
 */
class HomeOnlyCardRefreshEvent(val delayTime: Long = 0L)
