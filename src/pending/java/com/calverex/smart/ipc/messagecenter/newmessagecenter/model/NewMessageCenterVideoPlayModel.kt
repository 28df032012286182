/*
 * Drives the cloud-video player from getCloudVideo() for message-center clips: playback from a URL
 * or a fileInfo string, pause, resume, stop, speed, mute, snapshots, downloads and a watermark.
 * Each public method sends an asynchronous SDK request, and its callbacks update the shared
 * playState, muted and downloading fields. They also post an integer code to mHandler, with 0 as
 * the second argument on success and 1 on failure. generateCloudView should come before playback,
 * because it builds the view and registers the listener that posts progress; onResume registers
 * that listener again. The companion lets the callback classes in this package reach the handler,
 * the downloading flag and the player.
 */
package com.calverex.smart.ipc.messagecenter.newmessagecenter.model

import android.content.Context
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.calverex.smart.android.camera.sdk.bean.IPCSnapshotConfig
import com.calverex.smart.android.camera.sdk.bean.IPCSnapshotParams
import com.calverex.smart.android.common.utils.SafeHandler
import com.calverex.smart.api.MicroContext
import com.calverex.smart.camera.camerasdk.thingplayer.callback.AbsP2pCameraListener
import com.calverex.smart.camera.camerasdk.thingplayer.callback.IRegistorIOTCListener
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationCallBack
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationDelegateCallBack
import com.calverex.smart.camera.ipccamerasdk.msgvideo.IThingCloudVideo
import com.calverex.smart.camera.ipccamerasdk.msgvideo.MediaProcessOption
import com.calverex.smart.camera.utils.IPCCameraUtils
import com.calverex.smart.camera.utils.L
import com.calverex.smart.camera.utils.MD5Utils
import com.calverex.smart.ipc.messagecenter.model.BaseMediaPlayerModel
import com.calverex.smart.ipc.messagecenter.utils.DownloadUtil
import com.calverex.smart.ipc.messagecenter.utils.ICameraMediaCallback
import com.calverex.stencil.utils.MessageUtil
import java.io.File
import java.nio.ByteBuffer
import java.util.HashMap
import kotlin.text.endsWith
import kotlin.text.substringBeforeLast

/**
 * ctx, deviceId and handler go straight to BaseMediaPlayerModel, which supplies the mContext,
 * mHandler, getCloudVideo() and setPlaySpeed used below. The player is fetched again on each call
 * and inside callbacks rather than kept in a field, so a null player is dealt with at each use,
 * usually by returning or by posting a failure code.
 */
class NewMessageCenterVideoPlayModel(
    ctx: Context,
    deviceId: String,
    handler: SafeHandler
) : BaseMediaPlayerModel(
    ctx, deviceId, handler
), IMessageCenterVideoPlayModel {

    /**
     * 视频播放状态枚举
     */
    enum class CloudPlayState {
        /**
         * playState changes only as follows. It becomes STATE_PLAYING after a play or resume
         * success and STATE_PAUSED after a pause success. It becomes STATE_STOP after a stop
         * success, and STATE_ERROR after a play failure or after a fileInfo play is rejected for a
         * missing player or empty input. It becomes STATE_COMPLETED after a completion success,
         * and returns to STATE_IDLE, its start value, only when onResume finds it completed.
         * Failed pause, resume, stop or completion answers leave it unchanged.
         */
        STATE_PLAYING,      // 播放中
        STATE_PAUSED,       // 已暂停
        STATE_STOP,         // 已停止
        STATE_ERROR,        // 播放错误
        STATE_COMPLETED,    // 播放完成
        STATE_IDLE          // 空闲状态
    }

    /**
     * 当前播放状态
     */
    private var playState: CloudPlayState? = CloudPlayState.STATE_IDLE

    /**
     * 下载状态
     */
    private var downloading = false

    /**
     * 音频是否静音
     * true表示静音，false表示有声音
     */
    private var muted = false

    /**
     * P2P 摄像头监听器，用于接收帧数据和更新进度
     */
    private val p2pCameraListener: AbsP2pCameraListener = object : AbsP2pCameraListener() {
        // The Y, U and V buffers are handed on to the base listener but not read here; only
        // nProgress and nDuration are forwarded. A message is posted on every call, so if the
        // player calls this 25 times a second, 25 messages with code 10100 reach mHandler each
        // second.
        override fun onReceiveFrameYUVData(
            sessionId: Int, y: ByteBuffer?, u: ByteBuffer?, v: ByteBuffer?,
            width: Int, height: Int, nFrameRate: Int, nIsKeyFrame: Int,
            timestamp: Long, nProgress: Long, nDuration: Long, camera: Any?
        ) {
            super.onReceiveFrameYUVData(
                sessionId, y, u, v, width, height, nFrameRate, nIsKeyFrame,
                timestamp, nProgress, nDuration, camera
            )
            // 将播放进度和时长发送给界面
            val map = HashMap<String?, Any?>(2)
            map["progress"] = nProgress
            map["duration"] = nDuration
            // The map is the message object, sent with code 10100 and arg 0. Its keys are the
            // strings progress and duration, each holding the Long from this callback unchanged,
            // so the units are whatever the player reports.
            mHandler.sendMessage(
                MessageUtil.getMessage(
                    10100, 0, map
                )
            )
        }
    }

    /**
     * 设置静音/取消静音
     * @param muteMode 0-静音，1-取消静音
     */
    private fun setMute(muteMode: Int) {
        val viewer = getCloudVideo()
        if (null == viewer) {
            return
        }
        // muted changes only inside the success callback, so isMuted() reports the last state the
        // player confirmed, not the last request. muteMode 0 sets muted and posts 10110, and
        // muteMode 1 clears it and posts 10105; both carry the SDK's data string. On failure muted
        // stays as it was, and the same code goes out with 1 and no object. Any other muteMode
        // would post nothing, but the two public callers pass only 0 or 1.
        viewer.setCloudVideoMute(
            muteMode,
            object : OperationDelegateCallBack {
                override fun onSuccess(sessionId: Int, requestId: Int, data: String) {
                    if (muteMode == 0) {
                        // 静音
                        muted = true
                        mHandler.sendMessage(
                            MessageUtil.getMessage(
                                10110,
                                0,
                                data
                            )
                        )
                    } else if (muteMode == 1) {
                        // 取消静音
                        muted = false
                        mHandler.sendMessage(
                            MessageUtil.getMessage(
                                10105,
                                0,
                                data
                            )
                        )
                    }
                }

                override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                    if (muteMode == 0) {
                        // 静音失败
                        mHandler.sendMessage(
                            MessageUtil.getMessage(
                                10110,
                                1
                            )
                        )
                    } else if (muteMode == 1) {
                        // 取消静音失败
                        mHandler.sendMessage(
                            MessageUtil.getMessage(
                                10105,
                                1
                            )
                        )
                    }
                }
            })
    }

    /**
     * 获取当前播放状态
     * @return 当前播放状态
     */
    override fun getPlayState(): CloudPlayState? {
        // The return type allows null, but nothing in this class assigns null, so callers see
        // STATE_IDLE before any request.
        return playState
    }

    /**
     * 设置播放状态
     * @param state 新的播放状态
     */
    private fun setPlayState(state: CloudPlayState?) {
        this.playState = state
    }

    /**
     * 检查是否正在播放
     * @return true表示正在播放
     */
    override fun isPlaying(): Boolean {
        // Only STATE_PLAYING counts; paused, completed, stopped, idle and error states all give
        // false.
        return playState == CloudPlayState.STATE_PLAYING
    }

    /**
     * 检查是否正在下载
     * @return true表示正在下载，false表示未下载
     */
    override fun isDownloading(): Boolean {
        // This is true from a successful download start until the finish callback, a start failure
        // or a cancel answer. It is not set by the ShareStatusCallback path, even though that path
        // posts the same 10106 code as a start.
        return downloading
    }

    /**
     * 检查是否静音
     * @return true表示静音，false表示有声音
     */
    override fun isMuted(): Boolean {
        // This starts false and changes only when setMute(Int) receives a success callback.
        return muted
    }

    /**
     * 静音
     */
    override fun setMute() {
        // This passes 0, the mute value for setMute(Int). The outcome arrives later as code 10110,
        // and muted stays false until that succeeds.
        setMute(0)
    }

    /**
     * 取消静音
     */
    override fun cancelMute() {
        // This passes 1. The outcome arrives later as code 10105, and muted stays true until that
        // succeeds.
        setMute(1)
    }

    /**
     * This returns getCloudVideo() directly, so callers see null in the same cases where this
     * model skips its own work.
     */
    override fun getCloudVideoPlayer(): IThingCloudVideo? {
        return getCloudVideo()
    }

    /**
     * 生成云视频视图
     * @param monitor 视图监听器
     */
    override fun generateCloudView(monitor: IRegistorIOTCListener) {
        // With no player this returns silently, leaving no view and no progress listener. The view
        // is generated before the listener is registered. That listener is the only source of code
        // 10100, so without this call or onResume, progress never reaches mHandler.
        val cloudVideo = getCloudVideo()
        if (null == cloudVideo) {
            return
        }

        // 生成视频视图
        cloudVideo.generateCloudCameraView(monitor)
        // 注册P2P监听器，用于接收播放进度
        cloudVideo.registerP2PCameraListener(p2pCameraListener)
        L.i("NewMsgCenterVideoModel", "P2P camera listener registered for progress updates")
    }

    /**
     * 开始播放视频
     * @param videoUrl 视频URL
     * @param startTime 开始时间
     * @param encryptKey 解密密钥
     */
    override fun playVideo(videoUrl: String, startTime: Int, encryptKey: String) {
        // This starts URL playback with two callbacks: the first reports whether playback began
        // (code 10101) and the second how it ended (code 10115). applyWatermark runs as soon as
        // the request is issued, before either callback. With no player it returns without posting
        // anything, whereas the fileInfo variants post a failure.
        val cloudVideo = getCloudVideo()
        if (null == cloudVideo) {
            return
        }

        // 播放视频
        cloudVideo.playVideo(
            videoUrl,
            startTime,
            encryptKey,
            object : OperationCallBack {
                override fun onSuccess(sessionId: Int, requestId: Int, data: String, camera: Any) {
                    // 播放成功，更新状态为播放中
                    setPlayState(CloudPlayState.STATE_PLAYING)
                    // The state is set before the message is sent, so a handler reading
                    // isPlaying() on 10101 with 0 already sees true. The failure branch likewise
                    // sets STATE_ERROR before posting 10101 with 1.
                    mHandler.sendMessage(
                        MessageUtil.getMessage(
                            10101,
                            0
                        )
                    )
                }

                override fun onFailure(sessionId: Int, requestId: Int, errCode: Int, camera: Any) {
                    // 播放失败，更新状态为错误
                    setPlayState(CloudPlayState.STATE_ERROR)
                    mHandler.sendMessage(
                        MessageUtil.getMessage(
                            10101,
                            1
                        )
                    )
                }
            },
            object : OperationCallBack {
                override fun onSuccess(sessionId: Int, requestId: Int, data: String, camera: Any) {
                    // 播放完成，更新状态为播放完成
                    setPlayState(CloudPlayState.STATE_COMPLETED)
                    // The player is looked up again here rather than taken from the outer call, so
                    // a null player at completion time just skips audioClose and still posts 10115
                    // with 0.
                    val cloudVideo = getCloudVideo()
                    if (null != cloudVideo) {
                        cloudVideo.audioClose()
                    }
                    mHandler.sendMessage(
                        MessageUtil.getMessage(
                            10115,
                            0
                        )
                    )
                }

                // A failed ending also closes audio and posts 10115 with 1, but leaves playState
                // as it was, typically STATE_PLAYING.
                override fun onFailure(sessionId: Int, requestId: Int, errCode: Int, camera: Any) {
                    val cloudVideo = getCloudVideo()
                    if (null != cloudVideo) {
                        cloudVideo.audioClose()
                    }
                    mHandler.sendMessage(
                        MessageUtil.getMessage(
                            10115,
                            1
                        )
                    )
                }
            })
        // 应用水印
        applyWatermark()
    }

    /**
     * 播放倍速
     * @param speed 播放速度
     */
    override fun playMultiVideoSpeed(speed: Int) {
        // speed is forwarded unchanged, and setPlaySpeed(speed) is called only after the player
        // confirms. A failure is only logged with its errCode, so no message reaches mHandler and
        // setPlaySpeed is not called.
        val cloudVideo = getCloudVideo()
        if (null == cloudVideo) {
            return
        }

        L.e("NewMsgCenterVideoModel", "playMultiVideoSpeed speed " + speed)
        // 播放倍速
        cloudVideo.setPlayCloudDataSpeed(speed, object : OperationCallBack {
            override fun onSuccess(sessionId: Int, requestId: Int, data: String?, camera: Any?) {
                L.e("NewMsgCenterVideoModel", "setPlayCloudDataSpeed onSuccess")
                setPlaySpeed(speed)
            }

            override fun onFailure(sessionId: Int, requestId: Int, errCode: Int, camera: Any?) {
                L.d("NewMsgCenterVideoModel", "setPlayCloudDataSpeed onFailure errCode: " + errCode)
            }
        })
    }

    /**
     * 拍摄快照
     * @param rotateInt 旋转角度
     * @param filePath 快照文件路径
     */
    override fun snapshot(rotateInt: Int, filePath: String) {
        L.i("NewMsgCenterVideoModel", "snapshot called - filePath: " + filePath + ", rotateInt: " + rotateInt)

        // rotateInt is only logged, and the image goes to filePath exactly as given. With no
        // player this logs and returns without posting, unlike snapshotWithEnhanced, which posts
        // 11013 with 1.
        if (getCloudVideo() == null) {
            L.d("NewMsgCenterVideoModel", "cloudVideo is null, cannot take snapshot")
            return
        }

        try {
            val result = getCloudVideo()?.snapshot(filePath, object : OperationDelegateCallBack {
                override fun onSuccess(sessionId: Int, requestId: Int, data: String) {
                    L.i("NewMsgCenterVideoModel", "Snapshot success - filePath: " + filePath)
                    // Success posts 11012 with 0 and the requested filePath, not the SDK's data
                    // string. Failure posts 11013 with 1 and errCode as the object.
                    mHandler.sendMessage(
                        MessageUtil.getMessage(
                            11012,
                            0,
                            filePath
                        )
                    )
                }

                override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                    L.d("NewMsgCenterVideoModel", "Snapshot failed - errCode: " + errCode)
                    mHandler.sendMessage(
                        MessageUtil.getMessage(
                            11013,
                            1,
                            errCode
                        )
                    )
                }
            })
            L.i("NewMsgCenterVideoModel", "Snapshot request sent, result: " + result)
        } catch (e: Exception) {
            // An exception thrown while sending the request is logged and swallowed, so no 11012
            // or 11013 is posted for it. result is only logged.
            L.d("NewMsgCenterVideoModel", "Exception during snapshot: " + e.message)
            e.printStackTrace()
        }
    }

    /**
     * 增强快照，同时保存AI帧图片
     * @param rotateInt 旋转角度
     * @param filePath 快照所在的文件夹
     */
    override fun snapshotWithEnhanced(rotateInt: Int, filePath: String) {
        // Here filePath names a folder, not a file, and rotateInt is only logged. With no player,
        // 11013 with 1 is posted before returning.
        var separator = "/"
        L.i(
            "NewMsgCenterVideoModel",
            "snapshotWithEnhanced called - filePath: " + filePath + ", rotateInt: " + rotateInt
        )

        if (getCloudVideo() == null) {
            L.d("NewMsgCenterVideoModel", "cloudVideo is null, cannot take snapshot")
            mHandler.sendMessage(MessageUtil.getMessage(11013, 1))
            return
        }

        try {
            val params = IPCSnapshotParams()
            // For "pics" the separator stays "/", giving pics/T.jpg and pics/T_ai.jpg, where T is
            // the current millisecond count. "pics/" clears the separator so no doubled slash
            // appears. Each name reads the clock on its own call.
            if (filePath.endsWith("/")) {
                separator = ""
            }
            params.setAbsoluteFilePath(filePath + separator + System.currentTimeMillis() + ".jpg")
            params.setAiFrameFilePath(filePath + separator + System.currentTimeMillis() + "_ai.jpg")
            val config = IPCSnapshotConfig()
            // The config carries the folder as the dictionary, turns on JSON invocation and album
            // saving, and wraps the two file paths. Success posts 11012 with the SDK's data string
            // rather than either path chosen above.
            config.setDictionary(filePath)
            config.setInvokeJsonMethod(true)
            config.setSnapshotParams(params)
            config.setSaveToAlbum(true)
            val result = getCloudVideo()?.snapshotWithConfig(config, object : OperationDelegateCallBack {
                override fun onSuccess(sessionId: Int, requestId: Int, data: String) {
                    L.i("NewMsgCenterVideoModel", "snapshotWithEnhanced success - data: " + data)
                    mHandler.sendMessage(
                        MessageUtil.getMessage(
                            11012,
                            0,
                            data
                        )
                    )
                }

                override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                    L.d("NewMsgCenterVideoModel", "snapshotWithEnhanced failed - errCode: " + errCode)
                    mHandler.sendMessage(
                        MessageUtil.getMessage(
                            11013,
                            1,
                            errCode
                        )
                    )
                }
            })
            L.i("NewMsgCenterVideoModel", "snapshotWithEnhanced request sent, result: " + result)
        } catch (e: Exception) {
            // Exceptions during setup or sending are logged and swallowed; unlike the null-player
            // case, no 11013 is posted for them.
            L.d("NewMsgCenterVideoModel", "Exception during snapshotWithEnhanced: " + e.message)
            e.printStackTrace()
        }
    }

    /**
     * 停止下载
     */
    override fun cancelDownload() {
        // This does nothing when there is no player, leaving downloading as it was. Otherwise both
        // outcomes clear downloading and post 10109, with 0 on success and 1 plus errCode on
        // failure, so after any answer the model no longer reports a download in progress.
        val cloudVideo = getCloudVideo()
        if (null != cloudVideo) {
            cloudVideo.cancelCloudDataDownload(object : OperationCallBack {
                override fun onSuccess(sessionId: Int, requestId: Int, data: String?, camera: Any?) {
                    L.i("CameraVideoActivity", "cancelCloudDataDownload onSuccess")
                    // 取消下载成功，更新状态
                    downloading = false
                    mHandler.sendMessage(
                        MessageUtil.getMessage(
                            10109,
                            0
                        )
                    )
                }

                override fun onFailure(sessionId: Int, requestId: Int, errCode: Int, camera: Any?) {
                    L.i("CameraVideoActivity", "cancelCloudDataDownload onFailure")
                    downloading = false
                    mHandler.sendMessage(
                        MessageUtil.getMessage(
                            10109,
                            1,
                            errCode
                        )
                    )
                }
            })
        }
    }

    /**
     * 暂停播放云视频
     * @param videoType 视频类型
     */
    override fun pauseCloudVideo(videoType: Int) {
        val cloudVideo = getCloudVideo()
        if (null == cloudVideo) {
            return
        }

        // videoType 0 and 2 pause through pauseVideo and 1 through pauseCloudVideo. Any other
        // value matches no branch, so nothing is sent, playState is unchanged and no 10102 is
        // posted. Both branches report the same way: STATE_PAUSED and 10102 with 0 on success, and
        // 10102 with 1 with no state change on failure.
        when (videoType) {
            0, 2 -> cloudVideo.pauseVideo(object :
                OperationCallBack {
                override fun onSuccess(sessionId: Int, requestId: Int, data: String, camera: Any) {
                    // 暂停成功，更新状态为已暂停
                    setPlayState(CloudPlayState.STATE_PAUSED)
                    mHandler.sendMessage(
                        MessageUtil.getMessage(
                            10102,
                            0
                        )
                    )
                }

                override fun onFailure(sessionId: Int, requestId: Int, errCode: Int, camera: Any) {
                    mHandler.sendMessage(
                        MessageUtil.getMessage(
                            10102,
                            1
                        )
                    )
                }
            })

            1 -> cloudVideo.pauseCloudVideo(
                object : OperationCallBack {
                    override fun onSuccess(sessionId: Int, requestId: Int, data: String, camera: Any) {
                        // 暂停成功，更新状态为已暂停
                        setPlayState(CloudPlayState.STATE_PAUSED)
                        mHandler.sendMessage(
                            MessageUtil.getMessage(
                                10102,
                                0
                            )
                        )
                    }

                    override fun onFailure(sessionId: Int, requestId: Int, errCode: Int, camera: Any) {
                        mHandler.sendMessage(
                            MessageUtil.getMessage(
                                10102,
                                1
                            )
                        )
                    }
                })
        }
    }

    /**
     * 继续播放云视频
     * @param videoType 视频类型
     */
    override fun resumeCloudVideo(videoType: Int) {
        val cloudVideo = getCloudVideo()
        if (null == cloudVideo) {
            return
        }

        // This uses the same videoType routing as pauseCloudVideo, via resumeVideo or
        // resumeCloudVideo. Success sets STATE_PLAYING and posts 10103 with 0; failure posts 10103
        // with 1 and keeps the current state. Other videoType values do nothing.
        when (videoType) {
            0, 2 -> cloudVideo.resumeVideo(object :
                OperationCallBack {
                override fun onSuccess(sessionId: Int, requestId: Int, data: String, camera: Any) {
                    // 恢复成功，更新状态为播放中
                    setPlayState(CloudPlayState.STATE_PLAYING)
                    mHandler.sendMessage(
                        MessageUtil.getMessage(
                            10103,
                            0
                        )
                    )
                }

                override fun onFailure(sessionId: Int, requestId: Int, errCode: Int, camera: Any) {
                    mHandler.sendMessage(
                        MessageUtil.getMessage(
                            10103,
                            1
                        )
                    )
                }
            })

            1 -> cloudVideo.resumeCloudVideo(
                object : OperationCallBack {
                    override fun onSuccess(sessionId: Int, requestId: Int, data: String, camera: Any) {
                        // 恢复成功，更新状态为播放中
                        setPlayState(CloudPlayState.STATE_PLAYING)
                        mHandler.sendMessage(
                            MessageUtil.getMessage(
                                10103,
                                0
                            )
                        )
                    }

                    override fun onFailure(sessionId: Int, requestId: Int, errCode: Int, camera: Any) {
                        mHandler.sendMessage(
                            MessageUtil.getMessage(
                                10103,
                                1
                            )
                        )
                    }
                })
        }
    }

    /**
     * 停止播放云视频
     * @param videoType 视频类型
     */
    override fun stopCloudVideo(videoType: Int) {
        val cloudVideo = getCloudVideo()
        if (null == cloudVideo) {
            return
        }

        // This uses the same routing again, via stopVideo or stopCloudVideo. Success sets
        // STATE_STOP and posts 10104 with 0; failure only posts 10104 with 1. Other videoType
        // values do nothing.
        when (videoType) {
            0, 2 -> cloudVideo.stopVideo(object :
                OperationCallBack {
                override fun onSuccess(sessionId: Int, requestId: Int, data: String, camera: Any) {
                    // 停止成功，更新状态为已停止
                    setPlayState(CloudPlayState.STATE_STOP)
                    mHandler.sendMessage(
                        MessageUtil.getMessage(
                            10104,
                            0
                        )
                    )
                }

                override fun onFailure(sessionId: Int, requestId: Int, errCode: Int, camera: Any) {
                    mHandler.sendMessage(
                        MessageUtil.getMessage(
                            10104,
                            1
                        )
                    )
                }
            })

            1 -> cloudVideo.stopCloudVideo(
                object : OperationCallBack {
                    override fun onSuccess(sessionId: Int, requestId: Int, data: String, camera: Any) {
                        // 停止成功，更新状态为已停止
                        setPlayState(CloudPlayState.STATE_STOP)
                        mHandler.sendMessage(
                            MessageUtil.getMessage(
                                10104,
                                0
                            )
                        )
                    }

                    override fun onFailure(sessionId: Int, requestId: Int, errCode: Int, camera: Any) {
                        mHandler.sendMessage(
                            MessageUtil.getMessage(
                                10104,
                                1
                            )
                        )
                    }
                })
        }
    }

    /**
     * 下载视频
     * @param playUrl 视频链接
     * @param encryptKey 解密密钥，无加密可以传null
     */
    override fun downloadVideo(playUrl: String, encryptKey: String?) {
        // 文件名取链接去掉查询参数后的MD5
        val url = if (playUrl.contains("?")) {
            // The URL is cut at the last '?', so "a/b.mp4?t=1" becomes "a/b.mp4" and "a?x?y"
            // becomes "a?x". The same clip requested with different query parameters therefore
            // produces the same input to MD5Utils.b.
            playUrl.substring(0, playUrl.lastIndexOf('?'))
        } else {
            playUrl
        }

        // Only the trimmed URL feeds the file name. The full playUrl, query included, is still
        // what startVideoMessageDownload receives.
        val fileName = MD5Utils.b(url) + ".mp4"

        // The file name and IPCCameraUtils.DOWNLOAD_PATH go to DownloadUtil.downloadWithCache
        // along with a lambda that starts the actual download. The lambda receives a callback
        // whose onCached() is reached only from the finish-success path. The ShareStatusCallback
        // given here posts 10106 with 0, the same code a successful start posts, without setting
        // downloading.
        DownloadUtil.downloadWithCache(
            mContext,
            fileName,
            IPCCameraUtils.DOWNLOAD_PATH,
            { downloadCallback ->
                try {
                    val cloudVideo = getCloudVideo()
                    if (cloudVideo != null) {
                        // Three callbacks follow in order. The start result posts 10106 and sets
                        // downloading on success; progress posts 10107 with the progress value as
                        // object; the finish result posts 10108 and clears downloading either way.
                        // A null player inside the lambda means nothing is sent and no code is
                        // posted.
                        cloudVideo.startVideoMessageDownload(
                            playUrl,
                            encryptKey,
                            IPCCameraUtils.DOWNLOAD_PATH,
                            fileName,
                            null,
                            object : OperationCallBack {
                                override fun onSuccess(sessionId: Int, requestId: Int, data: String?, camera: Any?) {
                                    L.i("CameraVideoActivity", "startVideoMessageDownload begin")
                                    // 开始下载，更新状态为下载中
                                    downloading = true
                                    mHandler.sendMessage(MessageUtil.getMessage(10106, 0))
                                }

                                override fun onFailure(sessionId: Int, requestId: Int, errCode: Int, camera: Any?) {
                                    L.d("CameraVideoActivity", "startVideoMessageDownload onFailure " + errCode)
                                    downloading = false
                                    mHandler.sendMessage(MessageUtil.getMessage(10106, 1, errCode))
                                }
                            },
                            { sessionId, requestId, progress, camera ->
                                mHandler.sendMessage(MessageUtil.getMessage(10107, 0, progress))
                            },
                            object : OperationCallBack {
                                override fun onSuccess(sessionId: Int, requestId: Int, data: String?, camera: Any?) {
                                    L.i("CameraVideoActivity", "startVideoMessageDownload finish onSuccess")
                                    // 下载完成，更新状态
                                    downloading = false
                                    mHandler.sendMessage(MessageUtil.getMessage(10108, 0))
                                    // onCached() comes after 10108 is posted, and only here; a
                                    // failed finish never calls it.
                                    downloadCallback.onCached()
                                }

                                override fun onFailure(sessionId: Int, requestId: Int, errCode: Int, camera: Any?) {
                                    L.d("CameraVideoActivity", "startVideoMessageDownload finish onFailure " + errCode)
                                    // 下载失败，更新状态
                                    downloading = false
                                    mHandler.sendMessage(MessageUtil.getMessage(10108, 1, errCode))
                                }
                            }
                        )
                    }
                } catch (e: Exception) {
                    // Exceptions from starting the download are only printed here. downloading is
                    // not reset and no failure code is posted, unlike
                    // downloadVideoMessageWithFileInfo.
                    e.printStackTrace()
                }
            },
            false,
            object : ICameraMediaCallback.ShareStatusCallback {
                override fun onShareStatus() {
                    mHandler.sendMessage(
                        MessageUtil.getMessage(
                            10106,
                            0
                        )
                    )
                }
            }
        )
    }

    /**
     * 使用 fileInfo 下载云视频
     * @param fileInfo 文件信息
     * @param thumbnailName 缩略图文件名
     * @param option 媒体处理选项
     */
    override fun startCloudVideoDownload(
        fileInfo: String?,
        thumbnailName: String?,
        option: MediaProcessOption?
    ) {
        if (getCloudVideo() == null) {
            L.d("CameraVideoActivity", "startCloudVideoDownload failed: cloudVideo is null")
        }

        if (fileInfo.isNullOrEmpty()) {
            L.d("CameraVideoActivity", "startCloudVideoDownload failed: fileInfo is empty")
            mHandler.sendMessage(MessageUtil.getMessage(10106, 1))
        }

        // Names are built from thumbnailName. "clip.jpg" gives video clip.mp4 and picture
        // clip.jpg, and "a.mp4.jpg" gives video a.mp4 with no second extension added. "clip" with
        // no dot gives video clip.mp4, and the picture name stays clip as passed. A null or empty
        // name falls back to the current millisecond count T, giving T.mp4 and T.jpg.
        val safeVideoName = if (!thumbnailName.isNullOrEmpty()) {
            thumbnailName.substringBeforeLast(".", thumbnailName)
        } else {
            System.currentTimeMillis().toString()
        }

        val finalVideoName = if (safeVideoName.endsWith(".mp4", ignoreCase = true)) {
            safeVideoName
        } else {
            "$safeVideoName.mp4"
        }
        val finalPicName = if (thumbnailName.isNullOrEmpty()) "$safeVideoName.jpg" else thumbnailName
        val folderPath = IPCCameraUtils.DOWNLOAD_PATH

        DownloadUtil.downloadWithCache(
            mContext,
            finalVideoName,
            folderPath,
            { downloadCallback ->
                try {
                    val cloudVideo = getCloudVideo()
                    if (cloudVideo != null) {
                        // Unlike downloadVideoMessageWithFileInfo, the caller's MediaProcessOption
                        // is passed through. The callback codes match downloadVideo: 10106 for
                        // start, 10107 for progress and 10108 for finish, with onCached() only
                        // after finish success.
                        cloudVideo.startCloudDataDownloadWithFileInfo(
                            fileInfo,
                            folderPath,
                            finalVideoName,
                            finalPicName,
                            option,
                            object : OperationCallBack {
                                override fun onSuccess(sessionId: Int, requestId: Int, data: String?, camera: Any?) {
                                    L.i("CameraVideoActivity", "startVideoMessageDownloadV2 begin")
                                    downloading = true
                                    mHandler.sendMessage(MessageUtil.getMessage(10106, 0))
                                }

                                override fun onFailure(sessionId: Int, requestId: Int, errCode: Int, camera: Any?) {
                                    L.d("CameraVideoActivity", "startVideoMessageDownloadV2 onFailure " + errCode)
                                    downloading = false
                                    mHandler.sendMessage(MessageUtil.getMessage(10106, 1, errCode))
                                }
                            },
                            { sessionId, requestId, progress, camera ->
                                mHandler.sendMessage(MessageUtil.getMessage(10107, 0, progress))
                            },
                            object : OperationCallBack {
                                override fun onSuccess(sessionId: Int, requestId: Int, data: String?, camera: Any?) {
                                    L.i("CameraVideoActivity", "startVideoMessageDownloadV2 finish onSuccess")
                                    downloading = false
                                    mHandler.sendMessage(MessageUtil.getMessage(10108, 0))
                                    downloadCallback.onCached()
                                }

                                override fun onFailure(sessionId: Int, requestId: Int, errCode: Int, camera: Any?) {
                                    L.d("CameraVideoActivity", "startVideoMessageDownloadV2 finish onFailure " + errCode)
                                    downloading = false
                                    mHandler.sendMessage(MessageUtil.getMessage(10108, 1, errCode))
                                }
                            }
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            },
            false,
            object : ICameraMediaCallback.ShareStatusCallback {
                override fun onShareStatus() {
                    mHandler.sendMessage(
                        MessageUtil.getMessage(
                            10106,
                            0
                        )
                    )
                }
            }
        )
    }

    /**
     * 重新注册P2P监听器，并重置已完成的播放状态
     */
    override fun onResume() {
        // The same listener object is registered on every resume. playState is reset only from
        // STATE_COMPLETED; the paused, stopped, error and playing states are kept as they are.
        getCloudVideo()?.registerP2PCameraListener(p2pCameraListener)
        if (playState == CloudPlayState.STATE_COMPLETED) {
            L.i("NewMsgCenterVideoModel", "onResume: resetting completed playback state")
            playState = CloudPlayState.STATE_IDLE
        }
    }

    /**
     * 新版：使用 fileInfo 播放消息中心视频
     *
     * @param fileInfo 文件信息
     * @param startTime 开始时间
     */
    override fun playVideoMessageWithFileInfo(fileInfo: String?, startTime: Int) {
        // Input is checked before the player is called. A missing player, or a null or empty
        // fileInfo, sets STATE_ERROR and immediately posts 10101 with 1, the same code and
        // argument an asynchronous start failure uses. Completion is reported as 10115, as in
        // playVideo, but no applyWatermark call follows this request.
        val cloudVideo = getCloudVideo()
        if (null == cloudVideo) {
            setPlayState(CloudPlayState.STATE_ERROR)
            mHandler.sendMessage(
                MessageUtil.getMessage(
                    10101,
                    1
                )
            )
            return
        }

        if (fileInfo.isNullOrEmpty()) {
            setPlayState(CloudPlayState.STATE_ERROR)
            mHandler.sendMessage(
                MessageUtil.getMessage(
                    10101,
                    1
                )
            )
            return
        }

        L.i("NewMsgCenterVideoModel", "playVideoMessageWithFileInfo startTime=$startTime")

        cloudVideo.playVideoV2(
            fileInfo,
            startTime,
            object : OperationCallBack {
                override fun onSuccess(sessionId: Int, requestId: Int, data: String?, camera: Any?) {
                    // 播放成功，更新状态为播放中
                    setPlayState(CloudPlayState.STATE_PLAYING)
                    mHandler.sendMessage(
                        MessageUtil.getMessage(
                            10101,
                            0
                        )
                    )
                }

                override fun onFailure(sessionId: Int, requestId: Int, errCode: Int, camera: Any?) {
                    // 播放失败，更新状态为错误
                    setPlayState(CloudPlayState.STATE_ERROR)
                    mHandler.sendMessage(
                        MessageUtil.getMessage(
                            10101,
                            1
                        )
                    )
                }
            },
            object : OperationCallBack {
                override fun onSuccess(sessionId: Int, requestId: Int, data: String?, camera: Any?) {
                    // 播放完成，更新状态为播放完成
                    setPlayState(CloudPlayState.STATE_COMPLETED)
                    val cloudVideo = getCloudVideo()
                    if (null != cloudVideo) {
                        cloudVideo.audioClose()
                    }
                    mHandler.sendMessage(
                        MessageUtil.getMessage(
                            10115,
                            0
                        )
                    )
                }

                override fun onFailure(sessionId: Int, requestId: Int, errCode: Int, camera: Any?) {
                    val cloudVideo = getCloudVideo()
                    if (null != cloudVideo) {
                        cloudVideo.audioClose()
                    }
                    mHandler.sendMessage(
                        MessageUtil.getMessage(
                            10115,
                            1
                        )
                    )
                }
            }
        )
    }

    /**
     * 新版：使用 fileInfo 下载消息中心视频
     *
     * @param fileInfo 文件信息
     */
    override fun downloadVideoMessageWithFileInfo(fileInfo: String?) {
        // This fails fast with 10106 and 1 when there is no player or fileInfo is null or empty,
        // without touching downloading.
        val cloudVideo = getCloudVideo()
        if (null == cloudVideo || fileInfo.isNullOrEmpty()) {
            L.d("NewMsgCenterVideoModel", "downloadVideoMessageWithFileInfo failed: cloudVideo or fileInfo is null")
            mHandler.sendMessage(MessageUtil.getMessage(10106, 1))
            return
        }

        // The base name is MD5Utils.b applied to the current millisecond count as a string, so it
        // depends on the time of the call, not on fileInfo. The video and thumbnail share it, as
        // base.mp4 and base.jpg.
        val baseName = MD5Utils.b("" + System.currentTimeMillis())
        val mp4FileName = "$baseName.mp4"
        val thumbName = "$baseName.jpg"
        val folderPath = IPCCameraUtils.DOWNLOAD_PATH

        DownloadUtil.downloadWithCache(
            mContext,
            mp4FileName,
            folderPath,
            { downloadCallback ->
                try {
                    val video = getCloudVideo()
                    if (video != null) {
                        // This uses startVideoMessageDownloadV2 with no MediaProcessOption. The
                        // callback codes match the other downloads: 10106 for start, 10107 for
                        // progress and 10108 for finish, with onCached() only after finish
                        // success.
                        video.startVideoMessageDownloadV2(
                            fileInfo,
                            folderPath,
                            mp4FileName,
                            thumbName,
                            null,
                            object : OperationCallBack {
                                override fun onSuccess(sessionId: Int, requestId: Int, data: String?, camera: Any?) {
                                    L.i("NewMsgCenterVideoModel", "downloadVideoMessageWithFileInfo begin")
                                    downloading = true
                                    mHandler.sendMessage(MessageUtil.getMessage(10106, 0))
                                }

                                override fun onFailure(sessionId: Int, requestId: Int, errCode: Int, camera: Any?) {
                                    L.d("NewMsgCenterVideoModel", "downloadVideoMessageWithFileInfo onFailure $errCode")
                                    downloading = false
                                    mHandler.sendMessage(MessageUtil.getMessage(10106, 1, errCode))
                                }
                            },
                            { sessionId, requestId, progress, camera ->
                                mHandler.sendMessage(MessageUtil.getMessage(10107, 0, progress))
                            },
                            object : OperationCallBack {
                                override fun onSuccess(sessionId: Int, requestId: Int, data: String?, camera: Any?) {
                                    L.i("NewMsgCenterVideoModel", "downloadVideoMessageWithFileInfo finish onSuccess")
                                    downloading = false
                                    mHandler.sendMessage(MessageUtil.getMessage(10108, 0))
                                    downloadCallback.onCached()
                                }

                                override fun onFailure(sessionId: Int, requestId: Int, errCode: Int, camera: Any?) {
                                    L.d("NewMsgCenterVideoModel", "downloadVideoMessageWithFileInfo finish onFailure $errCode")
                                    downloading = false
                                    mHandler.sendMessage(MessageUtil.getMessage(10108, 1, errCode))
                                }
                            }
                        )
                    }
                } catch (e: Exception) {
                    // Unlike the other download lambdas, an exception here is logged, clears
                    // downloading and posts 10106 with 1.
                    L.d("NewMsgCenterVideoModel", "downloadVideoMessageWithFileInfo exception", e)
                    downloading = false
                    mHandler.sendMessage(MessageUtil.getMessage(10106, 1))
                }
            },
            false,
            object : ICameraMediaCallback.ShareStatusCallback {
                override fun onShareStatus() {
                    mHandler.sendMessage(
                        MessageUtil.getMessage(
                            10106,
                            0
                        )
                    )
                }
            }
        )
    }

    /**
     * 使用 fileInfo 播放云存储视频
     *
     * @param fileInfo 文件信息
     * @param startTime 开始时间
     */
    override fun playCloudDataWithFileInfo(fileInfo: String?, startTime: Int) {
        // Start results use code 11014 here, both for rejected input and for the asynchronous
        // answer, while completion still posts 10115 like the message-center play methods. As in
        // playVideo, applyWatermark runs right after the request without waiting for the result.
        val cloudVideo = getCloudVideo()
        if (null == cloudVideo) {
            setPlayState(CloudPlayState.STATE_ERROR)
            mHandler.sendMessage(MessageUtil.getMessage(11014, 1))
            return
        }

        if (fileInfo.isNullOrEmpty()) {
            setPlayState(CloudPlayState.STATE_ERROR)
            mHandler.sendMessage(MessageUtil.getMessage(11014, 1))
            return
        }

        cloudVideo.playCloudDataWithFileInfo(
            fileInfo,
            startTime,
            object : OperationCallBack {
                override fun onSuccess(sessionId: Int, requestId: Int, data: String, camera: Any) {
                    // 播放成功，更新状态为播放中
                    setPlayState(CloudPlayState.STATE_PLAYING)
                    mHandler.sendMessage(MessageUtil.getMessage(11014, 0))
                }

                override fun onFailure(sessionId: Int, requestId: Int, errCode: Int, camera: Any) {
                    // 播放失败，更新状态为错误
                    setPlayState(CloudPlayState.STATE_ERROR)
                    mHandler.sendMessage(MessageUtil.getMessage(11014, 1))
                }
            },
            object : OperationCallBack {
                override fun onSuccess(sessionId: Int, requestId: Int, data: String, camera: Any) {
                    // 播放完成，更新状态为播放完成
                    setPlayState(CloudPlayState.STATE_COMPLETED)
                    val cloudVideo = getCloudVideo()
                    if (null != cloudVideo) {
                        cloudVideo.audioClose()
                    }
                    mHandler.sendMessage(MessageUtil.getMessage(10115, 0))
                }

                override fun onFailure(sessionId: Int, requestId: Int, errCode: Int, camera: Any) {
                    val cloudVideo = getCloudVideo()
                    if (null != cloudVideo) {
                        cloudVideo.audioClose()
                    }
                    mHandler.sendMessage(MessageUtil.getMessage(10115, 1))
                }
            }
        )
        // 应用水印
        applyWatermark()
    }

    /**
     * 应用水印
     */
    fun applyWatermark() {
        // The watermark is applied only if this PNG exists in the filesDir of MicroContext.getApplication();
        // otherwise the player's watermark is left untouched. It is called right after the play
        // request, before the play result arrives.
        val watermarkFile = File(MicroContext.getApplication().filesDir, "ipc_smart_quality_watermark.png")
        if (!watermarkFile.exists()) return

        //水印配置
        val posx = 0.91
        val posy = 0.84
        val waterWidthRatio = 0.053

        // With the values above this builds {"path": the filesDir path, "watermarkinfo": [{"posx":
        // 0.91, "posy": 0.84, "file": "ipc_smart_quality_watermark.png", "wtratio": 0.053}]}. The
        // folder and file name go in separate fields, and the array holds the single watermark
        // entry. With no player the string is built and then dropped.
        val jsonObject = JSONObject().apply {
            put("path", watermarkFile.parent)
            val watermarkInfo = JSONArray().apply {
                val sonObject = JSONObject().apply {
                    put("posx", posx)
                    put("posy", posy)
                    put("file", watermarkFile.name)
                    put("wtratio", waterWidthRatio)
                }
                add(sonObject)
            }
            put("watermarkinfo", watermarkInfo)
        }

        getCloudVideo()?.setWaterMarkInfo(jsonObject.toJSONString())
    }

    /**
     * These internal accessors let CancelShareVideoCallback, EnhancedStatusCallback and
     * ShareVideoStatusCallback reach this model's state. downloading is private, so setDownloading
     * is the only way those classes can change it.
     */
    companion object {
        /**
         * 供同包回调类获取模型的消息处理器
         */
        internal fun getHandler(model: NewMessageCenterVideoPlayModel): SafeHandler {
            return model.mHandler
        }

        /**
         * 供同包回调类更新下载状态
         */
        internal fun setDownloading(model: NewMessageCenterVideoPlayModel, downloading: Boolean) {
            model.downloading = downloading
        }

        /**
         * 供同包回调类获取云视频实例
         */
        internal fun getCloudVideoOf(model: NewMessageCenterVideoPlayModel): IThingCloudVideo? {
            return model.getCloudVideo()
        }
    }

}
