/*
 * One shared recorder keeps the time the tab was selected and, on unselect or through the destroy
 * hook that bind registers, sends the elapsed milliseconds as one stat event.
 */
package com.calverex.smart.intelligence_bridge.utils

import android.os.SystemClock
import androidx.fragment.app.Fragment
import com.calverex.smart.common.ktx.simpleDestroy
import com.calverex.smart.intelligence_bridge.stat.getStatService

/** Reports how long the smart tab stays selected, each time it is left or its page goes. */
class StatTabRecorder private constructor() {

    private var selectedAt = 0L

    fun bind(fragment: Fragment) {
        fragment.simpleDestroy { onUnselected() }
    }

    fun onSelected() {
        selectedAt = SystemClock.elapsedRealtime()
    }

    fun onUnselected() {
        // Zero means no open selection, so a second unselect, or a destroy after the tab was left,
        // reports nothing.
        if (selectedAt == 0L) {
            return
        }
        val duration = SystemClock.elapsedRealtime() - selectedAt
        selectedAt = 0L
        getStatService()?.event("thing_smart_tab_duration", mapOf("duration" to duration.toString()))
    }

    companion object {
        private val INSTANCE = StatTabRecorder()

        fun getInstance(): StatTabRecorder = INSTANCE
    }
}
