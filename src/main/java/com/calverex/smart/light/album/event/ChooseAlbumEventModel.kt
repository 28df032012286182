package com.calverex.smart.light.album.event

import android.net.Uri

/**
 * Posted on the event bus with the cropped image the user chose from the album or took with the camera.
 */
class ChooseAlbumEventModel(val uri: Uri)
