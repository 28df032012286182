/*
 * Writes an info line under the HomeDashBoard log tag.
 */
package com.calverex.smart.home.adv

import android.util.Log

fun logHomeDashBoard(msg: String) {
    Log.i("HomeDashBoard", msg)
}
