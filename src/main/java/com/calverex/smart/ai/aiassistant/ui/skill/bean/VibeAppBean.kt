package com.calverex.smart.ai.aiassistant.ui.skill.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * An app the assistant made: its name and the link that opens it (the app's address rides in
 * the link's "url" parameter).
 */
@Parcelize
data class VibeAppBean(
    var title: String? = null,
    var link: String? = null,
) : Parcelable
