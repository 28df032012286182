/*
 * Declares what a local album content model offers its presenter: the camera's P2P session,
 * deleting a file, fetching an original picture into an optional view, checking whether a media
 * file is already local, playback of album files with a callback per step, and cleanup through
 * cancelDownload and onDestroy. AlbumContentPresenter calls these same operations on its model.
 */
package com.calverex.smart.ipc.localphotovideo.model

import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.view.DraweeView
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationDelegateCallBack
import com.calverex.smart.camera.middleware.p2p.IThingSmartCameraP2P
import com.calverex.smart.ipc.localphotovideo.bean.LocalAlbumBean
import com.calverex.smart.ipc.localphotovideo.bean.MediaContentBean

interface ILocalAlbumContentModel {
    fun getP2PCamera(): IThingSmartCameraP2P<Any>

    fun deleteFile(mediaBean: LocalAlbumBean)

    fun onDestroy()

    /**
     * ig may be null; the presenter passes null when it only needs the file fetched, not shown.
     */
    fun loadOriginImg(albumName: String, ig: DraweeView<GenericDraweeHierarchy>?, bean: MediaContentBean)

    fun cancelDownload()

    /**
     * Takes two callbacks, callBack and finishCallBack, each passed in by the presenter unchanged.
     */
    fun startPlayAlbumFile(
        bean: MediaContentBean,
        callBack: OperationDelegateCallBack,
        finishCallBack: OperationDelegateCallBack,
    )

    fun pausePlayAlbumFile(callBack: OperationDelegateCallBack)

    fun resumePlayAlbumFile(callBack: OperationDelegateCallBack)

    fun stopPlayAlbumFile(callBack: OperationDelegateCallBack)

    fun stopPreview(callBack: OperationDelegateCallBack)

    fun isLocalFileAvailable(media: MediaContentBean?): Boolean
}
