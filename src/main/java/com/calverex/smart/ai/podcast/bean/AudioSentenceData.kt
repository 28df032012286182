/*
 * One page of sentence items, with page number, size and total.
 */
package com.calverex.smart.ai.podcast.bean

data class AudioSentenceData(
    val pageNo: Int,
    val pageSize: Int,
    val total: Int,
    val list: List<AudioSentenceItem>
)
