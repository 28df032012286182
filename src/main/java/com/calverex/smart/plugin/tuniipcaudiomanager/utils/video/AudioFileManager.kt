/*
 * Computes audio durations in milliseconds and keeps no state. WAV parsing walks the RIFF chunks
 * after the 12-byte header, remembering the fmt byte rate until the data chunk appears. A header
 * that is not RIFF/WAVE closes the file and falls through to MediaMetadataRetriever, which is
 * released in finally.
 */
package com.calverex.smart.plugin.tuniipcaudiomanager.utils.video

import android.media.MediaMetadataRetriever
import java.io.File
import java.io.RandomAccessFile

object AudioFileManager {

    /**
     * Length of an audio file in ms: a WAV file's from its header (data size over byte rate),
     * any other from the media metadata; 0 when it cannot be read.
     */
    fun getAudioDuration(file: File): Long {
        if (!file.isFile) return 0
        try {
            RandomAccessFile(file, "r").use { raf ->
                val head = ByteArray(12)
                if (raf.read(head) == 12 && String(head, 0, 4) == "RIFF" && String(head, 8, 4) == "WAVE") {
                    var byteRate = 0L
                    val chunk = ByteArray(8)
                    while (raf.read(chunk) == 8) {
                        val id = String(chunk, 0, 4)
                        val size = littleEndian(chunk, 4)
                        if (id == "fmt ") {
                            val fmt = ByteArray(16)
                            raf.readFully(fmt)
                            byteRate = littleEndian(fmt, 8)
                            // Skips any fmt bytes past the 16 already read, so an 18-byte fmt
                            // chunk still lands on the next chunk header.
                            raf.seek(raf.filePointer + size - 16)
                        } else if (id == "data") {
                            // Size 176400 bytes at a byteRate of 44100 gives 4000 ms; a data chunk
                            // met before any fmt chunk yields 0.
                            return if (byteRate > 0) size * 1000 / byteRate else 0
                        } else {
                            raf.seek(raf.filePointer + size)
                        }
                    }
                    // A RIFF/WAVE file with no data chunk ends here with 0, without trying the
                    // metadata path.
                    return 0
                }
            }
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(file.absolutePath)
                return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0
            } finally {
                retriever.release()
            }
        } catch (e: Exception) {
            return 0
        }
    }

    private fun littleEndian(bytes: ByteArray, offset: Int): Long =
        (0..3).fold(0L) { acc, i -> acc or ((bytes[offset + i].toLong() and 0xff) shl (8 * i)) }
}
