/*
 * Connects a camera's local album screen to its content model. The media list is read straight
 * from the device's download folder on the phone, while deletes, downloads and playback are
 * forwarded to a LocalAlbumContentModel built for the same device and album. onDestroy should be
 * called when the screen closes, so that downloads stop and the model is released.
 */
package com.calverex.smart.ipc.localphotovideo.presenter

import android.content.Context
import android.os.Looper
import com.calverex.smart.android.common.utils.SafeHandler
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationDelegateCallBack
import com.calverex.smart.camera.middleware.p2p.IThingSmartCameraP2P
import com.calverex.smart.camera.utils.IPCCameraUtils
import com.calverex.smart.ipc.localphotovideo.bean.MediaContentBean
import com.calverex.smart.ipc.localphotovideo.model.LocalAlbumContentModel
import com.calverex.smart.ipc.localphotovideo.utils.DeviceLocalAlbumTools

/**
 * The local album of a camera: the pictures and videos saved in its download folder.
 */
class AlbumContentPresenter(
    context: Context,
    private val devId: String,
    private val albumName: String,
) : IAlbumContentPresenter {

    /**
     * The model gets a handler on the main looper, so anything it posts through that handler runs
     * on the UI thread.
     */
    private val model = LocalAlbumContentModel(context, SafeHandler(Looper.getMainLooper()), devId, albumName)

    /**
     * Reads the folder again on every call. The result is newest first, and empty when the folder
     * cannot be listed.
     */
    fun getMediaList(): List<MediaContentBean> =
        DeviceLocalAlbumTools.queryMedia(IPCCameraUtils.getDownloadPath(devId))

    fun deleteMedia(items: List<MediaContentBean>) {
        // Each item is deleted on its own, in list order, through the model's single-file delete.
        items.forEach { model.deleteFile(it) }
    }

    override fun getDevId(): String = devId

    override fun getP2PCamera(): IThingSmartCameraP2P<Any> = model.getP2PCamera()

    override fun loadVideo(media: MediaContentBean?): Boolean {
        // A null media returns false without touching the model.
        if (media == null) return false
        if (model.isLocalFileAvailable(media)) return true
        // The fetch goes through loadOriginImg with a null view, so nothing is drawn here; false
        // tells the caller the file is not yet local.
        model.loadOriginImg(albumName, null, media)
        return false
    }

    override fun startPlayAlbumFile(
        media: MediaContentBean,
        callBack: OperationDelegateCallBack,
        finishCallBack: OperationDelegateCallBack,
    ) = model.startPlayAlbumFile(media, callBack, finishCallBack)

    override fun pausePlayAlbumFile(callBack: OperationDelegateCallBack) = model.pausePlayAlbumFile(callBack)

    override fun resumePlayAlbumFile(callBack: OperationDelegateCallBack) = model.resumePlayAlbumFile(callBack)

    override fun stopPlayAlbumFile(callBack: OperationDelegateCallBack) = model.stopPlayAlbumFile(callBack)

    override fun stopPreview(callBack: OperationDelegateCallBack) = model.stopPreview(callBack)

    fun onDestroy() {
        // The download is cancelled first, while the model is still live, and only then is the
        // model destroyed.
        model.cancelDownload()
        model.onDestroy()
    }
}
