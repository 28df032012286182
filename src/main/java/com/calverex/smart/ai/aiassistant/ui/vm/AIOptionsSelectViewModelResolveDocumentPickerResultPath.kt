/*
 * Copies the picked document into baseDir through DocumentUriCopyHelper.copyToDir, passing
 * maxBytes through, and returns its nullable path unchanged.
 */
package com.calverex.smart.ai.aiassistant.ui.vm

import android.app.Activity
import android.net.Uri
import com.calverex.smart.ai.aiassistant.util.DocumentUriCopyHelper

internal suspend fun resolveDocumentPath(
    activity: Activity,
    uri: Uri,
    baseDir: String,
    maxBytes: Long
): String? {
    return DocumentUriCopyHelper.copyToDir(activity, uri, baseDir, maxBytes)
}
