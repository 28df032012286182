package com.calverex.security.armed.util

import com.calverex.smart.api.MicroContext
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A property that looks its service up by name on first read, and again on later reads until found.
 */
class ServiceDelegate<T : Any>(private val serviceName: String) : ReadOnlyProperty<Any?, T?> {

    private var service: T? = null

    override fun getValue(thisRef: Any?, property: KProperty<*>): T? {
        if (service == null) {
            service = MicroContext.findServiceByName<T>(serviceName)
        }
        return service
    }
}
