package com.zenlanex.smart.gzlminiapp.core.track

/**
 * The clock a tracker times its steps with.
 */
interface TrackClock {
    fun currentTimeMillis(): Long

    fun elapsedTimeMillis(): Long
}
