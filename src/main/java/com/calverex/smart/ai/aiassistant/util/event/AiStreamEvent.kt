/*
 * Turns the callback calls of an AI stream into suspending functions. Each call suspends until its
 * callback answers. Starting an event returns the new event id, and the other calls return Unit.
 * Any error is thrown as EventStartException with the stream's code and message. A callback that
 * arrives after the coroutine has resumed or been cancelled is dropped.
 */
package com.calverex.smart.ai.aiassistant.util.event

import com.calverex.sdk.aistream.EventStartCallback
import com.calverex.sdk.aistream.IThingAiStream
import com.calverex.sdk.aistream.StreamResultCallback
import com.calverex.sdk.aistream.bean.RecordParams
import com.calverex.sdk.aistream.helper.EventStartOptions
import com.calverex.smart.ai.aiassistant.ui.data.ChatMessage
import com.calverex.smart.android.aistream.data.StreamText
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * The stream calls of a chat as suspending calls; a failed call throws EventStartException.
 */
object AiStreamEvent {

    /**
     * Cancelling the caller does not cancel the stream request, because no cancellation handler is
     * installed; only the late callback is ignored.
     */
    suspend fun startEvent(stream: IThingAiStream, options: EventStartOptions): String =
        suspendCancellableCoroutine { cont ->
            stream.sendEventStart(options, object : EventStartCallback {
                override fun onSuccess(eventId: String) {
                    // The isActive check stops a repeated callback from resuming the continuation
                    // a second time, which would throw.
                    if (cont.isActive) cont.resume(eventId)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    if (cont.isActive) cont.resumeWithException(EventStartException(errorCode, errorMessage))
                }
            })
        }

    /**
     * The message's whole content goes out as one text packet tagged with the session.
     */
    suspend fun sendText(stream: IThingAiStream, sessionId: String, message: ChatMessage) = call { cb ->
        val text = StreamText().apply {
            this.sessionId = sessionId
            this.text = message.content
        }
        stream.sendTextData(sessionId, text, cb)
    }

    suspend fun endEvent(stream: IThingAiStream, eventId: String, sessionId: String) = call { cb ->
        stream.sendEventEnd(eventId, sessionId, emptyMap(), cb)
    }

    suspend fun sendChatBreak(stream: IThingAiStream, eventId: String, sessionId: String) = call { cb ->
        stream.sendEventChatBreak(eventId, sessionId, emptyMap(), true, cb)
    }

    suspend fun startAudioRecord(stream: IThingAiStream, sessionId: String, params: RecordParams) = call { cb ->
        stream.startRecordAndSendAudioData(sessionId, params, cb)
    }

    suspend fun stopAudioRecord(stream: IThingAiStream, sessionId: String) = call { cb ->
        stream.stopRecordAndSendAudioData(sessionId, cb)
    }

    /**
     * This bridge is shared by every Unit call. The block issues the request with the given
     * callback, and that callback's success or error decides how the coroutine resumes.
     */
    private suspend fun call(block: (StreamResultCallback) -> Unit): Unit =
        suspendCancellableCoroutine { cont ->
            block(object : StreamResultCallback {
                override fun onSuccess() {
                    if (cont.isActive) cont.resume(Unit)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    if (cont.isActive) cont.resumeWithException(EventStartException(errorCode, errorMessage))
                }
            })
        }
}
