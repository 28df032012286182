package com.calverex.smart.ai.aiassistant.util

import com.calverex.smart.api.MicroContext
import java.io.File

/**
 * Chat attachments downloaded over HTTPS for preview are kept in the cache's attachment folder.
 */
object HttpsFileDownloadHelper {
    private const val DIR = "ai_attachment_preview"

    /** Drops the downloaded files, so the next preview downloads them anew. */
    fun refresh() {
        MicroContext.getApplication()?.let { File(it.cacheDir, DIR).deleteRecursively() }
    }
}
