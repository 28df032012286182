package com.calverex.smart.ipc.localphotovideo.bean

/**
 * One file of a camera's local album: the file in the camera's download folder and its thumbnail's name.
 */
open class LocalAlbumBean(
    var filename: String,
    var thumbnailName: String,
)
