package com.calverex.smart.take.photo.model

import android.graphics.BitmapFactory
import java.io.File

/**
 * Checks a taken picture before it is handed on. No recognition model runs here: a picture passes
 * when it can be read as an image; otherwise the callback gets the reason.
 */
object ModelCheck {

    fun check(scene: String?, imagePath: String, callback: (errorMessage: String?) -> Unit) {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        val bytes = try {
            File(imagePath).readBytes()
        } catch (e: Exception) {
            null
        }
        if (bytes != null) {
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
        }
        if (bytes == null || options.outWidth <= 0 || options.outHeight <= 0) {
            callback("The picture could not be read")
        } else {
            callback(null)
        }
    }
}
