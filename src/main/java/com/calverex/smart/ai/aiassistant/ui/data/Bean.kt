/*
 * Holds a title and URL pair, made Parcelable by the Parcelize plugin.
 */
package com.calverex.smart.ai.aiassistant.ui.data

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class Bean(
    val title: String,
    val url: String
) : Parcelable
