/*
 * Vibrates once for the given milliseconds and does nothing when the device has no vibrator.
 */
package com.calverex.smart.take.photo.util

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator

object VibratorUtils {
    fun vibrate(context: Context, millis: Long) {
        // Returns quietly when the system gives no Vibrator; VibrationEffect below needs API level
        // 26 or later.
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
        if (vibrator.hasVibrator()) {
            vibrator.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE))
        }
    }
}
