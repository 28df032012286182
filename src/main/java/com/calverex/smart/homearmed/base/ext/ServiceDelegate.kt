package com.calverex.smart.homearmed.base.ext

import com.calverex.smart.api.MicroContext
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A property that reads the service registered under serviceName, or null when none is.
 */
class ServiceDelegate<T>(private val serviceName: String) : ReadOnlyProperty<Any?, T?> {

    override fun getValue(thisRef: Any?, property: KProperty<*>): T? {
        return MicroContext.findServiceByName<T>(serviceName)
    }
}
