/*
 * Left and right channel, carrying the integer values 0 and 1.
 */
package com.calverex.smart.earphone.enhance.api.bean

enum class AudioChannel(val value: Int) {
    LEFT(0),
    RIGHT(1)
}
