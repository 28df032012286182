package com.calverex.smart.auto.page.track.api

/**
 * Takes the parameters a page reports for its page track.
 */
fun interface AutoPageParamsCallback {
    fun onPageParams(params: Map<String, Any?>)
}
