/*
 * Creates, writes and deletes a recording's audio files on the phone, per file type; write is told
 * whether its data is PCM or Opus.
 */
package com.calverex.smart.earphone.enhance.common.api

import java.io.File

/**
 * The recordings' files on the phone.
 */
interface IWearFile {

    fun createFile(type: FileType, dir: String?, name: String, recordId: String): File?

    fun write(type: FileType, file: File, data: ByteArray, format: InputFormat)

    fun delete(type: FileType, file: File): Boolean
}
