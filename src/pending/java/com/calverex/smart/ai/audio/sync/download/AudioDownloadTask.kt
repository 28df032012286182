/*
 * Downloads one recording's encrypted audio, decrypts it into an mp3 in the audio cache directory
 * and tracks progress in the record's download status. The flow goes: check the URL, build both
 * paths and check them, mark the record DEALING, download a .bin file, then decrypt it. Any
 * failure marks the record DEAL_FAILED, reports to the listener and returns. Success stores
 * filePath and marks DEAL_SUCCEED. Each status change goes through updateDbAndNotify, which writes
 * the database before calling the listener.
 */
package com.calverex.smart.ai.audio.sync.download

import com.calverex.smart.ai.audio.sync.api.AudioSyncListener
import com.calverex.smart.ai.audio.sync.audioCacheDir
import com.calverex.smart.ai.audio.sync.bean.AudioFileInfo
import com.calverex.smart.ai.audio.sync.bean.AudioSyncErrorCode
import com.calverex.smart.ai.audio.sync.dbmonitor.RecordFileMonitor
import com.calverex.smart.ai.audio.sync.encrypt.EncryptManager
import com.calverex.smart.ai.audio.sync.task.AbsAudioTask
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.ai.db.utils.AttributeBitmap
import com.calverex.smart.android.common.utils.L
import unnamed.FileDownloader
import java.io.File

class AudioDownloadTask (
    recordFile: RecordFile,
    val fileInfo: AudioFileInfo?,
    val decryptKey:String,
    val ivNonce:String,
    val downloadListener: AudioSyncListener
) : AbsAudioTask(recordFile)  {
    private val TAG: String = "AudioDownloadTask"

    override suspend fun execute() {
        val downloadUrl = fileInfo?.fileUrl
        if (fileInfo == null || downloadUrl.isNullOrEmpty()) {
            downloadListener.onError(
                AudioSyncErrorCode.DOWNLOAD_ERROR_GET_DOWNLOAD_URL_ERROR.code,
                AudioSyncErrorCode.DOWNLOAD_ERROR_GET_DOWNLOAD_URL_ERROR.msg
            )
            return
        }
        // For fileName "abc.bin", decodeFileNam is "abc", encryptedPath is
        // "<cache>/decrypt_abc.bin" and finalFilePath is "<cache>/abc.mp3". The replace calls act
        // on the whole path string, not just on the name.
        val decodeFileNam = fileInfo.fileName.removeSuffix(".mp3").removeSuffix(".bin")
        val encryptedPath = "${audioCacheDir()}/decrypt_${decodeFileNam}.bin"
        val finalFilePath = encryptedPath.replace(".bin",".mp3").replace("decrypt_","")
        // This rejects names that resolve outside the cache directory, for example through "..".
        // It also rejects a path that resolves to the directory itself. Both cases report the same
        // error as a missing URL, and no database status is written.
        if (!isInCacheDir(File(encryptedPath)) || !isInCacheDir(File(finalFilePath))) {
            L.e(TAG, "invalid file name,recordId:${recordFile.recordId}")
            downloadListener.onError(
                AudioSyncErrorCode.DOWNLOAD_ERROR_GET_DOWNLOAD_URL_ERROR.code,
                AudioSyncErrorCode.DOWNLOAD_ERROR_GET_DOWNLOAD_URL_ERROR.msg
            )
            return
        }
        updateDbAndNotify(AttributeBitmap.CommonState.DEALING.value) {
            downloadListener.onStart()
        }
        // Any file left at this path is removed so that the download starts from an empty file.
        var encryptedFile = File(encryptedPath)
        if(encryptedFile.exists()){
            encryptedFile.delete()
        }
        // progress updates are ignored
        val downloadCompleted = FileDownloader.download(
            downloadUrl,
            encryptedFile,
            {},
            true
        )
        if (downloadCompleted.not()) {
            L.e(TAG, "download file failed,recordId:${recordFile.recordId}")
            updateDbAndNotify(AttributeBitmap.CommonState.DEAL_FAILED.value)  {
                downloadListener.onError(
                    AudioSyncErrorCode.DOWNLOAD_ERROR_UPLOADING_ERROR.code,
                    AudioSyncErrorCode.DOWNLOAD_ERROR_UPLOADING_ERROR.msg
                )
            }
            return
        }

        // Any mp3 already at the output path is removed before decryption writes to it.
        val finalFile = File(finalFilePath)
        if(finalFile.exists()){
            finalFile.delete()
        }
        val decryptFileCompleted = EncryptManager.decryptFile(
            encryptedFile.absolutePath, finalFilePath, decryptKey, ivNonce
        )
        if (decryptFileCompleted.not()) {
            L.e(TAG, "decrypt file failed,recordId:${recordFile.recordId}")
            updateDbAndNotify(AttributeBitmap.CommonState.DEAL_FAILED.value) {
                downloadListener.onError(
                    AudioSyncErrorCode.DOWNLOAD_ERROR_DECRYPT_FILE_ERROR.code,
                    AudioSyncErrorCode.DOWNLOAD_ERROR_DECRYPT_FILE_ERROR.msg
                )
            }
            return
        }
        // Only the file name with .bin changed to .mp3 is stored, not the absolute path. It must
        // be set before updateDbAndNotify, which reads recordFile.filePath, so that it is saved
        // together with the success status.
        recordFile.filePath = fileInfo.fileName.replace(".bin",".mp3")
        updateDbAndNotify(AttributeBitmap.CommonState.DEAL_SUCCEED.value) {
            downloadListener.onSuccess()
        }
        // The encrypted copy is removed only on this success path. The failure paths return
        // earlier and leave it on disk.
        if(encryptedFile.exists()){
            encryptedFile.delete()
        }
    }


    /**
     * canonicalFile resolves "." and ".." segments, so the prefix check compares the real
     * locations. The target must lie strictly below the base directory.
     */
    private fun isInCacheDir(file: File): Boolean {
        val base = File("${audioCacheDir()}/").canonicalFile
        val target = file.canonicalFile
        return target != base && target.toPath().startsWith(base.toPath())
    }

    /**
     * Only the download status and filePath are passed on. Null for upload status and storageKey
     * leaves both unchanged, and a null recordId becomes "". notifyBlock runs only after the
     * suspend update has finished.
     */
    suspend fun updateDbAndNotify(status:Int,notifyBlock:() -> Unit){
        val recordId = recordFile.recordId?:""
        val filePath = recordFile.filePath
        RecordFileMonitor.updateRecordFile(recordId,null,status,null,filePath)
        notifyBlock()
    }
}
