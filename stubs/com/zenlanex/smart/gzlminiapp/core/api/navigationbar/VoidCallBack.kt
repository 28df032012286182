// Stand-in for the mini app engine: success or failure of a navigation bar API.
package com.zenlanex.smart.gzlminiapp.core.api.navigationbar

interface VoidCallBack {
    fun onSuccess()
    fun onFail()
}
