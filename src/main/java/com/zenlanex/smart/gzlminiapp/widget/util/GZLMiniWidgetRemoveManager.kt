/*
 * Tracks whether a widget is hidden, keyed by the host plus path of the first URI in its list.
 * isHidden checks an in-memory map first, then the user's secure preferences, and defaults to
 * hidden. Mode 0 marks the widget shown for this process and clears the stored flag. Mode 1 stores
 * shown persistently.
 */
package com.zenlanex.smart.gzlminiapp.widget.util

import android.net.Uri
import com.zenlanex.smart.gzlminiapp.core.utils.MD5Utils
import com.calverex.smart.android.sec.storage.ThingSecurityUserSharePreferenceUtil

object GZLMiniWidgetRemoveManager {

    val onceShow by lazy { mutableMapOf<String, Boolean>() }

    fun getHiddenKey(key: List<String>) = if (key.isNotEmpty()) {
        Uri.parse(key.first()).let { it.host + it.path }
    } else {
        "MMKV_WIDGET_REMOVE_MODE_KEY_${
            MD5Utils.md5(key.joinToString {
                Uri.parse(it).let { u -> u.host + u.path }
            })
        }"
    }

    fun isHidden(key: List<String>): Boolean {
        // An empty list always counts as hidden.
        if (key.isEmpty()) return true
        return onceShow[getHiddenKey(key)] ?: ThingSecurityUserSharePreferenceUtil.getBoolean(
            getHiddenKey(key),
            true
        )
    }

    fun updateRemoveMode(mode: Int, key: List<String>) {
        if (key.isEmpty()) return
        when (mode) {
            0 -> {
                // The map entry outlives the removed preference, so the widget stays shown until
                // the process ends; after a restart it falls back to the hidden default.
                onceShow[getHiddenKey(key)] = false
                ThingSecurityUserSharePreferenceUtil.remove(getHiddenKey(key))
            }

            1 -> {
                // The map is not touched here; mode values other than 0 and 1 do nothing.
                ThingSecurityUserSharePreferenceUtil.set(getHiddenKey(key), false)
            }
        }
    }
}
