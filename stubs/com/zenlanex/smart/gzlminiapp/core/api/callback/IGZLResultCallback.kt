// Stand-in for the mini app engine: a result handed back later.
package com.zenlanex.smart.gzlminiapp.core.api.callback

fun interface IGZLResultCallback<in T> {
    fun onResult(result: T?)
}
