/*
 * Reads an Opus file through a BufferedInputStream sized to chunkSize bytes; callers only see the
 * OpusChunkReader returned by openOpusChunkReader.
 */
package com.calverex.smart.earphone.enhance.note.convert

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream

/**
 * 基于 BufferedInputStream 的实现。
 */
private class BufferedOpusChunkReader(
    opusFile: File,
    chunkSize: Int,
) : OpusChunkReader {
    private val inputStream = BufferedInputStream(FileInputStream(opusFile), chunkSize)

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        // Returns the stream's byte count, which can be less than length, or -1 at end of file.
        return inputStream.read(buffer, offset, length)
    }

    override fun close() {
        inputStream.close()
    }
}

internal fun openOpusChunkReader(opusFile: File, chunkSize: Int): OpusChunkReader = BufferedOpusChunkReader(opusFile, chunkSize)
