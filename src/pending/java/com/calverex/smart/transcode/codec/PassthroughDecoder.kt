/*
 * Implements Decoder without decoding: the frame the caller fills is returned unchanged as output.
 * The two frames made at construction cycle through dequeueInputTag, completeFrame,
 * dequeueReadyTag with getOutputFrame, and releaseOutput. Ready tags come out in the order the
 * frames were completed. Timeout arguments are ignored and no format-change code is ever returned.
 */
package com.calverex.smart.transcode.codec

import android.media.MediaCodec
import android.media.MediaFormat
import android.view.Surface
import java.nio.ByteBuffer

/**
 * [Decoder] không decode — copy thẳng frame input sang output mà không xử lý.
 */
class PassthroughDecoder(inputBufferCapacity: Int) : Decoder {

    /**
     * getOutputFormat throws UninitializedPropertyAccessException until configure has run.
     */
    private lateinit var mediaFormat: MediaFormat
    private var surface: Surface? = null
    /**
     * Two frames are made at construction. Frames move available → in use → output → available;
     * releaseOutput is the only place that returns a frame to availableFrames.
     */
    private val availableFrames = mutableSetOf<Frame>()
    private val inUseFrames = mutableMapOf<Int, Frame>()
    private val outputFrames = mutableMapOf<Int, Frame>()
    private val readyTags = mutableListOf<Int>()
    private var running = false

    init {
        repeat(2) { tag ->
            availableFrames.add(Frame(tag, ByteBuffer.allocate(inputBufferCapacity), MediaCodec.BufferInfo()))
        }
    }

    override fun configure(
        mediaFormat: MediaFormat,
        surface: Surface?
    ) {
        this.mediaFormat = mediaFormat
        this.surface = surface

    }

    override fun start() {
        running = true
    }

    override fun stop() {
        running = false
    }

    override fun release() {

    }

    override fun dequeueInputTag(timeout: Long): Int {
        // mutableSetOf keeps insertion order, so the frame freed longest ago is handed out first.
        val frame = availableFrames.firstOrNull()
        return if (frame != null) {
            availableFrames.remove(frame)
            inUseFrames[frame.tag] = frame
            frame.tag
        } else {
            -1
        }
    }

    override fun completeFrame(frame: Frame) {
        inUseFrames.remove(frame.tag)
        readyTags.add(frame.tag)
        outputFrames[frame.tag] = frame
    }

    override fun dequeueReadyTag(timeout: Long): Int {
        // Returns the oldest completed tag, or -1 at once when none is ready.
        return if (readyTags.isNotEmpty()) readyTags.removeAt(0) else -1
    }

    override fun getOutputFrame(tag: Int): Frame? {
        return outputFrames[tag]
    }

    override fun getInUseFrame(tag: Int): Frame? {
        return inUseFrames[tag]
    }

    override fun releaseOutput(tag: Int, render: Boolean) {
        val surface = this.surface
        if (surface != null && render) {
            // lockCanvas(null) locks the whole surface, and the canvas is posted back without
            // drawing on it.
            surface.unlockCanvasAndPost(surface.lockCanvas(null))
        }
        // Only a tag still held as output returns its frame, so releasing the same tag twice frees
        // it once.
        val frame = outputFrames.remove(tag)
        if (frame != null) {
            availableFrames.add(frame)
        }
    }

    override fun getName(): String {
        return "PassthroughDecoder"
    }

    override fun isRunning(): Boolean {
        return running
    }

    override fun getOutputFormat(): MediaFormat {
        return mediaFormat
    }
}
