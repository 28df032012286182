// Stand-in for the light home kit's room channels on ThingLiveBus.
package com.calverex.smart.homepage.light.room.dpc.event

import com.calverex.android.eventbus.LiveEvent

interface LightRoomEvent {
    /** A room fetch failed; the message is sent. */
    fun networkError(): LiveEvent<String>

    /** The user picked a room; its id is sent. */
    fun roomSelected(): LiveEvent<Long>
}
