package com.calverex.smart.ipc.localphotovideo.bean

/**
 * The files of an album download request, sent to the camera as JSON.
 */
class DownloadAlbumFiledBean2(var files: List<String>)
