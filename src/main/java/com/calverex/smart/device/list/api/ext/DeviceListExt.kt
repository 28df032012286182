package com.calverex.smart.device.list.api.ext

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.calverex.smart.api.MicroContext
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.device.list.api.util.ConfigUtil
import kotlin.reflect.KClass

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

fun debugLog(msg: String) {
    Log.d("DeviceList", msg)
}

/**
 * Runs the block now when on the main thread, else posts it there.
 */
fun runOnMainThread(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
}

fun stringOf(id: Int): String = MicroContext.getApplication().getString(id)

fun colorOf(@ColorRes id: Int): Int = ContextCompat.getColor(MicroContext.getApplication(), id)

/**
 * The device id inside a device list item id.
 */
fun String?.toDeviceId(): String = ConfigUtil.getDevId(this)

fun <T : Any> findService(clazz: KClass<T>): T? = serviceOf(clazz)
