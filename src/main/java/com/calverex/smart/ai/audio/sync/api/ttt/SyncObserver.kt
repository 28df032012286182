package com.calverex.smart.ai.audio.sync.api.ttt

import com.calverex.smart.ai.audio.sync.api.DownloadListener
import com.calverex.smart.ai.audio.sync.api.UploadListener

/**
 * Observes the audio sync: the download and the upload progress.
 */
class SyncObserver(
    val downloadListener: DownloadListener?,
    val uploadListener: UploadListener?
)
