// Stand-in for the mini app engine's key-value storage (MMKV): keeps values in the app's shared
// preferences.
package com.zenlanex.smart.gzlminiapp.core.db

import android.content.Context
import com.calverex.smart.api.MicroContext

object GZLMMKVManager {
    private fun prefs() = MicroContext.getApplication().getSharedPreferences("gzl_mmkv", Context.MODE_PRIVATE)

    /** The stored text, or "" when none is stored. */
    @JvmStatic
    fun getString(key: String): String = prefs().getString(key, null) ?: ""

    @JvmStatic
    fun putString(key: String, value: String?) {
        prefs().edit().putString(key, value).apply()
    }
}
