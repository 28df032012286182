// Stand-in for the mini app engine: the answer of a JS API call.
package com.zenlanex.smart.gzlminiapp.core.api.callback

fun interface IChannelCallback {
    fun onResult(result: PluginResult)
}
