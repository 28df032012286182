/*
 * Runs a config-driven cloud video download as a function object that takes a CacheCallback, the
 * same shape as the lambdas the model hands to DownloadUtil.downloadWithCache. invoke fetches the
 * model's player, starts the download with the stored config and turns each SDK callback into a
 * message on the model's handler. The downloading flag is shared with the model through its
 * companion accessors: start success sets it, and start failure or either finish clears it.
 */
package com.calverex.smart.ipc.messagecenter.newmessagecenter.model

import com.calverex.smart.android.camera.sdk.bean.CloudDownloadConfig
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationCallBack
import com.calverex.smart.camera.utils.L
import com.calverex.smart.ipc.messagecenter.newmessagecenter.model.NewMessageCenterVideoPlayModel.Companion.getCloudVideoOf
import com.calverex.smart.ipc.messagecenter.newmessagecenter.model.NewMessageCenterVideoPlayModel.Companion.getHandler
import com.calverex.smart.ipc.messagecenter.newmessagecenter.model.NewMessageCenterVideoPlayModel.Companion.setDownloading
import com.calverex.smart.ipc.messagecenter.utils.ICameraMediaCallback
import com.calverex.stencil.utils.MessageUtil

/**
 * Passes the config to the SDK unchanged and reuses the ordinary download codes: 10106 for start,
 * 10107 for progress and 10108 for finish. The UI receives the same messages as for other
 * downloads. Without a player nothing is posted. Exceptions are only printed, leaving downloading
 * unchanged and posting no message.
 */
internal class StartCloudVideoDownloadWithEnhancedFunction(
    private val model: NewMessageCenterVideoPlayModel,
    private val config: CloudDownloadConfig
) : (ICameraMediaCallback.CacheCallback) -> Unit {
    /**
     * The player is looked up each time invoke runs rather than kept from construction, so the
     * model's current player is the one used.
     */
    override fun invoke(downloadCallback: ICameraMediaCallback.CacheCallback) {
        try {
            val instance = getCloudVideoOf(model)
            if (null != instance) {
                instance.startVideoMessageDownloadWithConfig(
                    config,
                    object : OperationCallBack {
                        override fun onSuccess(sessionId: Int, requestId: Int, data: String?, camera: Any?) {
                            L.i("NewMsgCenterVideoModel", "startCloudVideoDownloadWithEnhanced begin")
                            // The flag turns true only once the SDK confirms the start, so
                            // isDownloading reads false while the request is still pending.
                            setDownloading(model, true)
                            getHandler(model).sendMessage(MessageUtil.getMessage(10106, 0))
                        }

                        override fun onFailure(sessionId: Int, requestId: Int, errCode: Int, camera: Any?) {
                            L.d("NewMsgCenterVideoModel", "startCloudVideoDownloadWithEnhanced onFailure $errCode")
                            setDownloading(model, false)
                            // Start success posts no object, while start failure carries errCode
                            // as the message object.
                            getHandler(model).sendMessage(MessageUtil.getMessage(10106, 1, errCode))
                        }
                    }, { _, _, progress, _ ->
                        getHandler(model).sendMessage(MessageUtil.getMessage(10107, 0, progress))
                    }, object : OperationCallBack {
                        // onCached is called only here. Start failure and finish failure clear
                        // downloading without calling it.
                        override fun onSuccess(sessionId: Int, requestId: Int, data: String?, camera: Any?) {
                            L.i("NewMsgCenterVideoModel", "startCloudVideoDownloadWithEnhanced finish onSuccess")
                            setDownloading(model, false)
                            // 10108 is posted before onCached runs, so the finish message is sent
                            // ahead of any cache handling.
                            getHandler(model).sendMessage(MessageUtil.getMessage(10108, 0))
                            downloadCallback.onCached()
                        }

                        override fun onFailure(sessionId: Int, requestId: Int, errCode: Int, camera: Any?) {
                            L.d("NewMsgCenterVideoModel", "startCloudVideoDownloadWithEnhanced finish onFailure $errCode")
                            setDownloading(model, false)
                            // errCode is again the message object, as in the start failure above.
                            getHandler(model).sendMessage(MessageUtil.getMessage(10108, 1, errCode))
                        }
                    }
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
