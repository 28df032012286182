package com.calverex.smart.auto.page.track.api

/**
 * A page that reports its track parameters later, once it knows them.
 */
interface AsyncPageParamsProvider {
    fun setAutoPageParamsCallback(callback: AutoPageParamsCallback)
}
