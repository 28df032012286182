package com.calverex.smart.earphone.enhance.ability

import java.util.concurrent.ConcurrentHashMap

/**
 * Holds the native abilities the note mini app uses (Bluetooth connection and the like), by name,
 * until the user signs out.
 */
class NativeAbilityManager private constructor() {
    private val abilities = ConcurrentHashMap<String, Any>()

    fun release() {
        abilities.clear()
    }

    companion object {
        private val INSTANCE by lazy { NativeAbilityManager() }

        @JvmStatic
        fun getInstance(): NativeAbilityManager = INSTANCE
    }
}
