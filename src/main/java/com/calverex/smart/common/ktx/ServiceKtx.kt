/*
 * Looks up a registered service by the JVM name of its class, inferring the class from T.
 */
package com.calverex.smart.common.ktx

import com.calverex.smart.api.MicroContext
import kotlin.reflect.KClass

inline fun <reified T : Any> serviceOf(): T? = serviceOf(T::class)

fun <T : Any> serviceOf(clazz: KClass<T>): T? = MicroContext.findServiceByName<T>(clazz.java.name)
