/*
 * Downloads a video from its play URL into the cache folder for sharing, as a function object that
 * takes a CacheCallback. invoke looks up the model's player, starts the SDK download with the
 * stored URL, key and file name, and turns each SDK callback into a handler message. The model's
 * handler and downloading flag are reached only through its companion accessors. Compared with the
 * model's downloadVideo, this uses the share codes and CACHE_PATH, and the file name comes from
 * the constructor instead of being derived here.
 */
package com.calverex.smart.ipc.messagecenter.newmessagecenter.model

import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationCallBack
import com.calverex.smart.camera.utils.IPCCameraUtils
import com.calverex.smart.camera.utils.L
import com.calverex.smart.ipc.messagecenter.newmessagecenter.model.NewMessageCenterVideoPlayModel.Companion.getCloudVideoOf
import com.calverex.smart.ipc.messagecenter.newmessagecenter.model.NewMessageCenterVideoPlayModel.Companion.getHandler
import com.calverex.smart.ipc.messagecenter.newmessagecenter.model.NewMessageCenterVideoPlayModel.Companion.setDownloading
import com.calverex.smart.ipc.messagecenter.utils.ICameraMediaCallback
import com.calverex.stencil.utils.MessageUtil

/**
 * 下载待分享的视频
 */
internal class ShareVideoDownloadFunction(
    private val model: NewMessageCenterVideoPlayModel,
    private val playUrl: String,
    private val encryptKey: String?,
    private val fileName: String
) : (ICameraMediaCallback.CacheCallback) -> Unit {
    /**
     * Share downloads use their own codes: 11008 for start, 11009 for progress and 11010 for
     * finish. The folder is IPCCameraUtils.CACHE_PATH rather than IPCCameraUtils.DOWNLOAD_PATH. Without a player this
     * returns without posting and without calling onCached. There is no try/catch here, so an
     * exception from the SDK call reaches the caller.
     */
    override fun invoke(downloadCallback: ICameraMediaCallback.CacheCallback) {
        val instance = getCloudVideoOf(model)
        if (null == instance) {
            return
        }

        // encryptKey is passed as given, null included, and the fifth argument is null as in the
        // model's downloadVideo.
        instance.startVideoMessageDownload(
            playUrl, encryptKey, IPCCameraUtils.CACHE_PATH, fileName, null, object : OperationCallBack {
                override fun onSuccess(sessionId: Int, requestId: Int, data: String?, camera: Any?) {
                    L.i("CameraVideoActivity", "startVideoMessageDownload begin")
                    // downloading is the model's own flag, so a share download and an ordinary
                    // download both read and write the same value.
                    setDownloading(model, true)
                    getHandler(model).sendMessage(MessageUtil.getMessage(11008, 0))
                }

                override fun onFailure(sessionId: Int, requestId: Int, errCode: Int, camera: Any?) {
                    L.d("CameraVideoActivity", "startVideoMessageDownload onFailure $errCode")
                    setDownloading(model, false)
                    // Failure carries errCode as the message object; success carries none.
                    getHandler(model).sendMessage(MessageUtil.getMessage(11008, 1, errCode))
                }
            },
            { sessionId, requestId, progress, camera ->
                getHandler(model).sendMessage(MessageUtil.getMessage(11009, 0, progress))
            },
            object : OperationCallBack {
                // onCached runs only after a successful finish. Start failure and finish failure
                // clear downloading without calling it.
                override fun onSuccess(sessionId: Int, requestId: Int, data: String?, camera: Any?) {
                    L.i("CameraVideoActivity", "startVideoMessageDownload finish onSuccess")
                    setDownloading(model, false)
                    getHandler(model).sendMessage(MessageUtil.getMessage(11010, 0))
                    // 11010 is posted before onCached, so the UI's finish message goes out before
                    // the cache callback runs.
                    downloadCallback.onCached()
                }

                override fun onFailure(sessionId: Int, requestId: Int, errCode: Int, camera: Any?) {
                    L.d("CameraVideoActivity", "startVideoMessageDownload finish onFailure $errCode")
                    setDownloading(model, false)
                    // A failed share download reports on 11010 with arg 1, so the UI can tell it
                    // apart from a failed ordinary download on 10108.
                    getHandler(model).sendMessage(MessageUtil.getMessage(11010, 1, errCode))
                }
            }
        )
    }
}
