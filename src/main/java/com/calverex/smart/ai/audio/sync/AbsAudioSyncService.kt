package com.calverex.smart.ai.audio.sync

import com.calverex.smart.ai.audio.sync.api.ttt.SyncObserver
import com.calverex.smart.ai.audio.sync.bean.ttt.TttSyncStatusInfo
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.api.service.MicroService

/**
 * Uploads the recordings' audio files to the cloud.
 */
abstract class AbsAudioSyncService : MicroService() {

    /** Uploads the audio of the records whose metadata is synced and whose audio is not yet. */
    abstract fun startUpload()

    abstract fun addSyncObserver(observer: SyncObserver)

    abstract fun removeSyncObserver(observer: SyncObserver)

    abstract fun getSyncStatus(): TttSyncStatusInfo

    /** Queues the records' audio for the next upload. */
    abstract fun addFiles(files: ArrayList<RecordFile>)

    /** Stops the running upload; the state goes back to idle. */
    abstract fun stopUpload()

    /** Stops the running upload with an error that the observers get. */
    abstract fun shutdownUpload(code: Int, msg: String)

    /** Tells the observers of an error that keeps the sync from running. */
    abstract fun notifyGlobalError(code: Int, msg: String)

    /** Starts the upload again after the network came back. */
    abstract fun resumeSync()
}
