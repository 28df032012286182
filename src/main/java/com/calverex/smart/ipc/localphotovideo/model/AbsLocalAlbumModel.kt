package com.calverex.smart.ipc.localphotovideo.model

import android.content.Context
import com.calverex.smart.android.camera.sdk.ThingIPCSdk
import com.calverex.smart.android.common.utils.SafeHandler
import com.calverex.smart.android.mvp.model.BaseModel
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationDelegateCallBack
import com.calverex.smart.camera.middleware.p2p.IThingSmartCameraP2P

/**
 * A camera album's model: the camera's P2P session, connected before each camera operation.
 */
abstract class AbsLocalAlbumModel(
    ctx: Context,
    handler: SafeHandler,
    val devId: String,
    private val albumName: String,
) : BaseModel(ctx, handler) {

    protected val mThingSmartCamera: IThingSmartCameraP2P<Any> =
        ThingIPCSdk.getCameraInstance().createCameraP2P(devId)

    fun getAlbumName(): String = albumName

    /** Connects the camera unless it is connected; [callback] gets the result and the error code. */
    protected fun ensureConnection(callback: (Boolean, Int) -> Unit) {
        if (mThingSmartCamera.isConnecting) {
            callback(true, 0)
            return
        }
        mThingSmartCamera.connect(devId, object : OperationDelegateCallBack {
            override fun onSuccess(sessionId: Int, requestId: Int, data: String?) {
                callback(true, 0)
            }

            override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                callback(false, errCode)
            }
        })
    }

    /** The album's files are the camera's download folder, so removing them is [onDeleted]'s work. */
    protected fun deleteAlbumFiles(fileNames: List<String>, onDeleted: () -> Unit) {
        if (fileNames.isNotEmpty()) {
            onDeleted()
        }
    }
}
