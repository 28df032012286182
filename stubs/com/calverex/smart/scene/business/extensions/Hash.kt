// Stand-in for the scene business library's hash helpers used in log lines.
@file:JvmName("HashExtensions")
package com.calverex.smart.scene.business.extensions

fun hashOf(any: Any?): String = if (any == null) "null" else Integer.toHexString(System.identityHashCode(any))

fun Any?.identityHash(): String = hashOf(this)

val Any.hashString: String
    get() = hashOf(this)
