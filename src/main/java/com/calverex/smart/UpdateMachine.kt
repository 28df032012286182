package com.calverex.smart

/**
 * Runs one update at a time: a request made while an update runs waits and is merged with any
 * later one (fresh data and batching win over cache); the first update after a reset is marked
 * first load.
 */
class UpdateMachine(private val consume: (cache: Boolean, batch: Boolean, firstLoad: Boolean) -> Unit) {

    private var updating = false
    private var loaded = false
    private var pending: Pair<Boolean, Boolean>? = null

    fun requestUpdate(cache: Boolean, batch: Boolean) {
        if (updating) {
            val last = pending
            pending = if (last == null) cache to batch else (last.first && cache) to (last.second || batch)
            return
        }
        updating = true
        val firstLoad = !loaded
        loaded = true
        consume(cache, batch, firstLoad)
    }

    fun onUpdateFinished() {
        updating = false
        pending?.let {
            pending = null
            requestUpdate(it.first, it.second)
        }
    }

    fun reset() {
        updating = false
        loaded = false
        pending = null
    }
}
