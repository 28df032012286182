package com.calverex.smart.light.scene.plug.utils

import android.app.Activity
import android.content.Intent
import com.calverex.smart.light.album.activity.LightAlbumTransparentActivity

object LightGalleryUtil {
    private const val TYPE_ALBUM = 0

    /**
     * Lets the user pick an image from the light album; the picked image comes back on the event
     * bus as a ChooseAlbumEventModel.
     */
    @JvmStatic
    fun openGallery(activity: Activity) {
        activity.startActivity(Intent(activity, LightAlbumTransparentActivity::class.java).putExtra("type", TYPE_ALBUM))
    }
}
