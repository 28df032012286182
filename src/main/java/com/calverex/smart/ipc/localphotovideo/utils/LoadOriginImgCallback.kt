/*
 * Callbacks for loading an original image: start, percent progress, download success or failure,
 * and whether the thumbnail and original showed.
 */
package com.calverex.smart.ipc.localphotovideo.utils

interface LoadOriginImgCallback {
    fun onStart()

    fun onLoading(percent: Int)

    fun onDownloadSuc()

    fun onFailed(errMsg: String)

    fun onThumbnailShow(isSuc: Boolean)

    fun onOriginShow(isSuc: Boolean)
}
