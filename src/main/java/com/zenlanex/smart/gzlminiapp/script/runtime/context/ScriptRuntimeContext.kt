/*
 * Holds per-context script runtime state: identity and environment fixed at construction, a
 * replaceable engine, session id and container, a map of call timestamps, and a last-access time
 * that drives idle eviction.
 */
package com.zenlanex.smart.gzlminiapp.script.runtime.context

import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.script.runtime.engine.LightweightJsEngine
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

internal data class ScriptRuntimeContext(
    val interfaceId: String,
    val contextKey: String,
    val miniApp: MiniApp?,
    val deviceId: String?,
    val groupId: String?,
    val baseEnv: Map<String, Any>,
) {
    @Volatile
    var engine: LightweightJsEngine? = null

    @Volatile
    var sessionId: String? = null

    val container = AtomicReference<Any?>(baseEnv["container"])
    val callTimestamps: MutableMap<String, Long> = ConcurrentHashMap()
    private val lastAccessMs = AtomicLong(System.currentTimeMillis())

    fun isExpired(nowMs: Long, evictionIntervalMs: Long): Boolean {
        if (evictionIntervalMs <= 0L) return false
        // Any entry in callTimestamps keeps the context alive at any age. Otherwise, with a 30000
        // ms interval, a last access at 1000 and now at 31000 counts as expired.
        if (callTimestamps.isNotEmpty()) return false
        return nowMs - lastAccessMs.get() >= evictionIntervalMs
    }

    fun setLastAccessMs(nowMs: Long = System.currentTimeMillis()) {
        lastAccessMs.set(nowMs)
    }
}
