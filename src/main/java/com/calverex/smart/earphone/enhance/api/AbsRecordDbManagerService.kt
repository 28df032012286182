/*
 * The contract every record DB service implements: directory and record edits, queries, and saving
 * recognition, summary and real-time ASR text. Results come through callbacks rather than return
 * values; RecordDbManagerServiceImpl, for instance, answers later from an IO coroutine. The
 * file-update callbacks let callers hear of changes made through the other methods.
 */
package com.calverex.smart.earphone.enhance.api

import com.calverex.smart.api.service.MicroService
import com.calverex.smart.earphone.enhance.api.bean.CountFilesParam
import com.calverex.smart.earphone.enhance.api.bean.DirectoriesParam
import com.calverex.smart.earphone.enhance.api.bean.DirectoryCreateParam
import com.calverex.smart.earphone.enhance.api.bean.DirectoryResult
import com.calverex.smart.earphone.enhance.api.bean.DirectoryUpdateParam
import com.calverex.smart.earphone.enhance.api.bean.FileCreateParam
import com.calverex.smart.earphone.enhance.api.bean.FileTransferItem
import com.calverex.smart.earphone.enhance.api.bean.FileUpdateParam
import com.calverex.smart.earphone.enhance.api.bean.FilesParam
import com.calverex.smart.earphone.enhance.api.bean.RecordTransferRealTimeResult
import com.calverex.smart.earphone.enhance.api.bean.RecordTransferResultBean
import com.calverex.smart.earphone.enhance.api.bean.RemoveParam
import com.calverex.smart.earphone.enhance.api.bean.ttt.RecordUpdateInfo
import com.calverex.smart.earphone.enhance.api.listener.IRecordCallBack
import com.calverex.smart.earphone.enhance.api.listener.IRecordFileUpdateCallback
import com.calverex.smart.sdk.api.IResultCallback

/**
 * The note records and directories kept on the phone, as the note mini app reads and edits them.
 */
abstract class AbsRecordDbManagerService : MicroService() {

    abstract fun addDirectory(param: DirectoryCreateParam, callback: IResultCallback)

    abstract fun addFile(param: FileCreateParam, callback: IResultCallback)

    /**
     * In RecordDbManagerServiceImpl, a callback added here hears about adds, updates and deletes
     * made through that service's own methods.
     */
    abstract fun addFileUpdateCallback(callback: IRecordFileUpdateCallback<List<RecordUpdateInfo>>)

    abstract fun removeFileUpdateCallback(callback: IRecordFileUpdateCallback<List<RecordUpdateInfo>>)

    /**
     * Each item may carry transfer, summary and translate states for one fileId.
     */
    abstract fun batchUpdateTransfer(items: List<FileTransferItem>, callback: IResultCallback)

    abstract fun countFiles(param: CountFilesParam, callback: IRecordCallBack<Int>)

    abstract fun getDirectories(param: DirectoriesParam, callback: IRecordCallBack<List<DirectoryResult>>)

    abstract fun getFiles(param: FilesParam, callback: IRecordCallBack<List<RecordTransferResultBean>>)

    /**
     * amplitudeMaxCount caps the amplitude points returned; RecordDbManagerServiceImpl samples
     * them evenly and treats 0 or less as no cap.
     */
    abstract fun getFile(fileId: Long, amplitudeMaxCount: Int, callback: IRecordCallBack<RecordTransferResultBean>)

    abstract fun getFileByRecordId(recordId: String, amplitudeMaxCount: Int, callback: IRecordCallBack<RecordTransferResultBean>)

    /**
     * All three ids are optional; RecordDbManagerServiceImpl prefers recordId and otherwise uses
     * the recordId of the record found by fileId.
     */
    abstract fun getRealTimeResult(fileId: Long?, recordId: String?, asrId: Long?, callback: IRecordCallBack<List<RecordTransferRealTimeResult>>)

    abstract fun removeDirectory(directoryId: Long, callback: IResultCallback)

    abstract fun removeFile(param: RemoveParam, callback: IResultCallback)

    /**
     * Each RemoveParam chooses a full delete or a soft delete; RecordDbManagerServiceImpl
     * implements removeFile as a one-item call to this method.
     */
    abstract fun removeFileList(params: List<RemoveParam>, callback: IResultCallback)

    abstract fun updateDirectory(param: DirectoryUpdateParam, callback: IResultCallback)

    abstract fun updateFile(param: FileUpdateParam, callback: IResultCallback)

    abstract fun saveSummaryResult(recordTransferId: Long, text: String, callback: IResultCallback)

    abstract fun saveRecognizeResult(recordTransferId: Long, text: String, callback: IResultCallback)

    abstract fun saveRealTimeRecognizeResult(asrId: Long, text: String?, asr: String?, translate: String?, callback: IResultCallback)
}
