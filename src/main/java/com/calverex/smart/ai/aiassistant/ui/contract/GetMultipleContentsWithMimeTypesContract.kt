/*
 * Builds a GET_CONTENT intent for openable documents with several picks allowed, then reads back
 * every picked Uri.
 */
package com.calverex.smart.ai.aiassistant.ui.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract

/**
 * Picks several documents of the given MIME types.
 */
class GetMultipleContentsWithMimeTypesContract : ActivityResultContract<Array<String>, List<Uri>>() {

    override fun createIntent(context: Context, input: Array<String>): Intent =
        Intent(Intent.ACTION_GET_CONTENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType(if (input.size == 1) input[0] else "*/*")
            .putExtra(Intent.EXTRA_MIME_TYPES, input)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)

    override fun parseResult(resultCode: Int, intent: Intent?): List<Uri> {
        // Cancelling, or a missing result, gives an empty list.
        if (resultCode != Activity.RESULT_OK || intent == null) return emptyList()
        val clip = intent.clipData
        // Several picks arrive in clipData. A single pick may come only in data, which the last
        // line covers.
        if (clip != null) {
            // Clip items without a uri are dropped.
            return (0 until clip.itemCount).mapNotNull { clip.getItemAt(it).uri }
        }
        return listOfNotNull(intent.data)
    }
}
