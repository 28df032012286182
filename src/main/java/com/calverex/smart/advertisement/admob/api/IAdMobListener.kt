package com.calverex.smart.advertisement.admob.api

/**
 * Events of one banner ad. Every member has an empty default, so a listener overrides only what it
 * needs.
 */
interface IAdMobListener {

    fun onAdLoaded() {}

    fun onAdFailedToLoad(errorCode: Int, errorMsg: String) {}

    fun onAdImpression() {}

    fun onAdClicked() {}

    fun onAdClosed() {}

    /**
     * The ad network cannot serve this position; the caller falls back to its own ads.
     */
    fun onAdApplicationFallback() {}
}
