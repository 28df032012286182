/*
 * Maps playback states to integer codes; fromValue scans values() in order and returns null when
 * no state carries the given code.
 */
package com.calverex.smart.ai.podcast.api.data

/**
 * AI podcast player playback state.
 */
enum class AIPodcastPlaybackState(val value: Int) {

    IDLE(-1),
    BUFFERING(0),
    PLAYING(1),
    PAUSED(2),
    ERROR(3),
    COMPLETED(4),
    UNEXPECTED(-10000)
    ;

    companion object {

        /**
         * For example, fromValue(2) yields PAUSED, while fromValue(5) matches nothing and yields
         * null.
         */
        fun fromValue(value: Int): AIPodcastPlaybackState? {
            for (state in values()) {
                if (state.value == value) {
                    return state
                }
            }
            return null
        }
    }
}
