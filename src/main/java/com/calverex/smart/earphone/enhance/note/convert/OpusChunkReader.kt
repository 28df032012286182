package com.calverex.smart.earphone.enhance.note.convert

/**
 * Reads an Opus file in chunks, as InputStream.read does.
 */
interface OpusChunkReader {
    fun read(buffer: ByteArray, offset: Int, length: Int): Int

    fun close()
}
