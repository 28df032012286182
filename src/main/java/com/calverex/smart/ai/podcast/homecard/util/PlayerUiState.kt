/*
 * Lists the podcast player's UI states and converts raw playback state integers into them.
 */
package com.calverex.smart.ai.podcast.homecard.util

import com.calverex.smart.ai.podcast.api.data.AIPodcastPlaybackState

enum class PlayerUiState {
    INITIAL,
    PROGRESSUPDATE,
    BUFFERING,
    PREPARED,
    PLAYING,
    PAUSED,
    COMPLETED,
    ERROR;

    companion object {
        /**
         * IDLE becomes INITIAL, and any value without a match returns null. PROGRESSUPDATE,
         * BUFFERING and PREPARED are never produced here.
         */
        fun fromPlaybackState(state: Int): PlayerUiState? {
            return when (AIPodcastPlaybackState.Companion.fromValue(state)) {
                AIPodcastPlaybackState.PLAYING -> PLAYING
                AIPodcastPlaybackState.PAUSED -> PAUSED
                AIPodcastPlaybackState.ERROR -> ERROR
                AIPodcastPlaybackState.COMPLETED -> COMPLETED
                AIPodcastPlaybackState.IDLE -> INITIAL
                else -> null
            }
        }
    }
}
