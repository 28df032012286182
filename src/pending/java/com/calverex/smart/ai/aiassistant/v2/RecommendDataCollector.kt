/*
 * Narrows recommend-data change events to the activity's current relation. While the collecting
 * scope is still active, each matching event asks the home view model to resync.
 */
package com.calverex.smart.ai.aiassistant.v2

import com.calverex.smart.ai.aiassistant.business.AIRecommendDataChange
import com.calverex.smart.android.common.utils.L
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

/** Handles emissions of the AI recommend data change flow. */
internal class RecommendDataCollector(
    private val activity: AIChatActivity,
    private val scope: CoroutineScope,
) {
    /** Handles a single recommend-data-change emission. */
    suspend fun onRecommendDataChange(event: AIRecommendDataChange) {
        L.i("AI_LOG_ai_stream_AIChatActivity", "AI recommend data update on collect.")
        // Compares the activity's relationTime, as a string, with the event's rId. Events for any
        // other relation are ignored without logging.
        if (activity.relationTime.toString().compareTo(event.rId) == 0) {
            if (scope.isActive) {
                L.i("AI_LOG_ai_stream_AIChatActivity", "relationId: ${event.rId} AI recommend data syncing...")
                activity.homeViewModel.syncRecommendData(true)
            } else {
                L.w("AI_LOG_ai_stream_AIChatActivity", "AIRecommendDataChangeFlow is not active.")
            }
        }
    }
}
