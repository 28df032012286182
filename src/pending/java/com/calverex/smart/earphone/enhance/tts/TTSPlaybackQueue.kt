/*
 * Collects text-to-speech audio per request id, decodes MP3 bytes, slices them into chunks, and
 * hands finished requests one at a time to requestProcessor. Work flows through commandChannel,
 * which a single coroutine started in init drains in order, so requestQueue, isPlaying and
 * pendingData are changed by one command at a time. Append finds or creates a request and decodes
 * data into it. NotifyStop marks it finished, tries to start playback and writes its chunks to a
 * PCM file. When requestProcessor returns, NotifyPlaybackComplete clears isPlaying and starts the
 * next finished request.
 */
package com.calverex.smart.earphone.enhance.tts

import com.calverex.smart.ai.audio.utils.ByteArrayPool
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.common.api.AbsWearCommonService
import com.calverex.smart.earphone.enhance.common.api.FileType
import com.calverex.smart.earphone.enhance.common.api.IWearFile
import com.calverex.smart.earphone.enhance.common.api.InputFormat
import com.calverex.smart.earphone.enhance.utils.Logger
import com.calverex.smart.earphone.enhance.utils.concat
import com.calverex.smart.earphone.enhance.utils.convertPcm
import com.calverex.smart.mp3codec.ThingMP3CodecManager
import com.calverex.smart.mp3codec.api.ThingMP3DecoderInterface
import com.calverex.smart.oggpacker.api.ThingOpusUnPackerInterface
import java.io.ByteArrayOutputStream
import java.util.LinkedList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TTSPlaybackQueue(private val requestProcessor: suspend (TTSRequest) -> Unit) {
    sealed class PlaybackCommand {
        data class Append(val requestId: String, val data: ByteArray) : PlaybackCommand()

        data class NotifyStop(val requestId: String) : PlaybackCommand()

        object Clear : PlaybackCommand()
        object NotifyPlaybackComplete : PlaybackCommand()
    }

    private var logTag = this::class.java.simpleName
    private val scope = CoroutineScope(Dispatchers.b())
    /**
     * Ordered oldest first; playback and overflow eviction both depend on this order.
     */
    private val requestQueue = LinkedList<TTSRequest>()
    /**
     * Created with no capacity argument, so each send suspends until the command loop receives it.
     */
    private val commandChannel = Channel<PlaybackCommand>()

    private var isPlaying = false
    private var maxQueueSize = FBPUtils.TTS_TASK_QUEUE_MAX_SIZE.value
    private var sampleRate: Long = 0

    private var chunkSize = 0
    /**
     * Holds leftover bytes shorter than chunkSize until the next call; this one field is shared by
     * all requests.
     */
    private var pendingData: ByteArray? = null

    private var decoderState = 0
    /**
     * Created and initialised when the queue is constructed, and reused across all requests.
     */
    private var mp3Decoder: ThingMP3DecoderInterface? = ThingMP3CodecManager.createMP3Decoder().apply { initialize() }
    private var opusUnpacker: ThingOpusUnPackerInterface? = null

    /**
     * Decodes the incoming bytes, then, only when opusUnpacker is set, cuts the result into
     * chunkSize pieces that are stored on the request.
     */
    private suspend fun onReceiveAudioData(request: TTSRequest, originData: ByteArray) =
        withContext(Dispatchers.a()) {
            val data = decodeMp3(originData)
            try {
                opusUnpacker?.run {
                    // On first use there is no carried remainder, so start from an empty array.
                    val requestPendingData = pendingData ?: ByteArray(0).apply {
                        pendingData = this
                    }
                    // Split into fixed-size chunks; the leftover bytes wait for the next call.
                    val combinedData = requestPendingData concat data
                    var processedLength = 0
                    // For example, with chunkSize 4, 3 pending bytes plus 10 new bytes give 13:
                    // three chunks use 12 bytes and 1 byte is carried.
                    while (processedLength + chunkSize <= combinedData.size) {
                        val audioChunk = ByteArrayPool.getInstance().obtain(chunkSize)
                        System.arraycopy(
                            combinedData, processedLength, audioChunk, 0, chunkSize
                        )
                        // The raw chunk goes into pcmChunks and its converted form into
                        // convertedChunks, so both lists grow in step.
                        val samplePcm = audioChunk convertPcm sampleRate
                        request.convertedChunks.add(samplePcm)
                        request.pcmChunks.add(audioChunk)
                        processedLength += chunkSize
                    }

                    val remainingSize = combinedData.size - processedLength
                    pendingData = if (remainingSize > 0) {
                        val remaining = ByteArray(remainingSize)
                        System.arraycopy(
                            combinedData, processedLength, remaining, 0, remainingSize
                        )
                        remaining
                    } else {
                        ByteArray(0)
                    }
                    // The whole decoded buffer is kept as well, whether or not it filled a chunk.
                    request.decodedData.add(data)

                }
            } catch (e: Exception) {
                Logger.e(logTag, "onReceiveAudioData error e:" + e.message)
                e.printStackTrace()
            }
        }

    /**
     * Looked up once, on first use, from the wear common service.
     */
    private val fileHandle: IWearFile? by lazy {
        (MicroContext.findServiceByName(
            AbsWearCommonService::class.java.name
        ) as AbsWearCommonService).getWearFile()
    }

    init {
        // Commands are handled one at a time, in the order they were sent.
        scope.launch {
            for (command in commandChannel) {
                when (command) {
                    is PlaybackCommand.Append -> {
                        appendAudioData(command.requestId, command.data)
                    }
                    is PlaybackCommand.NotifyStop -> {
                        handleNotifyStop(command.requestId)
                    }
                    is PlaybackCommand.Clear -> {
                        clear()
                    }
                    is PlaybackCommand.NotifyPlaybackComplete -> {
                        resumePlayback()
                    }
                }
            }
        }
    }

    /**
     * If the id is unknown, it adds a new request, first evicting the oldest entry when the queue
     * is at maxQueueSize. That entry is evicted even if it is finished and waiting to play.
     */
    private suspend fun appendAudioData(requestId: String, audioData: ByteArray) {
        val request = requestQueue.find { it.requestId == requestId }
        if (request == null) {
            if (requestQueue.size >= maxQueueSize) {
                requestQueue.removeFirst()
            }
            val newRequest = TTSRequest(requestId)
            requestQueue.add(newRequest)

        }
        // A newly created request was just appended, so it is requestQueue.last.
        onReceiveAudioData(request ?: requestQueue.last, audioData)
    }

    private fun clear() {
        requestQueue.clear()
        isPlaying = false

    }

    /**
     * Unknown ids are ignored. Otherwise the request becomes eligible for playback, and its raw
     * chunks are written to a PCM file in a separate coroutine.
     */
    private suspend fun handleNotifyStop(requestId: String) {
        val request = requestQueue.find { it.requestId == requestId } ?: return
        request.isFinished = true
        tryStartPlayback()
        CoroutineScope(Dispatchers.b()).launch {
            fileHandle?.createFile(FileType.PCM, fileName = "tts_$requestId", fileId = requestId)?.let { path ->
                request.pcmChunks.forEach {
                    fileHandle?.writeData(FileType.PCM, path, it, InputFormat.PCM)
                }
                fileHandle?.closeFile(FileType.PCM, path)
            }
        }

    }

    private suspend fun resumePlayback() {
        isPlaying = false
        tryStartPlayback()
    }

    /**
     * Feeds the decoder 64-byte slices and joins any non-empty output. For example, 150 bytes are
     * fed as 64, 64 and 22. A slice that throws is skipped. The loop stops early when decoderState
     * is -1.
     */
    private fun decodeMp3(mp3: ByteArray): ByteArray {
        val outputStream = ByteArrayOutputStream()
        var buffOffset = 0
        val maxLength = 64
        while (buffOffset < mp3.size && decoderState != -1) {
            val segmentLength = minOf(maxLength, mp3.size - buffOffset)
            val frame = mp3.copyOfRange(buffOffset, buffOffset + segmentLength)
            try {
                val parameter = mp3Decoder?.decodeData(frame, frame.size)
                if (parameter?.packetData != null && parameter.packetData.isNotEmpty()) {
                    outputStream.write(parameter.packetData)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            buffOffset += segmentLength
        }
        return outputStream.toByteArray()
    }

    /**
     * Plays the first finished request, which is not necessarily the head. For example, with [A
     * unfinished, B finished], B plays and A stays.
     */
    private suspend fun tryStartPlayback() {
        if (isPlaying || requestQueue.isEmpty()) return

        val nextRequestIndex = requestQueue.indexOfFirst { it.isFinished }
        if (nextRequestIndex == -1) return

        val nextRequest = requestQueue.removeAt(nextRequestIndex)
        // Set before launching, so later calls return early until completion arrives.
        isPlaying = true

        scope.launch {
            requestProcessor(nextRequest)
            // Completion is sent through the channel so that resumePlayback runs on the command
            // loop rather than in this coroutine.
            commandChannel.send(PlaybackCommand.NotifyPlaybackComplete)
        }
    }
}
