package com.zenlanex.smart.gzlminiapp.smart_api.adapter

import com.calverex.smart.android.network.ThingApiParams

/**
 * A highway (API gateway) request of a mini program: the gateway path and version; the HTTP method,
 * business parameters and common parameters (token, channel) are the request's own.
 */
class HighwayApiParams(url: String, version: String) : ThingApiParams(url, version) {
    val url: String
        get() = apiName
    val version: String
        get() = apiVersion
}
