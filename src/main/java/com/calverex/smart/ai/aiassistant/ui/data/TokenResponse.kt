/*
 * @Keep stops R8 or ProGuard from removing or renaming this class and its fields.
 */
package com.calverex.smart.ai.aiassistant.ui.data

import androidx.annotation.Keep

@Keep
data class TokenResponse(
    val result: TokenResult?,
    val t: String?,
    val success: Boolean,
    val status: String,
)
