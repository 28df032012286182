/*
 * Holds the recorder's shared helpers: a global SpeechEvent listener, the file store that creates
 * and appends record files under the app's files folder, the cache folder and its cleanup, and
 * record naming.
 */
package com.calverex.smart.earphone.enhance.utils

import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.common.api.FileType
import com.calverex.smart.earphone.enhance.common.api.IWearFile
import com.calverex.smart.earphone.enhance.common.api.InputFormat
import com.calverex.smart.earphone.enhance.executor.RecordExecutorManager
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.random.Random

/**
 * Hears the speech segments of a recording and the uploads of its files.
 */
interface SpeechEvent {
    /**
     * Every method has an empty default, so a listener overrides only the events it needs.
     */
    fun onSpeechStart(tag: String) {}
    fun onSpeechEnd(tag: String) {}
    fun onUploadComplete(contentLength: Long, cost: Long) {}
}

/**
 * Volatile, so that recorder threads see the latest listener that was set or cleared.
 */
@Volatile
var speechEvent: SpeechEvent? = null

fun currentSpeechEvent(): SpeechEvent? = speechEvent

/**
 * Files live in filesDir/earphone/record, or in a subfolder of it named by dir. An existing file
 * is returned as it is; null means the file could not be created.
 */
private object RecordWearFile : IWearFile {
    override fun createFile(type: FileType, dir: String?, name: String, recordId: String): File? {
        val folder = File(MicroContext.getApplication().filesDir, "earphone/record" + (dir?.let { "/$it" } ?: ""))
        folder.mkdirs()
        val file = File(folder, name)
        return if (file.exists() || file.createNewFile()) file else null
    }

    /**
     * Synchronized on the object, so appends from different threads do not interleave within one
     * call.
     */
    @Synchronized
    override fun write(type: FileType, file: File, data: ByteArray, format: InputFormat) {
        file.appendBytes(data)
    }

    override fun delete(type: FileType, file: File): Boolean = file.delete()
}

/**
 * Returns the same store on every call and is never null.
 */
fun wearFile(): IWearFile? = RecordWearFile

fun currentWearFile(): IWearFile? = wearFile()

/** The folder of the recorder's temporary files. */
fun cacheDir(): File = File(MicroContext.getApplication().cacheDir, "earphone").apply { mkdirs() }

/** Ends the recording in progress after an error of its input. */
fun clearAll() {
    RecordExecutorManager.resetAndDestroy()
}

/** Drops the temporary segment dumps of the recordings. */
fun clearTempState() {
    // Deletes only files whose names begin with vad_. When the folder yields no listing, nothing
    // happens.
    cacheDir().listFiles()?.filter { it.name.startsWith("vad_") }?.forEach { it.delete() }
}

/**
 * Always four digits, 1000 through 9999.
 */
fun randomSuffix(): String = Random.nextInt(1000, 10000).toString()

/**
 * A start time of zero or less stands for now. The name is the record type, an underscore and the
 * time as yyyyMMdd_HHmmss in the device's time zone, so type 2 gives a name of the form
 * 2_yyyyMMdd_HHmmss.
 */
fun formatRecordName(recordType: Int, startTime: Long): String {
    val time = if (startTime > 0) startTime else System.currentTimeMillis()
    return "${recordType}_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date(time))
}
