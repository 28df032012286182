package com.calverex.smart.home.theme.api

import com.calverex.smart.api.MicroContext
import kotlin.reflect.KClass

/** The service registered for clazz, or null when the program has none. */
fun <T : Any> getService(clazz: KClass<T>): T? = MicroContext.findServiceByName<T>(clazz.java.name)
