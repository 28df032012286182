/*
 * Checks two things on one ChatMessage. First, the shared EventDurationTracker reports a measured
 * duration only for the event that was started, and only once. Second, the message survives a
 * Parcel round trip with its like status intact.
 */
package com.calverex.smart.ai.aiassistant.track

import android.os.Parcel
import com.calverex.smart.ai.aiassistant.ui.data.ChatMessage
import com.calverex.smart.ai.aiassistant.ui.data.LikeStatus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventDurationTrackerTest {

    @Test
    fun firstTextOfTheStartedEventIsMeasuredOnce() {
        val measured = mutableListOf<String>()
        val listener = object : EventDurationTracker.OnTrackDurationListener {
            override fun onTextStarted(eventId: String, startTime: Long) = Unit
            override fun onTextDurationMeasured(eventId: String, endTime: Long, duration: Long) {
                measured += eventId
            }
        }
        // The listener is registered on a global object. It is removed before the assertion runs,
        // so a failing check cannot leave it attached for later tests.
        EventDurationTracker.addListener(listener)
        val message = ChatMessage("hi", isLeft = false, eventId = "e1", likeStatus = LikeStatus.DISLIKE)
        EventDurationTracker.startTextEvent("e1", message)
        // Event e2 was never started, so this text must not reach the listener.
        EventDurationTracker.onTextReceived("e2", "other")
        // Of the three texts for e1, the listener must hear exactly one. The list therefore ends
        // as ["e1"], whichever of them is counted.
        EventDurationTracker.onTextReceived("e1", "")
        EventDurationTracker.onTextReceived("e1", "reply")
        EventDurationTracker.onTextReceived("e1", "more")
        EventDurationTracker.removeListener(listener)
        assertEquals(listOf("e1"), measured)

        val parcel = Parcel.obtain()
        message.writeToParcel(parcel, 0)
        // Writing leaves the parcel's position at the end, so it is rewound before reading.
        parcel.setDataPosition(0)
        val restored = ChatMessage.createFromParcel(parcel)
        // The expected copy has userDataBuilder set to null, so that field is not expected back
        // from the parcel.
        assertEquals(message.copy(userDataBuilder = null), restored)
        assertEquals(LikeStatus.DISLIKE, restored.likeStatus)
    }
}
