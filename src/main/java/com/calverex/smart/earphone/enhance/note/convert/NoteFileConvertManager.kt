/*
 * Decodes a record's 16 kHz Opus file from the note directory in fixed-size frames, encodes the
 * audio to MP3 and collects one peak amplitude per frame. A planner chooses either one range over
 * the whole file or several byte ranges. Each range is converted concurrently into its own part
 * file and amplitude file. The merger joins these into the record's output and amplitude paths,
 * and the parts are then deleted. convertRecordFile blocks its caller until the conversion ends,
 * and on success clears the record's offline-convert state in the database.
 */
package com.calverex.smart.earphone.enhance.note.convert

import com.calverex.smart.ai.db.DaoFactory
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.ai.db.utils.AttributeBitmap
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.audioengine.ThingOpusDecoder
import com.calverex.smart.earphone.enhance.note.buildAmplitudeFilePath
import com.calverex.smart.earphone.enhance.note.getNoteDirectory
import com.calverex.smart.earphone.enhance.utils.EarphoneUtils
import com.calverex.smart.mp3codec.ThingMP3CodecManager
import java.io.File
import java.io.RandomAccessFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking

/**
 * Converts the Opus files that notes bring from the device (in the note directory, named by the
 * record's deviceUniqueId) to the record's MP3 and amplitude files, in parallel parts when the
 * file is large; the record's offline-convert state returns to 0 when it is done.
 */
class NoteFileConvertManager {

    /**
     * Converts each record in turn, blocking for each one, and only logs the outcome.
     */
    fun retransferFiles(records: List<RecordFile>) {
        records.forEach { record ->
            convertRecordFile(record, false) { ok ->
                L.i(TAG, "retransfer ${record.fileId}: $ok")
            }
        }
    }

    fun convertRecordFile(recordFile: RecordFile, markLastFile: Boolean, callback: (Boolean) -> Unit) {
        val ok = try {
            runBlocking(Dispatchers.IO) { convert(recordFile) }
        } catch (e: Exception) {
            L.e(TAG, "convert ${recordFile.fileId} failed: ${e.message}")
            // Any exception, including a failed encoder check in a part, counts as failure and
            // leaves the database unchanged.
            false
        }
        if (ok) {
            // The state bit is reset and the record saved only on success; markLastFile is only
            // logged.
            recordFile.extAttribute = AttributeBitmap(recordFile.extAttribute).setNoteOfflineConvertState(0).value
            DaoFactory.getRecordDao().updateRecord(recordFile)
        }
        L.i(TAG, "convert ${recordFile.fileId} ok:$ok last:$markLastFile")
        callback(ok)
    }

    private suspend fun convert(recordFile: RecordFile): Boolean {
        // A missing unique ID, a missing Opus file or an unresolvable output path returns false
        // without converting anything.
        val opusFile = File(getNoteDirectory(), recordFile.deviceUniqueId ?: return false)
        if (!opusFile.exists()) return false
        // An audioFormat of 2 decodes and encodes two channels; any other value uses one.
        val channels = if (recordFile.audioFormat == 2) 2 else 1
        val output = File(EarphoneUtils.getFullPath(recordFile.filePath) ?: return false)
        output.parentFile?.mkdirs()
        val amplitudePath = buildAmplitudeFilePath("amplitude", recordFile.recordId ?: recordFile.fileId.toString())
        val plan = FileConvertPlanner.planConversion(channels, opusFile, PARALLEL_PARTS)
        val ranges = when (plan) {
            is ConvertPlan.Parallel -> plan.partRanges
            is ConvertPlan.Sequential -> listOf(FilePartRange(0, 0, plan.totalSize))
        }
        // coroutineScope waits for every part, and awaitAll returns the results in range order.
        val parts = coroutineScope {
            ranges.map { range ->
                async(Dispatchers.IO) { convertPart(opusFile, range, plan.frameSize, channels, output) }
            }.awaitAll()
        }
        FileConvertMerger.mergeParts(parts, output, amplitudePath)
        parts.forEach {
            File(it.pcmPartPath).delete()
            File(it.amplitudePartPath).delete()
        }
        return true
    }

    private fun convertPart(opusFile: File, range: FilePartRange, frameSize: Int, channels: Int, output: File): PartConversionResult {
        // Part files sit beside the output, for example note.mp3.part0 and note.mp3.amp0, so
        // parallel parts never share a file.
        val pcmPart = File(output.parentFile, "${output.name}.part${range.index}")
        val amplitudePart = File(output.parentFile, "${output.name}.amp${range.index}")
        val encoder = ThingMP3CodecManager.createMP3Encoder()
        check(encoder.initialize(16000, channels, FileConvertCodecConfig.MP3_BIT_RATE) == 0) { "no MP3 encoder" }
        val decoder = ThingOpusDecoder(16000, channels)
        val packet = ByteArray(frameSize)
        val amplitudes = StringBuilder()
        RandomAccessFile(opusFile, "r").use { input ->
            input.seek(range.startPosition)
            pcmPart.outputStream().buffered(FileConvertCodecConfig.getBufferSize(frameSize)).use { pcm ->
                var left = range.rangeSize
                // A trailing piece shorter than one frame is never read. For example, frameSize 80
                // and rangeSize 250 read three frames and leave 10 bytes unread.
                while (left >= frameSize) {
                    input.readFully(packet)
                    left -= frameSize
                    // A frame the decoder returns null for is skipped with no amplitude entry; its
                    // bytes were already counted above.
                    val frame = decoder.decode(packet, 0, frameSize) ?: continue
                    encoder.encodeFrame(frame, 16000)?.let(pcm::write)
                    amplitudes.append(peak(frame)).append(',')
                }
            }
        }
        decoder.release()
        amplitudePart.writeText(amplitudes.toString())
        return PartConversionResult(pcmPart.absolutePath, amplitudePart.absolutePath)
    }

    private fun peak(frame: ByteArray): Int {
        var max = 0
        var i = 0
        while (i + 1 < frame.size) {
            // Reads little-endian 16-bit samples: the low byte is taken unsigned, the high byte is
            // shifted up, and the result is sign-extended through Short.
            max = maxOf(max, Math.abs(((frame[i + 1].toInt() shl 8) or (frame[i].toInt() and 0xff)).toShort().toInt()))
            i += 2
        }
        // Scales the peak to the range 0 to 100. For example, a sample of -32768 gives
        // 32768*100/32767, which is 100.
        return max * 100 / Short.MAX_VALUE
    }

    companion object {
        private const val TAG = "AIBUDS_NOTE_NoteFileConvertManager"
        private const val PARALLEL_PARTS = 4
    }
}
