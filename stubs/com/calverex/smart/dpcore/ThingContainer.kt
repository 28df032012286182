// Stand-in for the maker's dynamic page container library: container classes by the name a template gives them.
package com.calverex.smart.dpcore

import com.calverex.smart.dpcore.container.base.ViewDPCContainer

object ThingContainer {
    private val containers = LinkedHashMap<String, Class<out ViewDPCContainer>>()

    @JvmStatic
    fun register(name: String, clazz: Class<out ViewDPCContainer>) {
        containers[name] = clazz
    }

    /** A new container of the class registered under the name; a plain list container otherwise. */
    @JvmStatic
    fun create(name: String?): ViewDPCContainer {
        val clazz = name?.let { containers[it] }
        return clazz?.getDeclaredConstructor()?.newInstance() ?: ViewDPCContainer.ListContainer()
    }
}
