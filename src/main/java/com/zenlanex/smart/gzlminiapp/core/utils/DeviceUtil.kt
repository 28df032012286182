/*
 * Rates the device from the app's per-process memory class, in megabytes, and the processor count.
 */
package com.zenlanex.smart.gzlminiapp.core.utils

import android.app.ActivityManager
import android.content.Context

/**
 * How strong the device is, from its memory class and processor count.
 */
object DeviceUtil {
    enum class LEVEL { HIGH, MIDDLE, LOW }

    @JvmStatic
    fun getDeviceLevel(context: Context): LEVEL {
        // Without an ActivityManager the memory class counts as 0, which always gives LOW.
        val memoryClass = (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.memoryClass ?: 0
        val cores = Runtime.getRuntime().availableProcessors()
        // Both limits must hold: 192 MB with 8 cores is MIDDLE, and 512 MB with 2 cores is LOW.
        return when {
            memoryClass >= 256 && cores >= 8 -> LEVEL.HIGH
            memoryClass >= 128 && cores >= 4 -> LEVEL.MIDDLE
            else -> LEVEL.LOW
        }
    }
}
