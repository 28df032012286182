package com.calverex.smart.ai.aiassistant.util

import android.content.Context
import com.calverex.smart.api.MicroContext
import java.io.File
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Chat attachments downloaded over HTTPS for preview are kept in the cache's attachment folder.
 */
object HttpsFileDownloadHelper {
    private const val DIR = "ai_attachment_preview"

    /** Drops the downloaded files, so the next preview downloads them anew. */
    fun refresh() {
        MicroContext.getApplication()?.let { File(it.cacheDir, DIR).deleteRecursively() }
    }

    fun isHttpsUrl(url: String): Boolean = url.trim().startsWith("https://", ignoreCase = true)

    /** The authority of the app's file provider, which shares the downloaded files. */
    fun getFileProviderAuthority(context: Context): String = "${context.packageName}.ai.fileprovider"

    /** Downloads [url] into the attachment folder under [displayFileName]; a file already there is reused. */
    suspend fun downloadFile(context: Context, url: String, displayFileName: String): Result<File> =
        withContext(Dispatchers.IO) {
            runCatching {
                val name = displayFileName.substringAfterLast('/').ifBlank { url.substringAfterLast('/').substringBefore('?') }
                val dir = File(context.cacheDir, DIR).apply { mkdirs() }
                val file = File(dir, "${url.hashCode().toUInt()}_$name")
                if (!file.isFile || file.length() == 0L) {
                    val part = File(dir, file.name + ".part")
                    URL(url).openStream().use { input -> part.outputStream().use { input.copyTo(it) } }
                    check(part.length() > 0) { "empty download" }
                    part.renameTo(file)
                }
                file
            }
        }
}
