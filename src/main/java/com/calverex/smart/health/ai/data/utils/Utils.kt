/*
 * Reads the signed-in user's id and parses loosely typed request params into Long or Double
 * values.
 */
package com.calverex.smart.health.ai.data.utils

import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.api.IThingUser

object Utils {

    fun getUserModel(): IThingUser? = ThingHomeSdk.getUserInstance()

    /**
     * A fixed fallback id is used when the SDK gives no user or no uid.
     */
    fun uid(): String = getUserModel()?.user?.uid ?: "9999999"

    fun long(params: Map<String, Any>, key: String, default: Long): Long =
        params[key]?.toString()?.toDoubleOrNull()?.toLong() ?: default

    fun double(params: Map<String, Any>, key: String): Double? =
        params[key]?.toString()?.toDoubleOrNull()
}
