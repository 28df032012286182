/*
 * Opens a chat attachment for viewing, preferring a non-empty local copy, then a plain view intent
 * for non-HTTPS URLs, then an HTTPS download into a local file. openLocalFile shares the file
 * through FileProvider with read access granted; openUrl hands the URL to any ACTION_VIEW handler;
 * both log and swallow exceptions. onFinish is invoked on each return path, after the download
 * when one runs.
 */
package com.calverex.smart.ai.aiassistant.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.calverex.smart.android.common.utils.L
import java.io.File
import java.util.Locale
import kotlinx.coroutines.launch

object ChatAttachmentOpenHelper {

    private const val TAG = "ChatAttachmentOpenHelper"

    fun isActivityDestroyed(activity: FragmentActivity): Boolean {
        return activity.isDestroyed
    }

    fun getMimeType(displayFileName: String): String? {
        val dotIndex = displayFileName.lastIndexOf('.')
        // Example: "report.pdf" gives "pdf", while "README" (no dot) and "notes." (dot last) give
        // null.
        if (dotIndex < 0 || dotIndex >= displayFileName.length - 1) return null
        val extension = displayFileName.substring(dotIndex + 1).lowercase(Locale.US)
        if (extension.isEmpty()) {
            return null
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
    }

    fun openAttachment(
        view: View,
        url: String,
        displayFileName: String,
        localPath: String = "",
        onFinish: (() -> Unit)? = null,
        onDownloadFailure: (() -> Unit)? = null
    ) {
        // A blank URL returns at once, still calling onFinish.
        if (url.isBlank()) {
            onFinish?.invoke()
            return
        }
        val activity = view.findActivity() as? FragmentActivity
        // The local copy is used only when it is a non-empty regular file and the activity is
        // alive; otherwise the URL paths below are tried.
        if (localPath.isNotBlank() && activity != null && !activity.isFinishing && !isActivityDestroyed(activity)) {
            val file = File(localPath)
            if (file.isFile && file.length() > 0) {
                openLocalFile(activity, file, displayFileName)
                onFinish?.invoke()
                return
            }
        }
        if (!HttpsFileDownloadHelper.isHttpsUrl(url)) {
            openUrl(view.context, url)
            onFinish?.invoke()
            return
        }
        // Without a live FragmentActivity there is no lifecycleScope for the download, so the URL
        // is opened directly.
        if (activity == null || activity.isFinishing || isActivityDestroyed(activity)) {
            openUrl(view.context, url)
            onFinish?.invoke()
            return
        }

        // The download runs in the activity's lifecycle scope, and the activity is rechecked
        // afterwards since it may have finished meanwhile.
        activity.lifecycleScope.launch {
            val result = HttpsFileDownloadHelper.downloadFile(
                activity.applicationContext, url, displayFileName
            )
            if (!activity.isFinishing && !isActivityDestroyed(activity)) {
                if (result.isSuccess) {
                    openLocalFile(activity, result.getOrThrow(), displayFileName)
                } else {
                    L.e(TAG, "Download failed. Please try again.")
                    onDownloadFailure?.invoke()
                }
            }
            // Runs whether or not the file was opened.
            onFinish?.invoke()
        }
    }

    fun openLocalFile(activity: FragmentActivity, file: File, displayFileName: String) {
        try {
            val uri = FileProvider.getUriForFile(
                activity, HttpsFileDownloadHelper.getFileProviderAuthority(activity), file
            )
            // Falls back to a wildcard type when the name has no known extension.
            val mimeType = getMimeType(displayFileName) ?: "*/*"
            val viewIntent = Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, mimeType)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            val chooser = Intent.createChooser(viewIntent, null)
            // The flag is also set on the chooser so read access reaches the chosen app.
            chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            activity.startActivity(chooser)
        } catch (e: Exception) {
            L.e(TAG, e.message)
        }
    }

    fun openUrl(context: Context, url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            L.e(TAG, e.message)
        }
    }
}
