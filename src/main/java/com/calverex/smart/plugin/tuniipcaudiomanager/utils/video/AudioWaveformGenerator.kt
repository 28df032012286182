/*
 * Turns an audio file into a fixed-length list of loudness levels between 0 and 1 for drawing a
 * waveform. It runs on the IO dispatcher and opens the file with MediaExtractor. It picks the
 * first track whose MIME type starts with audio/ and reads every sample buffer of that track as
 * little-endian 16-bit values. It then splits those values into equal chunks and takes each
 * chunk's root mean square. Any exception is printed and swallowed, and if no levels were produced
 * the result is a flat list of 0.3 values of the requested length.
 */
package com.calverex.smart.plugin.tuniipcaudiomanager.utils.video

import android.media.MediaExtractor
import android.media.MediaFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

/**
 * 音频波形生成器，提供辅助函数
 */
object AudioWaveformGenerator {

    /**
     * 生成音频波形数据
     * @param audioFile 音频文件
     * @param samples 采样点数量
     * @return 波形数据（0-1之间的数值）
     */
    suspend fun generateWaveform(audioFile: File, samples: Int): List<Float> = withContext(Dispatchers.IO) {
        // The extractor is released in the finally block on every path, including the early return
        // when no audio track exists.
        val extractor = MediaExtractor()
        val waveform = mutableListOf<Float>()

        try {
            extractor.setDataSource(audioFile.absolutePath)

            // 找到音频轨道
            var audioTrackIndex = -1
            for (i in 0 until extractor.trackCount) {
                val format = extractor.getTrackFormat(i)
                val mime = format.getString(MediaFormat.KEY_MIME)
                if (mime?.startsWith("audio/") == true) {
                    audioTrackIndex = i
                    break
                }
            }

            // With no audio track the result is an immediate empty list, and the 0.3 fallback
            // below is skipped because this returns before it.
            if (audioTrackIndex == -1) {
                return@withContext emptyList()
            }

            extractor.selectTrack(audioTrackIndex)

            // 获取音频参数
            val format = extractor.getTrackFormat(audioTrackIndex)
            val sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
            val channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
            val pcmEncoding = format.getInteger(MediaFormat.KEY_PCM_ENCODING)

            // Little-endian order decides how each pair of bytes is combined into a Short below,
            // and 64 KiB is the most one read can fill.
            val buffer = ByteBuffer.allocate(64 * 1024).order(ByteOrder.LITTLE_ENDIAN)
            // Dividing by 32767 maps Short.MIN_VALUE to slightly above 1, which the coerceIn below
            // clamps back to 1.
            val maxAmplitude = Short.MAX_VALUE.toDouble()

            val allSamples = mutableListOf<Short>()

            while (true) {
                buffer.clear()
                val size = extractor.readSampleData(buffer, 0)
                if (size < 0) break

                // 直接按原始数据读取
                buffer.position(0)
                // Limiting to size keeps bytes left over from an earlier, longer read out of this
                // pass.
                buffer.limit(size)

                // 读取short数据
                while (buffer.remaining() >= 2) {
                    // An odd trailing byte is left unread because each value needs two bytes.
                    val sample = buffer.short
                    allSamples.add(sample)
                }

                extractor.advance()
            }

            // 如果获取到实际数据，则按分段计算RMS值
            if (allSamples.isNotEmpty()) {
                // Integer division drops the remainder, so 1005 values with samples = 10 give
                // chunks of 100 and the last 5 values are never used. If samples exceeds the value
                // count, chunkSize is 0 and every level becomes 0. If samples is 0, the division
                // throws, the exception is caught, and the result is an empty list.
                val chunkSize = allSamples.size / samples
                for (i in 0 until samples) {
                    var sum = 0.0
                    var peak = 0.0
                    var count = 0
                    val startIndex = i * chunkSize
                    val endIndex = min(startIndex + chunkSize, allSamples.size)

                    for (j in startIndex until endIndex) {
                        val normalized = abs(allSamples[j].toDouble() / maxAmplitude)
                        sum += normalized * normalized
                        peak = max(peak, normalized)
                        count++
                    }

                    // The squared normalized values are averaged and then square-rooted, so a
                    // chunk holding 16384 and -16384 gives about 0.5.
                    val rms = if (count > 0) sqrt(sum / count) else 0.0
                    waveform.add(rms.toFloat().coerceIn(0f, 1f))
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            extractor.release()
        }

        // 如果没有获取到数据，使用默认数据
        if (waveform.isEmpty()) {
            // Fills in a flat 0.3 level per requested point when nothing was computed, for example
            // after a caught exception or when the track gave no data.
            waveform.addAll(List(samples) { 0.3f })
        }

        waveform
    }
}
