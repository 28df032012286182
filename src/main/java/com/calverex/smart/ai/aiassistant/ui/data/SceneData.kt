/*
 * A scene with its id, name, icon, type, enabled and valid flags, display color and home id, made
 * Parcelable by @Parcelize.
 */
package com.calverex.smart.ai.aiassistant.ui.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SceneData(
    val sceneId: String,
    val name: String,
    val icon: String,
    val type: Int,
    val enabled: Boolean,
    val valid: Boolean,
    val displayColor: String,
    val homeId: Long
) : Parcelable
