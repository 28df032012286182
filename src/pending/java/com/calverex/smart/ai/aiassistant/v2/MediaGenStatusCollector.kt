/*
 * Forwards each media generation status update from a flow to the activity's dialog container,
 * which updates the matching card. emit simply delegates to onStatusUpdate.
 */
package com.calverex.smart.ai.aiassistant.v2

import com.calverex.smart.ai.aiassistant.business.MediaGenStatusUpdate
import kotlinx.coroutines.flow.FlowCollector

internal class MediaGenStatusCollector(private val activity: AIChatActivity) :
    FlowCollector<MediaGenStatusUpdate> {

    override suspend fun emit(value: MediaGenStatusUpdate) {
        onStatusUpdate(value)
    }

    suspend fun onStatusUpdate(update: MediaGenStatusUpdate) {
        activity.binding.aiHomeDialogContainer.updateMediaGenCard(update)
    }
}
