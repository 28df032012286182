package com.calverex.smart.ai.audio.sync

import com.calverex.smart.api.service.MicroService

/**
 * Uploads the recordings' audio files to the cloud.
 */
abstract class AbsAudioSyncService : MicroService() {

    /** Uploads the audio of the records whose metadata is synced and whose audio is not yet. */
    abstract fun startUpload()
}
