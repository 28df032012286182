package com.calverex.smart.take.photo.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.ActivityResultLauncher
import java.io.File

/**
 * Picks images from the gallery and copies what was picked into the app's own folder.
 */
object ImageGalleryUtil {

    const val REQUEST_CODE_GALLERY = 272

    /**
     * Opens the gallery for the activity's result (request 272); false when no gallery app
     * exists. The launcher of a photo picker is not needed by this path.
     */
    fun openGallery(
        activity: Activity,
        maxCount: Int = 1,
        multiple: Boolean = false,
        launcher: ActivityResultLauncher<*>? = null
    ): Boolean {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            .setType("image/*")
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple && maxCount > 1)
        return try {
            activity.startActivityForResult(intent, REQUEST_CODE_GALLERY)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }

    /**
     * The folder, under the app's cache, that picked and taken images are kept in.
     */
    fun getTempDirPath(context: Context, cacheDirName: String?): String {
        val dir = File(context.cacheDir, cacheDirName?.takeIf { it.isNotBlank() } ?: "take_photo")
        if (!dir.exists()) dir.mkdirs()
        return dir.absolutePath
    }

    /**
     * The local copy of the image a gallery result picked, or null when it picked none.
     */
    fun getResultPath(context: Context, data: Intent?, cacheDirName: String?): String? {
        val uri = data?.data ?: return null
        return copyToDir(context, uri, getTempDirPath(context, cacheDirName))
    }

    /**
     * Local copies of the picked images, in their order; images that cannot be read are left out.
     */
    fun resolveImagePaths(context: Context, uris: List<Uri>, dirPath: String?): List<String> {
        val dir = dirPath?.takeIf { it.isNotBlank() } ?: getTempDirPath(context, null)
        File(dir).mkdirs()
        return uris.mapNotNull { copyToDir(context, it, dir) }
    }

    private fun copyToDir(context: Context, uri: Uri, dir: String): String? {
        if (uri.scheme == "file") return uri.path
        val target = File(dir, "${System.currentTimeMillis()}_${uri.lastPathSegment?.hashCode() ?: 0}.jpg")
        return try {
            context.contentResolver.openInputStream(uri)?.use { input ->
                target.outputStream().use { input.copyTo(it) }
                target.absolutePath
            }
        } catch (e: Exception) {
            null
        }
    }
}
