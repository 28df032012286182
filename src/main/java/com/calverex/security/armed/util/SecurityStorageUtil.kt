/*
 * Keeps boolean settings in a private shared-preferences file named security_storage, opened on
 * first use. Writes use apply, so the disk write happens in the background, but a read straight
 * after already sees the new value.
 */
package com.calverex.security.armed.util

import android.content.Context
import com.calverex.smart.sdk.ThingSdk

/**
 * The security home's small settings, kept on the device.
 */
object SecurityStorageUtil {

    @JvmStatic
    fun getStorage(): Storage = Storage

    object Storage {
        private val preferences by lazy {
            ThingSdk.getApplication().getSharedPreferences("security_storage", Context.MODE_PRIVATE)
        }

        fun putBoolean(key: String, value: Boolean) {
            preferences.edit().putBoolean(key, value).apply()
        }

        fun getBoolean(key: String, defaultValue: Boolean): Boolean = preferences.getBoolean(key, defaultValue)
    }
}
