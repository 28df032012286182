package com.calverex.smart.light.album.entity

import android.net.Uri

/**
 * An image of the device's media store, as listed by the album.
 */
data class MediaBean(
    val id: Long,
    val uri: Uri?,
    val dateAdded: Long
)
