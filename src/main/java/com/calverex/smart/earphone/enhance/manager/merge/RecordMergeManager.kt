/*
 * Concatenates the raw bytes of two or more recordings' files, in the given order, into a new file
 * in the first recording's folder, then inserts a database record for that file. mergeRecords
 * validates the input and starts the copy on an IO coroutine. Each status change, including
 * progress percentages, goes to the registered listeners. stopMerge cancels the job, and the
 * completion handler turns a merge still in progress into STOPPED. The last status stays readable
 * through the getters until the next merge starts.
 */
package com.calverex.smart.earphone.enhance.manager.merge

import com.calverex.smart.ai.db.DaoFactory
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.bean.MergeStatusEvent
import com.calverex.smart.earphone.enhance.api.listener.IMergeStatusListener
import com.calverex.smart.sdk.api.IResultCallback
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Joins the audio files of several recordings, in the order given, into a new recording stored
 * beside the first one. One merge runs at a time.
 */
object RecordMergeManager {
    private const val TAG = "RecordMergeManager"
    /**
     * These error codes are passed to callbacks and stored in failed or stopped status events.
     */
    const val ERROR_BUSY = "MERGE_BUSY"
    const val ERROR_PARAMS = "MERGE_PARAMS_INVALID"
    const val ERROR_IO = "MERGE_IO"
    const val ERROR_STOPPED = "MERGE_STOPPED"
    const val ERROR_NO_RESULT = "MERGE_NO_RESULT"

    private val listeners = CopyOnWriteArrayList<IMergeStatusListener>()
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    @Volatile
    private var status = MergeStatusEvent(MergeStatusEvent.IDLE)
    private var job: Job? = null

    @Synchronized
    fun mergeRecords(recordIds: List<String>, callback: IResultCallback) {
        // The busy check and the MERGING update below both run under the object lock, so two
        // merges cannot start together.
        if (status.status == MergeStatusEvent.MERGING) {
            callback.onError(ERROR_BUSY, "a merge is running")
            return
        }
        val dao = DaoFactory.getRecordDao()
        val records = recordIds.map { dao.getRecordByRecordId(it) }
        // Rejects fewer than two IDs, any ID with no record, a null path, or a path that is not a
        // regular file. After this check every entry is non-null.
        if (records.size < 2 || records.any { it?.filePath == null || !File(it.filePath).isFile }) {
            callback.onError(ERROR_PARAMS, "merge needs two or more recordings with their files")
            return
        }
        val sources = records.filterNotNull()
        val first = sources[0]
        // The output name is merge_ plus a random UUID, with the first file's extension copied
        // unchanged; the bytes are joined, not re-encoded.
        val output = File(File(first.filePath).parentFile, "merge_" + UUID.randomUUID() + "." + File(first.filePath).extension)
        update(MergeStatusEvent(MergeStatusEvent.MERGING))
        job = scope.launch {
            // Kept at least 1 so that the percentage division below cannot divide by zero when
            // every file is empty.
            val total = sources.sumOf { File(it.filePath).length() }.coerceAtLeast(1L)
            var written = 0L
            try {
                FileOutputStream(output).use { out ->
                    val buffer = ByteArray(8192)
                    for (record in sources) {
                        File(record.filePath).inputStream().use { input ->
                            while (true) {
                                // Checked once per buffer. Returning here leaves the status at
                                // MERGING, so the completion handler deletes the partial file and
                                // reports STOPPED.
                                if (!isActive) {
                                    return@launch
                                }
                                val read = input.read(buffer)
                                if (read < 0) {
                                    break
                                }
                                out.write(buffer, 0, read)
                                written += read
                                // For example, 8192 bytes written of 40960 gives 20 percent.
                                update(MergeStatusEvent(MergeStatusEvent.MERGING, (written * 100 / total).toInt()))
                            }
                        }
                    }
                }
                val merged = RecordFile().apply {
                    recordId = UUID.randomUUID().toString()
                    name = first.name
                    uid = first.uid
                    gid = first.gid
                    deviceId = first.deviceId
                    filePath = output.path
                    // Durations are summed, with a null duration counting as zero.
                    duration = sources.sumOf { it.duration ?: 0L }
                    audioFormat = first.audioFormat
                    transferType = first.transferType
                    updateAt = System.currentTimeMillis()
                }
                DaoFactory.getRecordDao().insertAll(listOf(merged))
                // The status leaves MERGING before the job completes, so the completion handler
                // does nothing after a success.
                update(MergeStatusEvent(MergeStatusEvent.SUCCESS, 100, merged.recordId))
                callback.onSuccess()
            } catch (e: Exception) {
                L.e(TAG, "merge failed: ${e.message}")
                // The partial output is removed. Setting FAILED before completion keeps the
                // completion handler from sending a second error.
                output.delete()
                update(MergeStatusEvent(MergeStatusEvent.FAILED, errorCode = ERROR_IO, errorMsg = e.message))
                callback.onError(ERROR_IO, e.message)
            }
        }.also {
            it.invokeOnCompletion {
                // This runs on every completion. Only a job that ended while still MERGING, such
                // as one cancelled by stopMerge, takes this branch.
                if (status.status == MergeStatusEvent.MERGING) {
                    output.delete()
                    update(MergeStatusEvent(MergeStatusEvent.STOPPED, errorCode = ERROR_STOPPED, errorMsg = "merge stopped"))
                    callback.onError(ERROR_STOPPED, "merge stopped")
                }
            }
        }
    }

    @Synchronized
    fun stopMerge() {
        job?.cancel()
    }

    fun registerMergeStatusListener(listener: IMergeStatusListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun unregisterMergeStatusListener(listener: IMergeStatusListener) {
        listeners.remove(listener)
    }

    fun getMergeResult(callback: IResultCallback) {
        val current = status
        when (current.status) {
            MergeStatusEvent.SUCCESS -> callback.onSuccess()
            MergeStatusEvent.FAILED, MergeStatusEvent.STOPPED -> callback.onError(current.errorCode, current.errorMsg)
            else -> callback.onError(ERROR_NO_RESULT, "no finished merge")
        }
    }

    fun getMergeStatus(): MergeStatusEvent = status

    private fun update(event: MergeStatusEvent) {
        // An event equal to the current one is dropped and not sent to listeners.
        if (event == status) {
            return
        }
        status = event
        listeners.forEach { it.onMergeStatusChanged(event) }
    }
}
