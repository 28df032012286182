/*
 * Reads and writes int values in the app-private preferences file "thing_theme".
 */
package com.calverex.smart.theme.util

import android.content.Context

object SPManager {
    private const val NAME = "thing_theme"

    @JvmStatic
    fun getInt(context: Context, key: String, defaultValue: Int): Int =
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getInt(key, defaultValue)

    @JvmStatic
    fun putInt(context: Context, key: String, value: Int) {
        // apply writes to disk in the background, but a getInt right after already sees the new
        // value.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply()
    }
}
