@file:JvmName("LogTagExtKt")

package com.calverex.smart.energy.card.utils

private const val TAG_PREFIX = "EnergyCard-"

/**
 * The log tag of a class of the energy card: its simple name after the module prefix.
 */
fun logTagOf(clazz: Class<*>): String = TAG_PREFIX + clazz.simpleName

inline fun <reified T> logTagOf(): String = logTagOf(T::class.java)

/**
 * The log tag of this object's class.
 */
fun Any.logTag(): String = logTagOf(javaClass)
