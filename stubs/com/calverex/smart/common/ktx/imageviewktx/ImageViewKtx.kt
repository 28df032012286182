// Stand-in for the maker's image view helpers (common ktx library): loads an image from a URL, file or resource.
package com.calverex.smart.common.ktx.imageviewktx

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

private val loader = Executors.newFixedThreadPool(2)
private val mainHandler = Handler(Looper.getMainLooper())

/** Reads the bytes behind url: http(s), file:// or a plain path; null when there are none. */
internal fun readImageBytes(url: String): ByteArray? = runCatching {
    when {
        url.startsWith("http://") || url.startsWith("https://") -> {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = 10_000
            connection.readTimeout = 10_000
            connection.inputStream.use { it.readBytes() }
        }
        url.startsWith("file://") -> File(url.removePrefix("file://")).readBytes()
        else -> File(url).takeIf { it.exists() }?.readBytes()
    }
}.getOrNull()

/** Loads url off the main thread and shows it; the view keeps the last url asked for. */
@JvmOverloads
fun ImageView.loadImage(url: String?, rotate: Int = 0, transform: ((ByteArray) -> ByteArray?)? = null) {
    tag = url
    if (url.isNullOrEmpty()) {
        setImageDrawable(null)
        return
    }
    val resId = url.toIntOrNull()
    if (resId != null) {
        setImageResource(resId)
        return
    }
    loader.execute {
        val raw = readImageBytes(url)
        val bytes = if (raw != null && transform != null) transform(raw) else raw
        var bitmap: Bitmap? = bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        if (bitmap != null && rotate != 0) {
            val matrix = Matrix().apply { postRotate(rotate.toFloat()) }
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        }
        mainHandler.post {
            if (tag == url && bitmap != null) {
                setImageBitmap(bitmap)
            }
        }
    }
}
