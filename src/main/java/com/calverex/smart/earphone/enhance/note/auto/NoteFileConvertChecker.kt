/*
 * Retries offline conversion of the current user's note recordings that are still in conversion
 * state 1 and still have a file in the note directory. retransferPendingFiles reads every record
 * on an IO coroutine, narrows them to those recordings and passes the result to a lazily created
 * NoteFileConvertManager. A converting flag set during the scan makes later calls return early.
 */
package com.calverex.smart.earphone.enhance.note.auto

import android.text.TextUtils
import com.calverex.smart.ai.db.DaoFactory
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.note.getNoteDirectory
import com.calverex.smart.earphone.enhance.note.convert.NoteFileConvertManager
import com.calverex.smart.earphone.enhance.utils.EarphoneUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NoteFileConvertChecker {

    private val fileTransferManager: NoteFileConvertManager by lazy {
        NoteFileConvertManager()
    }

    private var converting = false

    fun retransferPendingFiles() {
        if (converting) {
            L.w("AIBUDS_NOTE_", "NoteFileConvertChecker already in converting, skip")
            return
        }

        // A null uid throws here; an empty uid ends the call before any coroutine starts.
        val currentUid = EarphoneUtils.getUid()!!
        if (currentUid.isEmpty()) {
            return
        }
        CoroutineScope(Dispatchers.IO).launch {
            converting = true
            val filesList = DaoFactory.getRecordDao().getAllRecords()
            val userList = filesList.filter { TextUtils.equals(it.uid, currentUid) }
            // Only this user's records whose filePath begins with note_ and whose
            // noteOfflineConvertState is 1 remain candidates.
            val noteConvertingList = userList.filter { it.filePath?.startsWith("note_") == true }
            val needReTransferNodeFiles = noteConvertingList.filter {
                it.noteOfflineConvertState == 1
            }
            val noteDirectory = getNoteDirectory()
            if (noteDirectory.exists()) {
                val directoryFileArray = noteDirectory.listFiles()!!
                // A candidate is kept only if some file in the note directory is named exactly its
                // deviceUniqueId.
                val needReTransferConvertingNodeFiles = needReTransferNodeFiles.filter { record ->
                    directoryFileArray.any { it.name == record.deviceUniqueId }
                }
                if (needReTransferConvertingNodeFiles.isNotEmpty()) {
                    L.i("AIBUDS_NOTE_", "needReTransferNodeFiles : ${needReTransferConvertingNodeFiles.size}")
                    fileTransferManager.retransferFiles(needReTransferConvertingNodeFiles)
                }
            }
            // The flag is cleared after the scan even when the note directory does not exist, so a
            // later call can run again.
            converting = false
        }
    }
}
