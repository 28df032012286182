/*
 * Resolves picked gallery uris to local image paths through ImageGalleryUtil.resolveImagePaths,
 * with dirPath passed through as given, and returns that list unchanged.
 */
package com.calverex.smart.ai.aiassistant.ui.vm

import android.app.Activity
import android.net.Uri
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.take.photo.util.ImageGalleryUtil

internal suspend fun chooseGalleryPaths(
    activity: Activity,
    uris: List<Uri>,
    dirPath: String?,
): List<String> {
    val realPaths = ImageGalleryUtil.resolveImagePaths(activity, uris, dirPath)
    L.i("AI_LOG_AIOptionsSelectViewModel", "resolveGalleryResult: choose paths = $realPaths")
    return realPaths
}
