package com.calverex.smart.earphone.enhance.api

import com.calverex.smart.api.service.MicroService

/**
 * Keeps the note file transfer visible while it runs in the background.
 */
abstract class AbsNoteFileTransferBackgroundService : MicroService() {

    abstract fun start()

    abstract fun stop()

    abstract fun update(
        progress: Double,
        speed: Double,
        currentFile: String?,
        downloadedCount: Int,
        totalCount: Int
    )
}
