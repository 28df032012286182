/*
 * Helpers for the album files kept in a camera's download folder on the phone. queryMedia lists a
 * folder's pictures and videos as MediaContentBean items, reading each video's length with
 * MediaMetadataRetriever. The validity checks look at a picture's decoded bounds or at a video's
 * first box before a file is used. showImage wraps the picture check and the Fresco display in an
 * Observable. The work is done in companion functions called statically.
 */
package com.calverex.smart.ipc.localphotovideo.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.view.DraweeView
import com.calverex.smart.ipc.localphotovideo.bean.MediaContentBean
import com.calverex.smart.ipc.localphotovideo.model.ILocalAlbumContentModel
import io.reactivex.Observable
import java.io.File
import java.io.RandomAccessFile
import java.util.Locale

/**
 * The local album's files: the pictures and videos in a camera's download folder.
 */
class DeviceLocalAlbumTools {
    private var model: ILocalAlbumContentModel? = null

    fun bindModel(model: ILocalAlbumContentModel) {
        this.model = model
    }

    companion object {
        private val PHOTO_EXT = setOf("jpg", "jpeg", "png")
        private const val VIDEO_EXT = "mp4"

        /** The album's media in [dir], the newest first. */
        @JvmStatic
        fun queryMedia(dir: String): List<MediaContentBean> {
            // listFiles returns null when dir is missing or is not a directory, which yields an
            // empty list rather than an exception.
            val files = File(dir).listFiles() ?: return emptyList()
            // Extensions are compared lowercased, so IMG.JPG and clip.MP4 both count; subfolders
            // and files of other types are dropped. Files with equal modification times are then
            // ordered by name, so the order is repeatable.
            return files.filter { it.isFile && (it.extension.lowercase() in PHOTO_EXT || it.extension.lowercase() == VIDEO_EXT) }
                .sortedWith(compareByDescending<File> { it.lastModified() }.thenBy { it.name })
                .map {
                    val video = it.extension.lowercase() == VIDEO_EXT
                    // A video's thumbnail name is its base name with .jpg, so clip.mp4 gives
                    // clip.jpg; a picture is its own thumbnail. Only videos get a duration, and
                    // reading it opens each file once.
                    MediaContentBean(
                        it.name,
                        if (video) it.nameWithoutExtension + ".jpg" else it.name,
                        video,
                        if (video) videoDuration(it.path) else 0L,
                        it.lastModified()
                    )
                }
        }

        /**
         * Any failure to open or read the file, and any missing or non-numeric duration, gives 0,
         * which formatTime shows as 00:00. release runs in finally, and its own exceptions are
         * swallowed so cleanup cannot replace the result.
         */
        private fun videoDuration(path: String): Long {
            val retriever = MediaMetadataRetriever()
            return try {
                retriever.setDataSource(path)
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
            } catch (e: RuntimeException) {
                0L
            } finally {
                try {
                    retriever.release()
                } catch (ignored: Exception) {
                }
            }
        }

        /** mm:ss, or h:mm:ss from an hour on. */
        @JvmStatic
        fun formatTime(millis: Long): String {
            // Integer division truncates. 3725999 ms is 3725 s, giving h=1, m=2, s=5 and the
            // result 1:02:05, while 59999 ms gives 00:59. Locale.US keeps the digits ASCII.
            val seconds = millis / 1000
            val h = seconds / 3600
            val m = seconds % 3600 / 60
            val s = seconds % 60
            return if (h > 0) String.format(Locale.US, "%d:%02d:%02d", h, m, s)
            else String.format(Locale.US, "%02d:%02d", m, s)
        }

        @JvmStatic
        fun isImageValid(path: String): Boolean {
            val file = File(path)
            // Missing or empty files fail before any read. The whole file is read into memory, but
            // with inJustDecodeBounds only the size is decoded, so no bitmap is allocated. Bytes
            // that do not decode as an image leave the width and height non-positive.
            if (!file.isFile || file.length() == 0L) return false
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            val bytes = file.readBytes()
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
            return options.outWidth > 0 && options.outHeight > 0
        }

        /** An MP4 file: its first box is the file type box. */
        @JvmStatic
        fun isVideoValid(path: String): Boolean {
            val file = File(path)
            // Fewer than eight bytes cannot hold a box header. The first four bytes are the box
            // size and are not checked; only the type in bytes 4 to 7 is compared.
            if (!file.isFile || file.length() < 8) return false
            val head = ByteArray(8)
            RandomAccessFile(file, "r").use { it.readFully(head) }
            return String(head, 4, 4, Charsets.US_ASCII) == "ftyp"
        }

        @JvmStatic
        fun loadBitmap(path: String, callback: (Bitmap?) -> Unit) {
            val file = File(path)
            // A missing file gives the callback null rather than throwing. A file that does not
            // decode also gives null, because decodeByteArray returns null. The callback runs on
            // the calling thread.
            if (!file.isFile) {
                callback(null)
                return
            }
            val bytes = file.readBytes()
            callback(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
        }

        @JvmStatic
        fun removeFile(path: String): Boolean {
            val file = File(path)
            // A missing file returns false, the same result as a delete that fails.
            return file.exists() && file.delete()
        }

        /** Shows the picture at [path] in [ig]; emits whether it is a picture that can be shown. */
        @JvmStatic
        fun showImage(ig: DraweeView<GenericDraweeHierarchy>?, path: String): Observable<Boolean> =
            Observable.fromCallable {
                // Nothing is read until subscription. An invalid file emits false and leaves the
                // view's controller untouched; with a null view only the check runs.
                val valid = isImageValid(path)
                if (valid && ig != null) {
                    // Passing the current controller as the old one lets Fresco reuse it for the
                    // new address.
                    ig.controller = Fresco.newDraweeControllerBuilder()
                        .setUri(Uri.fromFile(File(path)))
                        .setOldController(ig.controller)
                        .build()
                }
                valid
            }
    }
}
