/*
 * Streams one byte range of a file as an OkHttp request body, so a file can be uploaded in parts
 * while progress is reported for the whole file. contentLength reports the part size. writeTo
 * seeks to startOffset and copies up to partLength bytes into the sink. Progress adds bytes
 * already sent by earlier parts (baseUploaded) to this part's count.
 */
package com.calverex.smart.earphone.enhance.manager.task.upload

import java.io.File
import java.io.RandomAccessFile
import kotlin.ranges.coerceIn
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink

class PartRangeRequestBody(
    private val file: File,
    private val startOffset: Long,
    private val partLength: Long,
    private val contentType: String = "audio/ogg",
    private val progressListener: UploadProgressListener? = null,
    private val totalFileLen: Long = 0L,
    private val baseUploaded: Long = 0L
) : RequestBody() {

    override fun contentLength(): Long = partLength

    override fun contentType(): MediaType? = contentType.toMediaTypeOrNull()

    override fun writeTo(sink: BufferedSink) {
        if (partLength <= 0L) return

        // 用 RandomAccessFile 的 seek 支持断点续传（也可用 FileChannel.position）
        RandomAccessFile(file, "r").use { raf ->
            raf.seek(startOffset)

            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
            var remaining = partLength
            var written = 0L
            // Starting at -1 makes the first computed percent fire a callback, even when it is 0;
            // after that only changed percents are reported.
            var lastPercent = -1

            while (remaining > 0) {
                val toRead = minOf(remaining, buffer.size.toLong()).toInt()
                val read = raf.read(buffer, 0, toRead)
                // Reaching end of file before partLength bytes stops the copy early, so fewer
                // bytes than contentLength may be written.
                if (read <= 0) break

                // 写到 sink（分段上传关键）
                sink.write(buffer, 0, read)

                remaining -= read
                written += read

                // 进度回调：用整体进度（baseUploaded + written）
                if (progressListener != null && totalFileLen > 0) {
                    val uploadedTotal = baseUploaded + written
                    // For example, baseUploaded 500, written 250 and totalFileLen 1000 give 75.
                    val percent = ((uploadedTotal * 100) / totalFileLen).toInt().coerceIn(0, 100)
                    if (percent != lastPercent) {
                        lastPercent = percent
                        progressListener.onProgress(
                            uploaded = uploadedTotal,
                            total = totalFileLen,
                            percent = percent,
                            done = false
                        )
                    }
                }
            }
        }
    }
}
