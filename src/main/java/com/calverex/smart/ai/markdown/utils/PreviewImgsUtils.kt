/*
 * Hands one address from a picture list to whatever app handles ACTION_VIEW for it; an index out
 * of range or a blank address opens nothing, and when no app can view it the failure is only
 * logged, with the picture's 1-based position such as 1/3 for index 0.
 */
package com.calverex.smart.ai.markdown.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

/**
 * Opens the picked picture of a list of pictures in the system's image viewer.
 */
object PreviewImgsUtils {
    private const val TAG = "PreviewImgsUtils"

    fun previewImages(context: Context, urls: List<String>, index: Int) {
        val url = urls.getOrNull(index)?.takeIf { it.isNotBlank() } ?: return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Log.w(TAG, "no viewer for image ${index + 1}/${urls.size}: $url")
        }
    }
}
