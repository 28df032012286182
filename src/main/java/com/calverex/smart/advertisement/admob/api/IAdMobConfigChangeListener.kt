package com.calverex.smart.advertisement.admob.api

import com.calverex.smart.advertisement.admob.api.bean.AdFallbackReason
import com.calverex.smart.advertisement.admob.api.bean.AdMobConfigCache

/** Told when the ad configuration of a position changes. */
interface IAdMobConfigChangeListener {

    /** The position's configuration is now newConfig (null when it has none). */
    fun onConfigChanged(posCode: String, newConfig: AdMobConfigCache?) {
    }

    /** The position stops showing its own ads and falls back to the advertisement service. */
    fun onFallbackModeChanged(position: String, fallbackReason: AdFallbackReason?) {
    }
}
