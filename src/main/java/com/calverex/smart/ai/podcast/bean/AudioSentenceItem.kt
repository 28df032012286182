/*
 * A sentence with its begin and end times held as strings.
 */
package com.calverex.smart.ai.podcast.bean

data class AudioSentenceItem(
    val item: String,
    val begin_time: String,
    val end_time: String
)
