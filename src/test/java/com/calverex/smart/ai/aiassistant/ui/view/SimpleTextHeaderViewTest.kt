/*
 * Drives a SmartPullRefreshLayout that holds a SimpleTextHeaderView with synthetic touch events,
 * and checks that the header's state and views follow the pull. A short drag gives PULLING. A long
 * drag gives RELEASE_READY with the arrow turned 180 degrees. Lifting the finger refreshes once
 * and shows the progress in place of the arrow. finishRefresh(true) then returns the header to
 * IDLE with the arrow reset.
 */
package com.calverex.smart.ai.aiassistant.ui.view

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.ui.view.SmartPullRefreshLayout.PullState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SimpleTextHeaderViewTest {

    /** Pulled past the trigger the header's arrow turns, let go it shows the progress and the layout refreshes, and a finished refresh brings the arrow back. */
    @Test
    fun theHeaderFollowsAPullToRefresh() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val layout = SmartPullRefreshLayout(activity)
        val header = SimpleTextHeaderView(activity)
        layout.setContentView(TextView(activity))
        layout.setHeaderView(header)
        var refreshes = 0
        layout.setOnRefreshListener { refreshes++ }
        activity.setContentView(layout)
        // Idling lets the layout pass run, so the header has a size before any touch arrives.
        ShadowLooper.idleMainLooper()
        val arrow = header.findViewById<View>(R.id.iv_arrow_down)
        val progress = header.findViewById<View>(R.id.progress)

        // Every event is made at time 0 and x 100; only y changes. The move from 10 to 60 only
        // reaches PULLING, and the move to 400 passes the release point.
        fun touch(action: Int, y: Float) =
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, y, 0))
        touch(MotionEvent.ACTION_DOWN, 10f)
        touch(MotionEvent.ACTION_MOVE, 60f)
        assertEquals(PullState.PULLING, header.currentState)
        touch(MotionEvent.ACTION_MOVE, 400f)
        ShadowLooper.idleMainLooper()
        assertEquals(PullState.RELEASE_READY, header.currentState)
        assertEquals(180f, arrow.rotation)
        // firstExtraView is hidden while the header is ready to release; the !! fails if the
        // header has no such view.
        assertEquals(View.GONE, header.firstExtraView!!.visibility)

        touch(MotionEvent.ACTION_UP, 400f)
        // The listener has already run on the up event itself, before any looper idling.
        assertEquals(1, refreshes)
        assertEquals(PullState.REFRESHING, header.currentState)
        assertEquals(View.GONE, arrow.visibility)
        assertEquals(View.VISIBLE, progress.visibility)

        layout.finishRefresh(true)
        // Idling lets the reset that follows finishRefresh run before the views are checked.
        ShadowLooper.idleMainLooper()
        assertEquals(PullState.IDLE, header.currentState)
        assertEquals(View.VISIBLE, arrow.visibility)
        assertEquals(0f, arrow.rotation)
        assertEquals(View.GONE, progress.visibility)
    }
}
