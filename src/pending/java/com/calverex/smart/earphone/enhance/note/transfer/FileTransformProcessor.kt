/*
 * Handles one transferred note file for a device. processTransform works out the channel count,
 * audio source, a generated record id, the amplitude and mp3 paths and the duration, then builds a
 * FileCreateParam. A coroutine inserts that record into the database, requests a cloud sync and
 * passes the record to NoteFileConvertManager. When conversion calls back, onTransformFinished
 * moves the file's entry in the SessionState session for that devId from the transforming list to
 * the success or failed list, then reports the session's download status to the TransferObserver.
 */
package com.calverex.smart.earphone.enhance.note.transfer

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.api.bean.FileCreateParam
import com.calverex.smart.earphone.enhance.bean.AudioSource
import com.calverex.smart.earphone.enhance.dbmanger.RecordDbManger
import com.calverex.smart.earphone.enhance.manager.cloudsync.CloudSyncEventDispatcher
import com.calverex.smart.earphone.enhance.note.buildAmplitudeFilePath
import com.calverex.smart.earphone.enhance.note.convert.NoteFileConvertManager
import com.calverex.smart.earphone.enhance.utils.FileTransformData
import com.calverex.smart.earphone.enhance.utils.formatTime
import com.calverex.smart.earphone.enhance.utils.getEarphoneId
import com.calverex.smart.earphone.enhance.utils.getNoteFileDir
import com.calverex.smart.sdk.device.filetrans.FileInfoModel
import com.calverex.smart.sdk.device.filetrans.FileType
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 文件转换处理器
 *
 * - 单个文件转换处理
 */
internal class FileTransformProcessor(
    private val sessionState: SessionState,
    private val dataTransformer: DataTransformer,
    private val coroutineScope: CoroutineScope,
    private val transferObserver: TransferObserver
) {

    /**
     * One converter instance is kept per processor and reused for every file it converts.
     */
    val convertManager = NoteFileConvertManager()

    /**
     * 处理单个文件转换
     */
    fun processTransform(fileTransformData: FileTransformData) {
        val devId = fileTransformData.devId
        fileTransformData.fileStatusInfo

        // 参数校验
        val fileInfo = fileTransformData.fileInfo ?: run {
            L.w(TAG, "processTransform: fileInfo is null, skip devId=$devId")
            return
        }

        val sourceFileName = fileInfo.fileName
        // 提取录音基础信息
        val channels = toChannelCount(fileInfo.fileType)
        val source = toAudioSource(channels)
        // devId must be non-null here, because the !! throws NullPointerException before any
        // record or path is built.
        val recordFileId = buildRecordName(devId!!)
        val amplitudeFile = buildAmplitudeFilePath(NOTE_DATA_FOLDER, recordFileId)
        val destinationFile = File(getNoteFileDir(),"note_${recordFileId}.mp3")
        val totalTime = dataTransformer.getFileRecordTime(devId, fileInfo.fileId)
        // The duration is totalTime times 1000, so 90 gives 90000, and formatTime turns that value
        // into the display name of the audio.
        val duration = totalTime * 1000L
        val audioFileName = formatTime(1, duration)

        L.i(TAG, "processTransform file: ${fileInfo.fileName} fileName: $audioFileName for device: $devId.}")
        // 创建文件记录参数（插入数据库）
        val fileCreateParam = createFileParam(devId, fileInfo, recordFileId, totalTime, audioFileName, sourceFileName, destinationFile, amplitudeFile, channels, source)

        // 在协程中处理文件记录和格式转换
        coroutineScope.launch {
            val microContext = MicroContext.getApplication()
            val recordFile = RecordDbManger.getInstance(microContext).insertRecord(fileCreateParam)

            CloudSyncEventDispatcher.getInstance().requestSync()

            val session = sessionState.getSession(devId)
            // This is true only when a session exists and its remaining count reads 0. A missing
            // session yields null, which is not equal to 0, so the value is false.
            val isLastSession = session?.getRemainingCount()?.get() == 0

            convertManager.convertRecordFile(
                recordFile = recordFile,
                markLastFile = isLastSession
            ) { result ->
                onTransformFinished(devId, fileInfo, result, destinationFile)
            }
        }
    }

    /**
     * file_name and file_path both receive the destination file's bare name, not an absolute path.
     * sampleRate carries the AudioSource value from toAudioSource. status, bitDepth and
     * sync_status are fixed at 0.
     */
    private fun createFileParam(
        devId: String,
        fileInfo: FileInfoModel,
        recordFileId: String,
        totalTime: Long,
        audioFileName: String,
        sourceFileName: String,
        destinationFile: File,
        amplitudeFile: String,
        channels: Int,
        source: Int
    ): FileCreateParam{
        val fileCategory = toFileCategory(fileInfo.fileType)
        return FileCreateParam(
            fileName = sourceFileName,
            audioFileName = audioFileName,
            record_time = totalTime,
            duration = fileInfo.duration,
            file_category = fileCategory,
            channels = channels,
            devId = devId,
            file_name = destinationFile.name,
            file_path = destinationFile.name,
            amplitudeFile = amplitudeFile,
            status = 0,
            sampleRate = source,
            bitDepth = 0,
            sync_status = 0,
            earphone_id = null,
            deviceInfo = null,
            recordFileId = recordFileId,
            tag = null
        )
     }

    /**
     * Runs from the conversion callback with the result for one file. It changes the session lists
     * only if that session still exists.
     */
    private fun onTransformFinished(
        devId: String,
        fileInfo: FileInfoModel,
        result: Boolean,
        destinationFile: File
    ) {
        L.i(TAG, "processTransform transformMp3File end. file:${fileInfo.fileName} result: $result, outputFile:${destinationFile.exists()}")
        val session = sessionState.getSession(devId) ?: return

        // The entry is matched by fileId. If no transforming entry matches, nothing is moved and
        // the observer is not notified.
        val match = session.getTransformingFiles().find { it.fileId == fileInfo.fileId }
        match?.let {
            session.getTransformingFiles().remove(it)
            if (result) {
                session.getSuccessFiles().add(it)
            } else {
                session.getFailedFiles().add(it)
            }
            transferObserver.onTransferStopped(devId, session.getDownloadStatus())
        }
    }

    /**
     * Telephone and Meeting map to 2 channels. Their mono variants and any unknown type map to 1.
     */
    fun toChannelCount(fileType: Int): Int {
        return when (fileType) {
            FileType.Telephone.value, FileType.Meeting.value -> 2
            FileType.TelephoneMono.value, FileType.MeetingMono.value -> 1
            else -> 1
        }
    }

    /**
     * Channel count 1 gives the 16K mono source and 2 gives 16K stereo. Because toChannelCount
     * returns only 1 or 2, processTransform never receives the -1 branch.
     */
    fun toAudioSource(channels: Int): Int {
        return when (channels) {
            1 -> AudioSource.NOTE_16K_MONO.value
            2 -> AudioSource.NOTE_16K_STEREO.value
            else -> -1
        }
    }

    private fun buildRecordName(devId: String): String {
        val earphoneId = getEarphoneId()
        val timestamp = System.currentTimeMillis()
        // With devId "abc", earphone id "e1" and time 1700000000000, this gives
        // "ej_abc00e1_1700000000000".
        return "${NOTE_FILE_PREFIX}${devId}00${earphoneId}_${timestamp}"
    }

    fun toFileCategory(fileType: Int): Int {
        return when (fileType) {
            // Both telephone types give category 0. Meeting types and any other type give 1.
            FileType.Telephone.value, FileType.TelephoneMono.value -> 0
            FileType.Meeting.value, FileType.MeetingMono.value -> 1
            else -> 1
        }
    }

    companion object {
        private const val TAG = "AIBUDS_NOTE_FileTransformProcessor"
        private const val NOTE_DATA_FOLDER = "note"
        private const val NOTE_FILE_PREFIX = "ej_"
    }
}
