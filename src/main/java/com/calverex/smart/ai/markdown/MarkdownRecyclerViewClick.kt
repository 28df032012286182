/*
 * Opens a clicked markdown image URL with an ACTION_VIEW intent. A blank URL does nothing. A
 * non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity. When no app can handle
 * the URL, a warning is logged instead of the exception escaping.
 */
package com.calverex.smart.ai.markdown

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View

/**
 * Clicks on the items of a [MarkdownRecyclerView]: an image opens in the system viewer.
 */
internal class MarkdownRecyclerViewClick(
    private val recyclerView: MarkdownRecyclerView,
    private val context: Context
) {

    fun onImageClick(view: View, url: String, imageUrls: List<String>) {
        if (url.isBlank()) return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // The position is 1-based; a URL missing from imageUrls logs as 0, because indexOf
            // returns -1.
            Log.w(TAG, "no viewer for image ${imageUrls.indexOf(url) + 1}/${imageUrls.size}: $url")
        }
    }

    private companion object {
        const val TAG = "MarkdownRecyclerView"
    }
}
