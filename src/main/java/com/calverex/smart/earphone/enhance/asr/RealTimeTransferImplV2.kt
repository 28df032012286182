/*
 * Opens one AI stream session and event per requestId and feeds it that segment's audio. startAsr
 * registers a Segment and starts the session on an IO coroutine, pushAudio sends frames or buffers
 * them, and endSession closes the event. Stream text updates the segment's RealTimeTransferStatus
 * for onStatus, and stream audio goes to the TTSListener. Each Segment's lock orders the flush of
 * buffered frames against new frames and against an endSession that comes early.
 */
package com.calverex.smart.earphone.enhance.asr

import com.calverex.sdk.aistream.EventStartCallback
import com.calverex.sdk.aistream.StreamResultCallback
import com.calverex.sdk.aistream.ThingAiStreamListener
import com.calverex.smart.android.aistream.data.StreamAudio
import com.calverex.smart.android.aistream.data.StreamText
import com.calverex.smart.earphone.enhance.aistream.ThingAiStreamManager
import com.calverex.smart.earphone.enhance.api.bean.AudioOutputType
import com.calverex.smart.earphone.enhance.api.bean.RealTimeTransferStatus
import com.calverex.smart.earphone.enhance.api.bean.RecordParamsV2
import com.calverex.smart.earphone.enhance.asr.bean.ManagerContext
import com.calverex.smart.earphone.enhance.listener.IRecordExecutorListener
import com.calverex.smart.earphone.enhance.manager.bean.AsrParam
import com.calverex.smart.earphone.enhance.utils.Logger
import com.calverex.smart.sdk.api.IResultCallback
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Real-time transcription of the speech segments of a recording over the AI stream: one stream
 * event per segment, its audio pushed as it comes and its text handed to the listener.
 */
class RealTimeTransferImplV2(private val listener: TTSListener) {

    interface TTSListener : IRecordExecutorListener {
        fun onTtsData(requestId: String, tag: Int, ttsData: ByteArray)
    }

    /**
     * sessionId and eventId stay null until the stream start returns, and pending holds the frames
     * pushed before then; these fields and ended are only written under this object's lock.
     */
    private class Segment(val tag: Int, val status: RealTimeTransferStatus, val onStatus: (RealTimeTransferStatus) -> Unit) {
        var sessionId: String? = null
        var eventId: String? = null
        var ended = false
        val pending = ArrayList<ByteArray>()
    }

    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val segments = ConcurrentHashMap<String, Segment>()
    private val asrIds = ConcurrentHashMap<String, Int>()
    private val asrIndex = AtomicInteger(0)

    fun getAsrId(requestId: String): Int = asrIds[requestId] ?: 0

    fun startAsr(
        deviceId: String,
        recordId: String,
        requestId: String,
        recordParams: RecordParamsV2,
        sampleRate: Int,
        channel: Int,
        fileName: String,
        offset: Int,
        tag: Int,
        connectType: AudioOutputType,
        asrParam: AsrParam,
        callback: IResultCallback,
        onStatus: (RealTimeTransferStatus) -> Unit,
    ) {
        // asr ids count from 1 and are never removed: requests a then b get 1 and 2, a started
        // again keeps 1, and an unknown id reads 0.
        asrIds.getOrPut(requestId) { asrIndex.incrementAndGet() }
        val status = RealTimeTransferStatus().apply {
            this.recordId = recordId
            this.deviceId = deviceId
            this.requestId = requestId
            this.asrId = getAsrId(requestId).toLong()
            this.beginOffset = offset.toLong()
        }
        val segment = Segment(tag, status, onStatus)
        // The segment is registered before the coroutine launches, so early pushAudio calls find
        // it and buffer their frames; starting the same requestId again replaces the earlier
        // Segment.
        segments[requestId] = segment
        val context = ManagerContext(
            deviceId = deviceId,
            audioTag = tag,
            requestId = asrParam.requestId,
            agentId = recordParams.agentId ?: "",
            originalLanguage = recordParams.originalLanguage ?: "",
            targetLanguage = recordParams.targetLanguage ?: "",
            ttsDisable = !recordParams.needTts,
            autoRecognize = recordParams.needAutoRecognize,
            ext = mapOf(
                "recordId" to recordId,
                "needTranslate" to recordParams.needTranslate,
                "sampleRate" to sampleRate,
                "channel" to channel,
                "fileName" to fileName,
            )
        )
        val streamListener = object : ThingAiStreamListener {
            // Each text result overwrites the previous one and sets phase 1; onStatus always gets
            // this same instance, so a reference the caller keeps changes later.
            override fun onTextReceived(data: StreamText) {
                status.text = data.text
                status.phase = 1
                onStatus(status)
            }

            override fun onAudioReceived(data: StreamAudio) {
                data.payload?.let { listener.onTtsData(requestId, tag, it) }
            }
        }
        scope.launch {
            try {
                val (sessionId, eventId) = ThingAiStreamManager.startSessionAndEventForTask(
                    context, deviceId, tag, streamListener, 0L, null, false,
                    true, recordParams.needTts, false, false, recordParams.needTranslate,
                    object : EventStartCallback {}
                )
                // A missing id counts as a failure: the segment and its buffered frames are
                // dropped and the caller gets error 10001.
                if (sessionId == null || eventId == null) {
                    segments.remove(requestId)
                    callback.onError("10001", "asr session start failed")
                    return@launch
                }
                // This block takes the same lock as pushAudio and endSession. No frame is sent
                // ahead of older buffered ones, and an endSession that ran before the ids were set
                // is seen here through ended.
                val ended = synchronized(segment) {
                    segment.sessionId = sessionId
                    segment.eventId = eventId
                    segment.pending.forEach { send(segment, it) }
                    segment.pending.clear()
                    segment.ended
                }
                listener.onAsrStarted(requestId, tag)
                callback.onSuccess()
                // That endSession found no session yet and left sending the end to this path.
                if (ended) sendEnd(requestId, segment)
            } catch (e: Exception) {
                Logger.error(TAG, "startAsr $requestId: ${e.message}")
                segments.remove(requestId)
                callback.onError("10001", e.message)
            }
        }
    }

    fun pushAudio(requestId: String, data: ByteArray) {
        // Frames for ids that were never started, have ended, failed or were cleared are dropped.
        val segment = segments[requestId] ?: return
        synchronized(segment) {
            if (segment.sessionId == null) {
                segment.pending.add(data)
            } else {
                send(segment, data)
            }
        }
    }

    fun endSession(requestId: String) {
        val segment = segments.remove(requestId) ?: return
        // Under the lock, either the session already exists and the end is sent here, or ended
        // makes the start coroutine send it.
        val started = synchronized(segment) {
            segment.ended = true
            segment.sessionId != null
        }
        if (started) sendEnd(requestId, segment)
    }

    /**
     * Only success is handled: phase becomes 2, onStatus gets the status, and the listener is told
     * that the segment finished.
     */
    private fun sendEnd(requestId: String, segment: Segment) {
        ThingAiStreamManager.sendEventEnd(segment.sessionId, segment.eventId, object : StreamResultCallback {
            override fun onSuccess() {
                segment.status.phase = 2
                segment.onStatus(segment.status)
                listener.onAsrFinished(requestId, segment.tag)
            }
        })
    }

    /**
     * Drops all segments without sending event ends or resetting asr ids; start coroutines already
     * running keep their Segment and carry on.
     */
    fun clear() {
        segments.clear()
    }

    private fun send(segment: Segment, data: ByteArray) {
        val audio = StreamAudio().apply {
            payload = data
            sampleRate = 16000
        }
        ThingAiStreamManager.sendAudioData(segment.sessionId, audio, object : StreamResultCallback {})
    }

    companion object {
        private const val TAG = "RealTimeTransferImplV2"
    }
}
