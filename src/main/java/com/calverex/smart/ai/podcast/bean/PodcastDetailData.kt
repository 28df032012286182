package com.calverex.smart.ai.podcast.bean

/**
 * Equality compares all eight fields, including the raw Int codes state and expireState.
 */
data class PodcastDetailData(
    val podcastId: String,         // Podcast ID
    val trackName: String,         // Title
    val generateTime: Long,        // Generation time
    val duration: Long,            // Duration
    val albumCoverUrl: String,     // Cover art URL
    val instanceId: String,        // Instance ID
    val state: Int,
    val expireState: Int,
)
