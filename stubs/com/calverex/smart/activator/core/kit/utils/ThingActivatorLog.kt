// Stands in for the activator core kit's log util: writes to the system log.
@file:JvmName("ThingActivatorLogKt")

package com.calverex.smart.activator.core.kit.utils

import android.util.Log

fun e(msg: String, tag: String) {
    Log.e(tag, msg)
}

fun String.printActivatorLog() {
    Log.i("ThingActivator", this)
}

fun logError(msg: String) {
    Log.e("ThingActivator", msg)
}

fun logWithTag(msg: String, tag: String) {
    Log.i(tag, msg)
}

fun logMessage(msg: String) {
    Log.i("ThingActivator", msg)
}
