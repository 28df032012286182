/*
 * Registers the playback callback that feeds the engine from playQueue, filling each requested
 * buffer of len bytes with queued chunks in their order.
 */
package com.calverex.smart.ai.audio.impl.output.tts

import com.calverex.smart.ai.audio.utils.AudioProcessorFactory
import com.calverex.smart.ai.audio.utils.ByteArrayPool
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.audioengine.callback.ThingPlayerListener
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit

fun SystemTtsPlayer.initTtsPlayer() {
        L.i(tag, "initTtsPlayer ")
        voiceDetector = AudioProcessorFactory.getProcessor()
        setPlaying(true)
        voiceDetector?.startPlayback(object : ThingPlayerListener {
            override fun onGetPlayerAudioData(byteBuf: ByteBuffer?, len: Int): Int {
                if (byteBuf == null || len <= 0) {
                    return 0
                }

                val tempData = ByteArrayPool.getInstance().obtain(len)
                var offset = 0
                var bytesToFill = len

                // The loop ends when playback stops, the buffer is full or the queue runs dry, so
                // a request may be served with fewer than len queued bytes.
                while (isPlaying() && bytesToFill > 0 && !playQueue.isEmpty()) {
                    val data = playQueue.poll(100, TimeUnit.MILLISECONDS)
                    data?.let {
                        val bytesToCopy = minOf(it.size, bytesToFill)
                        System.arraycopy(it, 0, tempData, offset, bytesToCopy)

                        offset += bytesToCopy
                        bytesToFill -= bytesToCopy

                        // A chunk longer than the space left is split: with len 640 and a
                        // 1000-byte chunk, 640 bytes are copied and the other 360 go back to the
                        // front, so the next request starts with them.
                        if (bytesToCopy < it.size) {
                            val remaining = it.copyOfRange(bytesToCopy, it.size)
                            playQueue.putFirst(remaining)
                        }
                    }
                }
                byteBuf.clear()
                byteBuf.put(tempData, 0, len)
                byteBuf.flip()
                ByteArrayPool.getInstance().recycle(tempData)
                return tempData.size
            }
        })
    }
