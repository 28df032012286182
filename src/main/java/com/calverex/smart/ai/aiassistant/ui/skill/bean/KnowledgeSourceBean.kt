package com.calverex.smart.ai.aiassistant.ui.skill.bean

import android.os.Parcelable
import androidx.annotation.Keep
import com.calverex.smart.ai.aiassistant.ui.data.Bean
import kotlinx.parcelize.Parcelize

/**
 * The documents an answer drew on.
 */
@Keep
@Parcelize
data class KnowledgeSourceBean(
    val data: List<Bean>? = null
) : Parcelable
