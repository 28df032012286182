/*
 * Looks up a record by its file ID and deletes every file under the app's earphone folder whose
 * name equals the record's file path or its amplitude file name. It then drops the record's cached
 * conversion. delete repeats this for each ID.
 */
package com.calverex.smart.earphone.enhance.manager.record

import com.calverex.smart.ai.db.DaoFactory
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.dbmanger.RecordFileConvertCache
import java.io.File

/**
 * Deletes the local files of records: the audio under the recorder's folder and its amplitude
 * file.
 */
object RecordFileDeleteManager {

    fun removeFile(fileId: Long) {
        // An unknown file ID does nothing, not even the cache removal.
        val record = DaoFactory.getRecordDao().queryRecordFile(fileId) ?: return
        record.filePath?.takeIf { it.isNotEmpty() }?.let { name ->
            val folder = File(MicroContext.getApplication().filesDir, "earphone")
            folder.walkTopDown().filter { it.isFile && (it.name == name || it.name == "amplitude_${record.recordId}") }
                .forEach { it.delete() }
        }
        RecordFileConvertCache.remove(fileId)
    }

    fun delete(fileIds: List<Long>) {
        fileIds.forEach { removeFile(it) }
    }
}
