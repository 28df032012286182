/*
 * One recommended query: its text, rank, skill, topic code and draft text.
 */
package com.calverex.smart.ai.aiassistant.ui.data

import androidx.annotation.Keep

@Keep
data class RecommendItem(
    val text: String,
    val rank: Int,
    val skillName: String,
    val topicCode: String,
    val draftText: String,
)
