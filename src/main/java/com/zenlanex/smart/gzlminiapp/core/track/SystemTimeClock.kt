/*
 * Implements TrackClock, with both readings taken from System.currentTimeMillis().
 */
package com.zenlanex.smart.gzlminiapp.core.track

class SystemTimeClock : TrackClock {

    override fun currentTimeMillis(): Long = System.currentTimeMillis()

    override fun elapsedTimeMillis(): Long = System.currentTimeMillis()
}
