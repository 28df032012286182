/*
 * Filters a device's file list by dropping files that already have a matching local note record
 * for the current user. When the feature switch is on, it loads that user's records whose filePath
 * starts with note_ and matches them to device files by deviceUniqueId equal to fileId. It then
 * asks the device, over the BLE command channel, to delete the matches and returns the remaining
 * files. Each early return hands back the input list unchanged, except an empty input, which
 * yields a new empty list.
 */
package com.calverex.smart.earphone.enhance.note.transfer

import android.text.TextUtils
import com.calverex.smart.ai.db.DaoFactory
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.note.isEnabled
import com.calverex.smart.earphone.enhance.utils.EarphoneUtils
import com.calverex.smart.sdk.device.filetrans.CmdChannel
import com.calverex.smart.sdk.device.filetrans.FileInfoModel

/**
 *  找出设备端文件中本地已有笔记记录的文件，通知设备删除，并从设备文件列表中排除
 * @param transferHelper DeviceFileTransferHelper 传输通道
 */
class RemoveFileChecker
(private val transferHelper: DeviceFileTransferHelper) {

    companion object {
        private const val TAG = "AIBUDS_NOTE_DeviceFileDeletionHandler"
    }

    suspend fun filterDeletedFiles(
        devId: String,
        deviceFiles: List<FileInfoModel>
    ): List<FileInfoModel> {

        //!!!请注意，防御编程！，开关关闭，不走删除逻辑
        if (!isEnabled()) {
            return deviceFiles
        }

        if (deviceFiles.isEmpty()) {
            return emptyList()
        }
        val localNoteFiles = getLocalNoteRecords()
        if (localNoteFiles.isEmpty()) {
            return deviceFiles
        }
        val filesToDelete = keepFilesWithLocalRecords(deviceFiles, localNoteFiles)
        if (filesToDelete.isEmpty()) {
            return deviceFiles
        }
        L.i(TAG, "filterDeletedFiles find undelete file: $filesToDelete, size: ${filesToDelete.size}")
        transferHelper.deleteFiles(
            devId,
            CmdChannel.BLE, //通过指令删除
            filesToDelete
        )
        return excludeFilesToDelete(deviceFiles, filesToDelete) //不管删不删除成功
    }

    //保留本地已有记录的设备文件
    private fun keepFilesWithLocalRecords(
        deviceFiles: List<FileInfoModel>,
        localNoteFiles: List<RecordFile>
    ): List<FileInfoModel> {
        // Scans all records for each device file, so cost grows with both list sizes; a device
        // file that matches several records is still kept only once.
        return deviceFiles.filter { file ->
            localNoteFiles.any { it.deviceUniqueId == file.fileId }
        }
    }

    private fun excludeFilesToDelete(
        deviceFiles: List<FileInfoModel>,
        filesToDelete: List<FileInfoModel>
    ): List<FileInfoModel> {
        // Matches by fileId rather than object equality, so every device entry that shares an id
        // with a deleted file is excluded, duplicates included.
        return deviceFiles.filter { file ->
            filesToDelete.none { it.fileId == file.fileId }
        }
    }


    private suspend fun getLocalNoteRecords(): List<RecordFile> {
        // The !! throws if getUid returns null; an empty uid yields no records, so
        // filterDeletedFiles returns the device list unchanged.
        val uid = EarphoneUtils.getUid()!!
        if (uid.isEmpty()) return emptyList()
        // Loads every record and filters in memory, first by owner uid and then down to note
        // files.
        return DaoFactory.getRecordDao().getAllRecords().filter {
            TextUtils.equals(it.getUid(), uid)
        }.filter {
            //只保留笔记文件
            it.filePath?.startsWith("note_") == true
        }
    }


}
