/*
 * Blends each 8-bit channel of two packed ARGB ints linearly by fraction and packs the channels
 * back together.
 */
package com.calverex.security.vas.maintenance.view

/**
 * Blends two ARGB colours channel by channel.
 */
class ArgbEvaluator {
    fun evaluate(fraction: Float, startValue: Int, endValue: Int): Int {
        fun channel(shift: Int): Int {
            val start = (startValue shr shift) and 0xff
            val end = (endValue shr shift) and 0xff
            // For example, a start of 0x00, an end of 0xFF and a fraction of 0.5 give 127.5, which
            // becomes 127. The mask keeps fractions outside 0 to 1 from spilling into the next
            // channel.
            return ((start + (end - start) * fraction).toInt() and 0xff) shl shift
        }
        return channel(24) or channel(16) or channel(8) or channel(0)
    }
}
