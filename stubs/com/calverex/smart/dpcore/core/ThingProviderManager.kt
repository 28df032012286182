// Stand-in for the maker's dynamic page container library: the providers a page can name, by name.
package com.calverex.smart.dpcore.core

import com.calverex.smart.dpcore.provider.base.AbstractDPCProvider

class ThingProviderManager private constructor() {
    private val providers = LinkedHashMap<String, Class<out AbstractDPCProvider>>()

    fun register(name: String, clazz: Class<out AbstractDPCProvider>) {
        providers[name] = clazz
    }

    /** A new provider of the class registered under the name, or null. */
    fun getProvider(name: String?): AbstractDPCProvider? {
        val clazz = providers[name ?: return null] ?: return null
        return clazz.getDeclaredConstructor().newInstance()
    }

    companion object {
        private val INSTANCE = ThingProviderManager()

        @JvmStatic
        fun getInstance(): ThingProviderManager = INSTANCE
    }
}
