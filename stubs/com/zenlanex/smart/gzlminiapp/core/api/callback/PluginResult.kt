// Stand-in for the mini app engine: the result of a JS API call: a code (0 is success) and message.
package com.zenlanex.smart.gzlminiapp.core.api.callback

class PluginResult @JvmOverloads constructor(val code: Int, val msg: String? = null, val data: Any? = null) {
    val isSuccess: Boolean get() = code == 0
}
