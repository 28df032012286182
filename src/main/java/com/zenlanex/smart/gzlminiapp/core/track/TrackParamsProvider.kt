package com.zenlanex.smart.gzlminiapp.core.track

/**
 * A tracker that adds its own params to every event sent below it.
 */
interface TrackParamsProvider {
    fun addParams(params: MutableMap<String, Any>)
}
