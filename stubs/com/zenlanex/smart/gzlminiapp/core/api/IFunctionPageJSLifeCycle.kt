// Stand-in for the mini app engine: the moment a function page's logic script has loaded.
package com.zenlanex.smart.gzlminiapp.core.api

interface IFunctionPageJSLifeCycle {
    fun interface OnFunctionLogicJSLoadedListener {
        fun onFunctionLogicJSLoaded()
    }
}
