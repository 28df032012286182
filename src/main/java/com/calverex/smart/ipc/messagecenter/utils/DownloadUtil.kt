package com.calverex.smart.ipc.messagecenter.utils

import android.app.Activity
import java.io.File

/**
 * Saves a camera media file under a folder: one already there is kept; otherwise the caller's
 * cache callback writes it to the path it is given.
 */
object DownloadUtil {

    fun downloadCameraMedia(
        activity: Activity?,
        fileName: String,
        folder: String,
        cacheCallback: (ICameraMediaCallback.CacheCallback) -> Unit,
        overwrite: Boolean,
        onDone: ((Boolean) -> Unit)?,
        mimeType: String?
    ) {
        if (activity == null || activity.isFinishing) {
            return
        }
        val dir = File(folder)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val target = File(dir, fileName)
        if (target.exists() && !overwrite) {
            onDone?.invoke(true)
            return
        }
        cacheCallback(object : ICameraMediaCallback.CacheCallback {
            override val targetPath: String = target.path

            override fun onCached(success: Boolean) {
                onDone?.invoke(success && target.exists())
            }
        })
    }
}
