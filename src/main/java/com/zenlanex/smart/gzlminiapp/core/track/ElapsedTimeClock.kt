package com.zenlanex.smart.gzlminiapp.core.track

import android.os.SystemClock

/**
 * Wall time for timestamps, time since boot for durations, so a clock change does not skew them.
 */
class ElapsedTimeClock : TrackClock {
    override fun currentTimeMillis(): Long = System.currentTimeMillis()

    override fun elapsedTimeMillis(): Long = SystemClock.elapsedRealtime()
}
