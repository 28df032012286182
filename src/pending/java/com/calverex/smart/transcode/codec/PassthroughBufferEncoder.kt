/*
 * Implements Encoder without encoding: bytes the caller writes into a frame come back out
 * unchanged as output. dequeueInputTag hands out a free frame and completeFrame flips its buffer
 * and queues its tag. dequeueReadyTag returns queued tags, and recycleFrame clears the buffer and
 * frees the frame. The first dequeueReadyTag call reports INFO_OUTPUT_FORMAT_CHANGED, so the
 * caller can read the format from setTargetFormat before any data. With two frames,
 * dequeueInputTag returns -1 until an output frame is recycled.
 */
package com.calverex.smart.transcode.codec

import android.media.MediaCodec
import android.media.MediaFormat
import android.view.Surface
import java.nio.Buffer
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * [Encoder] không encode — chuyển thẳng frame đầu vào sang output.
 */
class PassthroughBufferEncoder(inputBufferCapacity: Int) : Encoder {

    /**
     * getOutputFormat throws UninitializedPropertyAccessException if setTargetFormat has not been
     * called.
     */
    private lateinit var mediaFormat: MediaFormat
    /**
     * Two frames are made at construction. Frames move available → in use → filled → available;
     * only recycleFrame returns a frame to availableFrames.
     */
    private val availableFrames = LinkedBlockingQueue<Frame>()
    private val inUseFrames = ConcurrentHashMap<Int, Frame>()
    private val readyTags = LinkedBlockingQueue<Int>()
    private val filledFrames = ConcurrentHashMap<Int, Frame>()
    private var running = false
    /**
     * Starts false; the first dequeueReadyTag sets it and returns the format-change code, and
     * later calls return ready tags.
     */
    private var formatChangePending = false

    init {
        repeat(2) { tag ->
            availableFrames.add(Frame(tag, ByteBuffer.allocate(inputBufferCapacity), MediaCodec.BufferInfo()))
        }
    }

    override fun setTargetFormat(targetFormat: MediaFormat) {
        mediaFormat = targetFormat
    }

    override fun getName(): String {
        return "PassthroughEncoder"
    }

    override fun getInputSurface(): Surface? {
        return null // Không dùng surface
    }

    override fun getOutputFormat(): MediaFormat {
        return mediaFormat
    }

    override fun isRunning(): Boolean {
        return running
    }

    override fun start() {
        running = true
    }

    override fun stop() {
        running = false
    }

    override fun release() {
        availableFrames.clear()
        inUseFrames.clear()
        readyTags.clear()
        filledFrames.clear()
    }

    override fun dequeueInputTag(timeout: Long): Int {
        // The lock keeps firstOrNull and remove together, so two callers cannot take the same
        // frame.
        synchronized(this) {
            val frame = availableFrames.firstOrNull()
            return if (frame != null) {
                availableFrames.remove(frame)
                inUseFrames[frame.tag] = frame
                frame.tag
            } else {
                -1
            }
        }

    }

    override fun getInUseFrame(tag: Int): Frame? {
        return inUseFrames[tag]
    }

    override fun completeFrame(frame: Frame) {
        synchronized(this) {
            val buffer: Buffer? = frame.buffer
            // Flip sets limit to the written position and position to 0; after writing 100 bytes
            // the reader sees position 0, limit 100.
            buffer?.flip()
            inUseFrames.remove(frame.tag)
            filledFrames[frame.tag] = frame
            readyTags.add(frame.tag)
        }
    }

    override fun flush() {

    }

    override fun dequeueReadyTag(timeout: Long): Int {
        if (!formatChangePending) {
            formatChangePending = true
            return MediaCodec.INFO_OUTPUT_FORMAT_CHANGED
        }
        // The timeout is in microseconds; -1 means no frame completed in time.
        return readyTags.poll(timeout, TimeUnit.MICROSECONDS) ?: -1
    }

    override fun getFilledFrame(tag: Int): Frame? {
        return filledFrames[tag]
    }

    override fun recycleFrame(tag: Int) {
        synchronized(this) {
            val frame = filledFrames.remove(tag)
            if (frame != null) {
                val buffer: Buffer? = frame.buffer
                // Clear resets position to 0 and limit to capacity for the next write, without
                // erasing the bytes.
                buffer?.clear()
                availableFrames.add(frame)
            }
        }
    }
}
