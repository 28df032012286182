/*
 * Keeps at most five script runtime contexts, indexed by context key and by interface id, and
 * keeps both maps in step under one lock. getOrCreate reuses a context by key or builds one with
 * the factory, pushing out the least recently used when full. removeByInterfaceId and evictIdle
 * drop contexts and return them to the caller.
 */
package com.zenlanex.smart.gzlminiapp.script.runtime.context

import com.zenlanex.smart.gzlminiapp.script.api.ThingScriptInterfaceSource

internal class ScriptContextRegistry {
    // Access-ordered, so the least recently used context is the first entry and is evicted first
    private val contextsByKey = LinkedHashMap<String, ScriptRuntimeContext>(16, 0.75f, true)
    private val contextsByInterfaceId = LinkedHashMap<String, ScriptRuntimeContext>()

    @Volatile
    private var evictionIntervalMs = 0L

    @Synchronized
    fun clear() {
        contextsByInterfaceId.clear()
        contextsByKey.clear()
    }

    @Synchronized
    fun setEvictionIntervalSeconds(value: Double) {
        // For example, 1.5 seconds becomes 1500 ms. Zero or a negative value stores 0, which turns
        // evictIdle off.
        evictionIntervalMs = if (value <= 0) 0L else (value * 1000L).toLong()
    }

    @Synchronized
    fun getEvictionIntervalSeconds(): Double = evictionIntervalMs / 1000.0

    @Synchronized
    fun getOrCreate(contextKey: String, factory: () -> ScriptRuntimeContext): RegistryResult {
        // A read on an access-ordered map moves the hit to the end, so a reused context becomes
        // the last to be evicted.
        val existing = contextsByKey[contextKey]
        if (existing != null) {
            existing.setLastAccessMs()
            return RegistryResult(existing, ThingScriptInterfaceSource.REUSED, null)
        }

        // The factory runs while the registry lock is held, before any eviction.
        val created = factory()
        created.setLastAccessMs()

        var evicted: ScriptRuntimeContext? = null
        // With five entries present, the first in iteration order (the least recently used) is
        // removed from both maps and returned as evictedContext.
        if (contextsByKey.size >= MAX_CONTEXTS_COUNT) {
            val iterator = contextsByKey.entries.iterator()
            if (iterator.hasNext()) {
                val eldest = iterator.next()
                evicted = eldest.value
                contextsByKey.remove(eldest.key)
                contextsByInterfaceId.remove(eldest.value.interfaceId)
            }
        }

        contextsByKey[contextKey] = created
        contextsByInterfaceId[created.interfaceId] = created
        return RegistryResult(created, ThingScriptInterfaceSource.CREATED, evicted)
    }

    @Synchronized
    fun removeByInterfaceId(interfaceId: String): ScriptRuntimeContext? {
        val existing = contextsByInterfaceId.remove(interfaceId) ?: return null
        // Removes the key only if it still maps to a context equal to this one under data-class
        // equality.
        contextsByKey.remove(existing.contextKey, existing)
        return existing
    }

    @Synchronized
    fun evictIdle(nowMs: Long = System.currentTimeMillis()): List<ScriptRuntimeContext> {
        if (evictionIntervalMs <= 0L) {
            return emptyList()
        }

        val evicted = mutableListOf<ScriptRuntimeContext>()
        val iterator = contextsByKey.entries.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next().value
            if (item.isExpired(nowMs, evictionIntervalMs)) {
                iterator.remove()
                contextsByInterfaceId.remove(item.interfaceId)
                evicted.add(item)
            }
        }
        return evicted
    }

    data class RegistryResult(
        val context: ScriptRuntimeContext,
        val source: ThingScriptInterfaceSource,
        val evictedContext: ScriptRuntimeContext?,
    )

    companion object {
        private const val MAX_CONTEXTS_COUNT = 5
    }
}
