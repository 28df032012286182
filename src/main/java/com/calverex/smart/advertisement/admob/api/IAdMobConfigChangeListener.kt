package com.calverex.smart.advertisement.admob.api

import com.calverex.smart.advertisement.admob.api.bean.AdFallbackReason

/** Told when the ad configuration of a position changes. */
interface IAdMobConfigChangeListener {

    /** The position stops showing its own ads and falls back to the advertisement service. */
    fun onFallbackModeChanged(position: String, fallbackReason: AdFallbackReason?) {
    }
}
