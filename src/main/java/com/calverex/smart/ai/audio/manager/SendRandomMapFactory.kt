/*
 * Supplies a new empty concurrent String-to-String map, initial capacity 5, on each invoke.
 */
package com.calverex.smart.ai.audio.manager

import java.util.concurrent.ConcurrentHashMap

internal object SendRandomMapFactory : Function0<ConcurrentHashMap<String, String>> {
    override fun invoke(): ConcurrentHashMap<String, String> {
        return ConcurrentHashMap<String, String>(5)
    }
}
