package com.calverex.smart.scene.device.datapoint

import kotlin.math.roundToInt

// Scales a hue in degrees (0..360) to the Matter range (0..254).
internal object MatterHsvHueConverter : (Int) -> Int {
    override fun invoke(hue: Int): Int {
        // Example: 90 degrees gives 63.5, rounded to 64; 360 gives 254.
        val actualHue = (hue.toFloat() / 360 * 254).roundToInt()
        return actualHue
    }
}
