/*
 * Handles one pick at a time: the callback is stored, a launcher runs, and deliver hands back the
 * result. The album path returns the album screen's Uri; the camera path writes a fixed cache
 * file, crops it, and returns and posts only the cropped Uri. Cancelled or failed steps return
 * null.
 */
package com.calverex.smart.light.album

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.calverex.commonFileProvider.ThingUniFileProvider
import com.calverex.smart.light.album.activity.LightAlbumActivity
import com.calverex.smart.light.album.event.ChooseAlbumEventModel
import com.calverex.smart.multimedia.crop.CropActivity
import com.calverex.smart.sdk.ThingSdk
import java.io.File

/**
 * Picks an image for the light pages: from the album screen, or a new camera picture cropped to a
 * square. Must be created before the activity is started, as it registers for activity results.
 */
class AlbumSelectManager(private val activity: ComponentActivity) {

    interface CallBack {
        fun onResult(path: Uri?)
    }

    /**
     * Only the latest callback is kept; starting a second pick before the first returns replaces
     * it, so the first gets nothing.
     */
    private var callBack: CallBack? = null

    private val albumLauncher: ActivityResultLauncher<Intent> =
        activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            deliver(if (result.resultCode == Activity.RESULT_OK) result.data?.data else null)
        }

    private val cameraLauncher: ActivityResultLauncher<Uri> =
        activity.registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
            if (success) {
                // Crops the fixed file, not any camera result, so it must be the file takePhoto
                // handed to the camera.
                crop(Uri.fromFile(photoFile()))
            } else {
                deliver(null)
            }
        }

    private val cropLauncher: ActivityResultLauncher<Intent> =
        activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val uri = if (result.resultCode == Activity.RESULT_OK) result.data?.data else null
            // Only a successful crop is posted on the event bus; album picks go to the callback
            // alone.
            if (uri != null) {
                ThingSdk.getEventBus().post(ChooseAlbumEventModel(uri))
            }
            deliver(uri)
        }

    fun selectFromAlbum(callBack: CallBack) {
        this.callBack = callBack
        albumLauncher.launch(Intent(activity, LightAlbumActivity::class.java))
    }

    fun takePhoto(callBack: CallBack) {
        this.callBack = callBack
        val file = photoFile()
        // Creates the cache folder if needed and removes the previous photo before the camera
        // writes a new one.
        file.parentFile?.mkdirs()
        if (file.exists()) {
            file.delete()
        }
        cameraLauncher.launch(ThingUniFileProvider.getUriForFile(activity, file))
    }

    private fun crop(source: Uri) {
        // Each crop gets a new timestamped file, so earlier crops remain in the cache.
        val output = File(photoFile().parentFile, "light-photo-crop-" + System.currentTimeMillis() + ".jpg")
        val crop = Intent("com.calverex.action.CROP")
        crop.data = source
        crop.putExtra("return-data", false)
        crop.putExtra("outputX", 200)
        crop.putExtra("outputY", 200)
        crop.putExtra("output", Uri.fromFile(output))
        crop.setClass(activity, CropActivity::class.java)
        cropLauncher.launch(crop)
    }

    private fun photoFile(): File = File(activity.cacheDir, "light-album" + File.separator + "light-photo.jpg")

    private fun deliver(uri: Uri?) {
        // Cleared before the call, so a callback that starts another pick keeps its new callback
        // and each result arrives once.
        val callBack = this.callBack
        this.callBack = null
        callBack?.onResult(uri)
    }
}
