/*
 * Converts a note's Opus recording into an MP3 file. createFile makes a timestamped target in the
 * note directory. transformMp3File then reads the input frame by frame, decodes each frame to PCM
 * at 16000 Hz, encodes it into the output, and adds one amplitude per decoded frame to the
 * caller's list. Each amplitude is the frame's loudest sample as a percentage of full scale.
 * FileTransformData and the two toString helpers carry and log the device file waiting for
 * conversion.
 */
package com.calverex.smart.earphone.enhance.utils

import com.calverex.smart.audioengine.ThingOpusDecoder
import com.calverex.smart.earphone.enhance.note.convert.FileConvertCodecConfig
import com.calverex.smart.earphone.enhance.note.getNoteDirectory
import com.calverex.smart.mp3codec.ThingMP3CodecManager
import com.calverex.smart.sdk.device.filetrans.FileInfoModel
import com.calverex.smart.sdk.device.filetrans.FileStatusInfo
import java.io.File
import java.io.IOException

/** A device file whose transfer ended, waiting to be converted. */
data class FileTransformData(
    val devId: String?,
    val fileInfo: FileInfoModel?,
    val fileStatusInfo: FileStatusInfo?,
)

fun FileInfoModel.fileInfoToString(): String = "fileId:$fileId name:$fileName type:$fileType modify:$modifyTime duration:$duration"

fun FileStatusInfo.fileStatusToString(): String = "fileId:$fileId status:$status progress:$progress speed:$speed path:$filePath"

/**
 * Converts a note's Opus file from the device into the record's audio file in the note
 * directory, with the amplitude of each frame.
 */
class FileTransfer {

    /**
     * The name carries the device id and the current time in milliseconds. An existing file of
     * that name is returned as it is. A failed creation or an IOException gives null.
     */
    fun createFile(devId: String): File? {
        val file = File(getNoteDirectory(), "note_${devId}_${System.currentTimeMillis()}.mp3")
        return try {
            if (file.exists() || file.createNewFile()) file else null
        } catch (e: IOException) {
            Logger.error(TAG, "createFile $e")
            null
        }
    }

    /** Decodes each Opus frame of input and encodes it into output as MP3; false when input has no whole frame. */
    fun transformMp3File(devId: String, channels: Int, input: File, output: File, amplitudes: MutableList<String>): Boolean {
        val frameSize = FileConvertCodecConfig.getFrameSize(channels)
        // The output is deleted here, so no empty MP3 is left behind for an input that has no
        // whole frame.
        if (!input.exists() || input.length() < frameSize) {
            Logger.error(TAG, "transform $devId: no frames in ${input.path}")
            output.delete()
            return false
        }
        // The decoder and the encoder both run at 16000 Hz with the caller's channel count. A
        // nonzero result from initialize means the encoder did not start.
        val decoder = ThingOpusDecoder(16000, channels)
        val encoder = ThingMP3CodecManager.createMP3Encoder()
        try {
            if (encoder.initialize(16000, channels, FileConvertCodecConfig.MP3_BIT_RATE) != 0) {
                Logger.error(TAG, "transform $devId: no MP3 encoder")
                return false
            }
            input.inputStream().buffered().use { inStream ->
                output.outputStream().buffered().use { out ->
                    val packet = ByteArray(frameSize)
                    // Only whole frames are read. Input of 3.5 frames gives 3 frames, and the
                    // trailing half is dropped.
                    while (inStream.readNBytes(packet, 0, frameSize) == frameSize) {
                        // A frame the decoder returns null for is skipped and adds no amplitude,
                        // so the list can be shorter than the frame count.
                        val frame = decoder.decode(packet, 0, frameSize) ?: continue
                        encoder.encodeFrame(frame, 16000)?.let(out::write)
                        amplitudes.add(peak(frame).toString())
                    }
                }
            }
        } catch (e: IOException) {
            Logger.error(TAG, "transform $devId: $e")
            return false
        } finally {
            decoder.release()
        }
        return true
    }

    /**
     * Reads the frame as little-endian 16-bit samples and scales the largest magnitude to 0..100.
     * A peak of 16384 gives 16384*100/32767 = 50, and -32768 gives 100. A trailing odd byte is
     * ignored.
     */
    private fun peak(frame: ByteArray): Int {
        var max = 0
        var i = 0
        while (i + 1 < frame.size) {
            max = maxOf(max, Math.abs(((frame[i + 1].toInt() shl 8) or (frame[i].toInt() and 0xff)).toShort().toInt()))
            i += 2
        }
        return max * 100 / Short.MAX_VALUE
    }

    companion object {
        private const val TAG = "earphone_enhance_FileTransfer"
    }
}
