package com.calverex.smart.ai.pets.detection.api.utils

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File

object BitmapUtils {

    /** The picture at a file or content uri, or null when it cannot be read or decoded. */
    fun getBitmapFromUri(context: Context?, uri: Uri): Bitmap? {
        return try {
            val bytes = if (uri.scheme == ContentResolver.SCHEME_FILE) {
                File(uri.path ?: return null).readBytes()
            } else {
                context?.contentResolver?.openInputStream(uri)?.use { it.readBytes() } ?: return null
            }
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (e: Exception) {
            null
        }
    }
}
