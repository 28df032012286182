/*
 * Imports picked documents. Each allowed uri, up to pickLimit, is copied into a directory on the
 * IO dispatcher, one at a time, and appended as a FILE option. Problems are only flagged during
 * the loop, and the callbacks fire together at the end.
 */
package com.calverex.smart.ai.aiassistant.ui.vm

import android.app.Activity
import android.net.Uri
import com.calverex.smart.ai.aiassistant.util.DocumentUriCopyHelper
import com.calverex.smart.android.common.utils.L
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

internal suspend fun AIOptionsSelectViewModel.resolveDocumentPickerResult(
    uris: List<Uri>,
    dirPath: String?,
    activity: Activity,
    onImportIssue: (() -> Unit)?,
    maxBytesPerFile: Long,
    pickLimit: Int,
    onUnsupportedFileType: (() -> Unit)?,
    appendedFunc: (() -> Unit)?,
    allowedExtensions: Set<String>
) {
    if (uris.isEmpty()) return
    // A non-blank dirPath is used first. Otherwise the directory is ai_assistant_files under the
    // external cache dir, and if neither exists, onImportIssue runs and the import stops.
    val dir = dirPath?.takeIf { it.isNotBlank() }
        ?: activity.externalCacheDir?.absolutePath?.let { base ->
            base + File.separator + "ai_assistant_files"
        }.orEmpty()
    if (dir.isEmpty()) {
        onImportIssue?.invoke()
        return
    }
    var hasImportIssue = false
    var hasUnsupported = false
    // 限制单次选择文件数
    val clipped = if (uris.size > pickLimit) {
        L.w(
            "AI_LOG_AIOptionsSelectViewModel",
            "resolveDocumentPickerResult: uris size(${uris.size}) exceed limit($pickLimit)"
        )
        // Only the first pickLimit uris are kept, so 12 picked with a limit of 9 keeps 9. The rest
        // are dropped without a callback.
        uris.take(pickLimit)
    } else uris
    val allowExt = allowedExtensions
    clipped.forEach { uri ->
        if (allowExt.isNotEmpty()) {
            // An empty allowedExtensions set accepts every uri. Otherwise a missing extension, or
            // one not in the set, skips the uri.
            val ext = DocumentUriCopyHelper.getExtension(activity, uri)
            if (ext == null || !allowExt.contains(ext)) {
                hasUnsupported = true
                L.w(
                    "AI_LOG_AIOptionsSelectViewModel",
                    "resolveDocumentPickerResult: skip uri, ext=$ext allowed=$allowExt"
                )
                return@forEach
            }
        }
        val path = withContext(Dispatchers.IO) {
            resolveDocumentPath(activity, uri, dir, maxBytesPerFile)
        }
        // A null or blank path from the copy counts as an import issue, and nothing is appended
        // for that uri.
        if (path.isNullOrBlank()) {
            hasImportIssue = true
        } else {
            appendOption(activity, path, UploadFileType.FILE)
        }
    }
    // 在追加完成后再统一回调
    if (hasUnsupported) onUnsupportedFileType?.invoke()
    if (hasImportIssue) onImportIssue?.invoke()
    // appendedFunc runs even when no uri was appended.
    appendedFunc?.invoke()
}
