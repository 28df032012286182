package com.calverex.smart.ai.aiassistant.util

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File

/**
 * Copies a picked document into the app's own folder so that it can be uploaded.
 */
object DocumentUriCopyHelper {

    fun getDisplayName(context: Context, uri: Uri): String? {
        val name = runCatching {
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                if (it.moveToFirst()) it.getString(0) else null
            }
        }.getOrNull()
        return name ?: uri.lastPathSegment?.substringAfterLast('/')
    }

    /**
     * The lower-case extension of the document's name, or null when it has none.
     */
    fun getExtension(context: Context, uri: Uri): String? =
        getDisplayName(context, uri)?.substringAfterLast('.', "")?.lowercase()?.takeIf { it.isNotEmpty() }

    /**
     * The copy's path, or null when the document cannot be read or is larger than maxBytes.
     */
    fun copyToDir(context: Context, uri: Uri, dir: String, maxBytes: Long): String? {
        val folder = File(dir)
        if (!folder.exists() && !folder.mkdirs()) return null
        val name = getDisplayName(context, uri) ?: "document"
        val target = File(folder, "${System.nanoTime()}_$name")
        return runCatching {
            context.contentResolver.openInputStream(uri)?.use { input ->
                target.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    var total = 0L
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        total += read
                        if (total > maxBytes) return@use false
                        output.write(buffer, 0, read)
                    }
                    true
                }
            }
        }.getOrNull().let { copied ->
            if (copied == true) target.absolutePath else {
                target.delete()
                null
            }
        }
    }
}
