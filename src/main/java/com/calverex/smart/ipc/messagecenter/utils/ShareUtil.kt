/*
 * Shares a media file from IPCCameraUtils.mediaPath through a chooser, first letting the caller
 * write the file when it is missing. The cache callback gets the target path and reports back
 * through onCached, which reruns shareCameraMedia; onDone receives the outcome.
 */
package com.calverex.smart.ipc.messagecenter.utils

import android.app.Activity
import android.content.Intent
import androidx.core.content.FileProvider
import com.calverex.smart.ai.aiassistant.util.HttpsFileDownloadHelper
import com.calverex.smart.camera.utils.IPCCameraUtils
import java.io.File

/**
 * Shares a camera media file of the media folder through the system's share sheet; a file not
 * there yet is first written by the caller's cache callback.
 */
object ShareUtil {

    fun shareCameraMedia(
        activity: Activity?,
        fileName: String,
        cacheCallback: (ICameraMediaCallback.CacheCallback) -> Unit,
        isImage: Boolean,
        onDone: ((Boolean) -> Unit)?,
        title: String?
    ) {
        // A null or finishing activity returns without calling onDone.
        if (activity == null || activity.isFinishing) {
            return
        }
        val file = File(IPCCameraUtils.mediaPath, fileName)
        if (!file.exists()) {
            cacheCallback(object : ICameraMediaCallback.CacheCallback {
                override val targetPath: String = file.path

                override fun onCached(success: Boolean) {
                    if (success && file.exists()) {
                        // The second pass finds the file and shares it; a failed write or a
                        // still-missing file reports false.
                        shareCameraMedia(activity, fileName, cacheCallback, isImage, onDone, title)
                    } else {
                        onDone?.invoke(false)
                    }
                }
            })
            return
        }
        val intent = Intent(Intent.ACTION_SEND)
            .setType(if (isImage) "image/*" else "video/*")
            .putExtra(
                Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(activity, HttpsFileDownloadHelper.getFileProviderAuthority(activity), file)
            )
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // onDone(true) means the chooser was started, not that anything was sent.
        activity.startActivity(Intent.createChooser(intent, title))
        onDone?.invoke(true)
    }
}
