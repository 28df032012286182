package com.calverex.smart.thingtangramapi

import com.calverex.smart.api.service.MicroService

/**
 * The app's remote configuration, read by path ("module:key").
 */
abstract class TangramApiService : MicroService() {

    /**
     * The values under a path, or null when the path has none.
     */
    abstract fun path(path: String): ConfigGetter?

    interface ConfigGetter {

        fun valueString(key: String, defaultValue: String?): String?

        fun valueBoolean(key: String, defaultValue: Boolean): Boolean =
            valueString(key, null)?.toBooleanStrictOrNull() ?: defaultValue

        fun valueLong(key: String, defaultValue: Long): Long =
            valueString(key, null)?.toLongOrNull() ?: defaultValue
    }
}
