/*
 * Saves attachment images in a child coroutine and waits for the result. The save key joins
 * eventId, sessionId and the current user's uid with '#'. A thrown Exception is logged and Unit is
 * returned in its place.
 */
package com.calverex.smart.ai.aiassistant.util

import com.calverex.smart.ai.aiassistant.ui.data.AttachmentMessage
import com.calverex.smart.ai.aiassistant.util.event.AiStreamEvent
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.home.sdk.ThingHomeSdk
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.saveAiImage(
    eventId: String,
    sessionId: String,
    imageOnly: List<AttachmentMessage>
): Any {
    val deferred =
        async { AiStreamEvent.saveImages("$eventId#$sessionId#${ThingHomeSdk.getUserInstance().user?.uid}", ArrayList(imageOnly)) }
    return try {
        deferred.await()
    } catch (e: Exception) {
        L.e("AiStreamManagerUtil", "saveAiImage error " + e)
        Unit
    }
}
