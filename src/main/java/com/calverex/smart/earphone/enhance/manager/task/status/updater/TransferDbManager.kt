/*
 * Writes a recording's task states (transcription, summary, translation, visit, languages and the
 * summary text) to the record database and reads file ids back by key. Each plain setter launches
 * its write on Dispatchers.IO and returns at once. Most setters also have a suspend variant ending
 * in Sync, which the plain setter calls and which a caller can await. All writes catch any
 * Exception and only log it, so a failed write never reaches the caller. Writes launched by
 * separate calls run as independent coroutines, so two launches for the same fileId have no
 * guaranteed order.
 */
package com.calverex.smart.earphone.enhance.manager.task.status.updater

import com.calverex.smart.ai.db.def.TaskStatusDef
import com.calverex.smart.api.MicroContext
import com.calverex.smart.earphone.enhance.dbmanger.RecordDbManger
import com.calverex.smart.earphone.enhance.dbmanger.setTransfer
import com.calverex.smart.earphone.enhance.dbmanger.setVisitRecord
import com.calverex.smart.earphone.enhance.utils.Logger
import com.calverex.smart.sdk.api.IResultCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TransferDbManager {
    /**
     * Every read and write in this class goes through this RecordDbManger, obtained with the
     * application context.
     */
    val recordDbManager: RecordDbManger = RecordDbManger.getInstance(MicroContext.getApplication())

    suspend fun getRecordFile(fileId: Long) = recordDbManager.getRecordFile(fileId)

    /**
     * Switches to Dispatchers.IO, tries the primary key lookup, and only on -1 returns whatever
     * the fallback lookup gives, even if that is still not a real id.
     */
    suspend fun getFileIdByKey(key: String): Long? {
        return withContext(Dispatchers.IO) {
            var fileId = recordDbManager.findFileIdByKey(key)
            // -1 means the key was not found by the first lookup
            if (fileId == -1L) {
                fileId = recordDbManager.findFileIdFallback(key)
            }
            return@withContext fileId
        }
    }

    fun saveKey(key: String, fileId: Long) {
        scope.launch {
            try {
                recordDbManager.saveKey(key, fileId)
            } catch (e: Exception) {
                Logger.error(TAG, "Error: ${e.message}")
            }
        }
    }

    /**
     * The getter builds a new scope on each access, so no job is kept or cancelled here; await the
     * Sync variants when the write must finish before going on.
     */
    val scope: CoroutineScope get() = CoroutineScope(Dispatchers.IO)

    fun setAsrState(fileId: Long, asrState: Int) {
        scope.launch {
            try {
                recordDbManager.setAsrState(fileId, asrState)
                Logger.debug(TAG, "setAsrState:${asrState}")
            } catch (e: Exception) {
                Logger.error(TAG, "setAsrState Error: ${e.message}")
            }
        }
    }

    fun setCloudTranscription(fileId: Long, cloudTranscription: Int) {
        scope.launch {
            try {
                recordDbManager.setCloudTranscription(fileId, cloudTranscription)
                Logger.debug(TAG, "setTranscription:${cloudTranscription}")
            } catch (e: Exception) {
                Logger.error(TAG, "Error: ${e.message}")
            }
        }
    }

    /**
     * This goes through the imported setTransfer extension, while setTransfer below writes the
     * transcription state attribute; despite the names, the two do not write through the same
     * call.
     */
    fun setStatus(fileId: Long, status: Int) {
        scope.launch {
            setStatusSync(fileId, status)
        }
    }

    suspend fun setStatusSync(fileId: Long, status: Int) {
        try {
            recordDbManager.setTransfer(fileId, status)
            Logger.debug(TAG, "setTransfer:${status}")
        } catch (e: Exception) {
            Logger.error(TAG, "Error: ${e.message}")
        }
    }

    fun setSummary(fileId: Long, summary: Int) {
        scope.launch {
            setSummarySync(fileId, summary)
        }
    }

    fun setSummaryResult(fileId: Long, text: String) {
        scope.launch {
            setSummaryResultSync(fileId, text)
        }
    }

    /**
     * Success or failure of the stored text arrives only through the callback and is only logged,
     * so returning from this method does not tell the caller whether the save worked.
     */
    suspend fun setSummaryResultSync(fileId: Long, text: String) {
        try {
            recordDbManager.setSummaryResult(
                fileId,
                text,
                object : IResultCallback {
                    override fun onError(code: String?, error: String?) {
                        Logger.error(TAG, "Error: ${error}")
                    }

                    override fun onSuccess() {
                        Logger.debug(
                            TAG,
                            "saveSummaryResult success fileId: ${fileId}",
                        )
                    }
                },
            )
        } catch (e: Exception) {
            Logger.error(TAG, "Error: ${e.message}")
        }
    }

    /**
     * The Int is mapped through TaskStatusDef.new(...).value before it is stored, so the stored
     * summary state is that mapped value, not the raw argument.
     */
    suspend fun setSummarySync(fileId: Long, summary: Int) {
        try {
            recordDbManager.updateAttributes(fileId) {
                it.setSummaryState(TaskStatusDef.new(summary).value)
            }
            Logger.debug(TAG, "setSummary:$summary")
        } catch (e: Exception) {
            Logger.error(TAG, "Error: ${e.message}")
        }
    }

    fun setTransfer(fileId: Long, transfer: Int) {
        scope.launch {
            setTransferSync(fileId, transfer)
        }
    }

    /**
     * Unlike the summary and translate setters, the transcription state is stored exactly as
     * passed, without TaskStatusDef mapping.
     */
    suspend fun setTransferSync(fileId: Long, transfer: Int) {
        try {
            recordDbManager.updateAttributes(fileId) {
                it.setTranscriptionState(transfer)
            }
            Logger.debug(TAG, "setTransfer:${transfer}")
        } catch (e: Exception) {
            Logger.error(TAG, "Error: ${e.message}")
        }
    }

    fun setTranslateState(fileId: Long, status: Int) {
        scope.launch {
            setTranslateStateSync(fileId, status)
        }
    }

    /**
     * Uses the same TaskStatusDef mapping as setSummarySync, applied inside one updateAttributes
     * call for the file.
     */
    suspend fun setTranslateStateSync(fileId: Long, status: Int) {
        try {
            recordDbManager.updateAttributes(fileId) {
                it.setTranslateState(TaskStatusDef.new(status).value)
            }
            Logger.debug(TAG, "setTranslateState:${status}")
        } catch (e: Exception) {
            Logger.error(TAG, "Error: ${e.message}")
        }
    }

    /**
     * Has no Sync variant, so callers cannot wait for the visit flag to be written.
     */
    fun setVisit(fileId: Long, visit: Int) {
        scope.launch {
            try {
                recordDbManager.setVisitRecord(fileId, visit)
                Logger.debug(TAG, "setVisit:${visit}")
            } catch (e: Exception) {
                Logger.error(TAG, "Error: ${e.message}")
            }
        }
    }

    /**
     * Both language values are passed straight through, null included, so whether null clears a
     * stored language depends on RecordDbManger.updateLang.
     */
    fun updateLang(fileId: Long, audioLang: String?, translateLang: String?) {
        scope.launch {
            try {
                recordDbManager.updateLang(fileId, audioLang, translateLang)
                Logger.debug(
                    TAG,
                    "audioLang:${audioLang}, translateLang:${translateLang}",
                )
            } catch (e: Exception) {
                Logger.error(TAG, "Error: ${e.message}")
            }
        }
    }

    /**
     * Sets both states inside a single updateAttributes block, so they go through one call instead
     * of two separately launched writes. Only failures are logged here, not success.
     */
    fun updateTransferAndSummaryState(fileId: Long, transferState: Int, summaryStatus: Int) {
        scope.launch {
            try {
                recordDbManager.updateAttributes(fileId) {
                    it.setTranscriptionState(transferState)
                    it.setSummaryState(TaskStatusDef.new(summaryStatus).value)
                }
            } catch (exception: Exception) {
                Logger.error(TAG, "Error: ${exception.message}")
            }
        }
    }

    companion object {
        private const val TAG = "earphone_enhance_TransferManager"
    }
}
