/*
 * Opens, plays and deletes media from a camera device's album, keeping local copies in three
 * per-device directories: downloaded originals, list thumbnails, and thumbnails made from
 * downloaded originals. Opening a photo or video is an RxJava chain that tries the local file
 * first, falls back to the thumbnail, downloads the original through ensureConnection and the P2P
 * camera, then shows it and registers it with the media scanner. Progress and outcome flow through
 * a LoadOriginImgCallback, which loadOriginImg turns into numbered resultSuccess and resultError
 * calls. Each playback control wraps one P2P call in a fire-and-forget Observable subscribed on an
 * io thread, and posts the caller's callback through mHandler.
 */
package com.calverex.smart.ipc.localphotovideo.model

import android.annotation.SuppressLint
import android.content.Context
import android.media.ThumbnailUtils
import com.alibaba.fastjson.JSON
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.view.DraweeView
import com.calverex.smart.android.common.utils.SafeHandler
import com.calverex.smart.camera.ThingCameraEngine
import com.calverex.smart.camera.camerasdk.thingplayer.callback.FileDownLoadProgressCallBack
import com.calverex.smart.camera.camerasdk.thingplayer.callback.FileDownloadFinishCallBack
import com.calverex.smart.camera.camerasdk.thingplayer.callback.OperationDelegateCallBack
import com.calverex.smart.camera.middleware.p2p.IThingSmartCameraP2P
import com.calverex.smart.camera.utils.AppUtils
import com.calverex.smart.camera.utils.BitmapUtils
import com.calverex.smart.camera.utils.IPCCameraUtils
import com.calverex.smart.camera.utils.L
import com.calverex.smart.camera.utils.MediaScannerUtils
import com.calverex.smart.ipc.localphotovideo.bean.DownloadAlbumFiledBean2
import com.calverex.smart.ipc.localphotovideo.bean.LocalAlbumBean
import com.calverex.smart.ipc.localphotovideo.bean.MediaContentBean
import com.calverex.smart.ipc.localphotovideo.utils.DeviceLocalAlbumTools
import com.calverex.smart.ipc.localphotovideo.utils.LoadOriginImgCallback
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * Album model for one device and album name. The device id fixes the directories below, and
 * members used here but not declared, such as mThingSmartCamera, mHandler, ensureConnection,
 * resultSuccess and deleteAlbumFiles, come from the inherited types.
 */
class LocalAlbumContentModel(
    ctx: Context,
    handler: SafeHandler,
    devId: String,
    albumName: String,
) :
    AbsLocalAlbumModel(ctx, handler, devId, albumName), ILocalAlbumContentModel {
    private val tools = DeviceLocalAlbumTools()
    /**
     * Paths are built by appending names straight onto these strings. Each directory string must
     * therefore already end in a separator, or the resulting files land beside the directory
     * rather than inside it.
     */
    private val thumbDir: String = IPCCameraUtils.getThumbnailPath(devId)
    private val fileDir: String = IPCCameraUtils.getDownloadPath(devId)
    /**
     * Holds thumbnails generated from fully downloaded videos. They are kept apart from the list
     * thumbnails in thumbDir, although both use the same thumbnailName.
     */
    private val originThumbDir: String = IPCCameraUtils.getOriginThumbnailPath(devId)

    companion object {
        private const val TAG = "LocalAlbumContentModel"
    }

    init {
        // Property initializers run in declaration order before init, so tools already exists when
        // it is bound back to this model.
        tools.bindModel(this)
    }

    /**
     * Exposes the inherited camera instance. The playback methods below go through this accessor,
     * while the download code uses the field directly.
     */
    override fun getP2PCamera(): IThingSmartCameraP2P<Any> {
        return mThingSmartCamera
    }

    /**
     * Rebuilds the list thumbnail in thumbDir from the downloaded original in fileDir. Both
     * loadPhoto and loadVideo call it once an original has been shown.
     */
    fun checkThumbnail(bean: MediaContentBean) {
        val thumLocalPath = thumbDir + bean.thumbnailName
        val notExist = !File(thumLocalPath).exists()
        val legal: Boolean = DeviceLocalAlbumTools.isImageValid(thumLocalPath)
        // Regenerates when the thumbnail is missing, or when it exists but fails the image check.
        // The second clause reduces to !legal whenever the file exists.
        if (notExist || (!legal && !notExist)) {
            // For videos, the engine extracts a frame from the downloaded mp4 and writes it to
            // thumbDir under thumbnailName.
            if (bean.isVideo) {
                //mp4 file
                ThingCameraEngine.getInstance().genMp4Thumbnail(fileDir + bean.filename, thumbDir + bean.thumbnailName)
            } else {
                //jpg file
                DeviceLocalAlbumTools.loadBitmap(fileDir + bean.filename) {
                    // A null bitmap means the original could not be decoded, so nothing is
                    // written.
                    if (it != null) {
                        val w = it.width
                        val h = it.height
                        var width: Int
                        var height: Int
                        // Scales the longer side to 480 and keeps the aspect ratio with integer
                        // division. For example, 1920x1080 becomes 480x270 and 1080x1920 becomes
                        // 270x480. A square image takes the else branch, so 1000x1000 becomes
                        // 480x480.
                        if (w > h) {
                            width = 480
                            height = h * 480 / w
                        } else {
                            width = w * 480 / h
                            height = 480
                        }
                        // The photo thumbnail is saved into thumbDir under bean.filename, not
                        // thumbnailName, while the existence check above looks at thumbnailName.
                        BitmapUtils.saveBitmap(
                            ThumbnailUtils.extractThumbnail(
                                it,
                                width,
                                height
                            ), thumbDir, bean.filename
                        )
                    }
                }
            }
        }
    }

    /**
     * Same missing-or-invalid test as checkThumbnail, but against originThumbDir. Only videos
     * produce anything here; for photos the call does nothing.
     */
    fun checkOriginThumbnail(bean: MediaContentBean) {
        val thumLocalPath = originThumbDir + bean.thumbnailName
        val notExist = !File(thumLocalPath).exists()
        val legal: Boolean = DeviceLocalAlbumTools.isImageValid(thumLocalPath)
        if (notExist || (!legal && !notExist)) {
            if (bean.isVideo) {
                ThingCameraEngine.getInstance().genMp4Thumbnail(fileDir + bean.filename, originThumbDir + bean.thumbnailName)
            }
        }
    }

    /**
     * Removes the three local artefacts of one item: the original, the list thumbnail and the
     * origin thumbnail. The two thumbnails share thumbnailName and differ only by directory.
     */
    fun deleteLocalFiles(item: LocalAlbumBean) {
        val localFile: String = fileDir + item.filename
        DeviceLocalAlbumTools.removeFile(localFile)
        //delete thumbnail
        val localThumbnail: String = thumbDir + item.thumbnailName
        DeviceLocalAlbumTools.removeFile(localThumbnail)
        //delete origin thumbnail
        val localOriginThumbnail: String = originThumbDir + item.thumbnailName
        DeviceLocalAlbumTools.removeFile(localOriginThumbnail)
    }

    /**
     * Hands deleteAlbumFiles a one-name list for the device side, together with a lambda that
     * removes the local copies of the same item.
     */
    override fun deleteFile(mediaBean: LocalAlbumBean) {
        val deleteListFiles: MutableList<String> = ArrayList()
        deleteListFiles.add(mediaBean.filename)
        deleteAlbumFiles(deleteListFiles) { deleteLocalFiles(mediaBean) }
    }

    /**
     * Holds no resources of its own to release.
     */
    override fun onDestroy() {
    }

    /**
     * Cold Observable that downloads one named file from the device album into fileDir. It emits
     * true and completes when that file finishes with errCode 0, and errors otherwise. Each
     * subscription starts a new connection check and transfer.
     */
    fun downloadImgFromDevice(
        albumName: String,
        originName: String,
        callback1: LoadOriginImgCallback?
    ): Observable<Boolean> {
        return Observable.create { emitter ->
            val list: MutableList<String> = ArrayList()
            list.add(originName)
            // The request parameter is the single file name wrapped in DownloadAlbumFiledBean2 and
            // serialized with fastjson.
            val bean2 = DownloadAlbumFiledBean2(list)
            val param = JSON.toJSONString(bean2)
            // If the connection cannot be established, the caller hears onFailed and the stream
            // errors before any transfer starts.
            ensureConnection { result: Boolean, errCode ->
                if (!result) {
                    callback1?.onFailed(errCode.toString())
                    emitter.onError(Throwable("download failed: $errCode"))
                } else {
                    callback1?.onStart()

                    // Files are written into fileDir, which is the same directory that loadPhoto,
                    // loadVideo and checkThumbnail read the original from afterwards.
                    mThingSmartCamera.startDownloadAlbumFile(
                        albumName,
                        fileDir,
                        param,
                        false,
                        object : OperationDelegateCallBack {
                            override fun onSuccess(
                                sessionId: Int,
                                requestId: Int,
                                data: String?,
                            ) {
                                // A successful start only logs. The stream finishes only from the
                                // finish callback or a failure.
                                L.e(TAG, "startDownloadAlbumFile suc")
                            }

                            override fun onFailure(
                                sessionId: Int,
                                requestId: Int,
                                errCode: Int,
                            ) {
                                // The isDisposed guard avoids reporting a failure on a stream
                                // whose subscriber has already gone.
                                if (!emitter.isDisposed) {
                                    callback1?.onFailed(errCode.toString())
                                    emitter.onError(Throwable("download failed: $errCode"))
                                }
                            }
                        },
                        null,
                        object : FileDownLoadProgressCallBack {
                            override fun onProgress(
                                sessionId: Int,
                                requestId: Int,
                                process: Int,
                                fileName: String?,
                                ack: Any?,
                            ) {
                                callback1?.onLoading(process)
                            }
                        },
                        object : FileDownloadFinishCallBack {
                            override fun onFinished(
                                sessionId: Int,
                                requestId: Int,
                                fileName: String?,
                                code: Int,
                                errCode: Int,
                                data: Any?,
                            ) {
                                // Finish events can arrive for names other than the requested one.
                                // Only a matching name can complete the stream successfully.
                                if (originName == fileName) {
                                    if (errCode == 0) {
                                        callback1?.onDownloadSuc()
                                        emitter.onNext(true)
                                        emitter.onComplete()
                                    } else {
                                        if (!emitter.isDisposed) {
                                            callback1?.onFailed(errCode.toString())
                                            emitter.onError(Throwable("download failed: $errCode"))
                                        }
                                    }
                                } else {
                                    // For a non-matching name, only code -1 with a nonzero errCode
                                    // fails the whole stream. Every other such event is ignored
                                    // and the stream keeps waiting.
                                    if (code == -1) {
                                        if (errCode != 0) {
                                            if (!emitter.isDisposed) {
                                                callback1?.onFailed(errCode.toString())
                                                emitter.onError(Throwable("download failed: $errCode"))
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    )
                }
            }
        }
    }

    /**
     * Shows a photo by trying the local original, then the thumbnail plus a device download, then
     * the downloaded original. The Boolean each showImage emits drives which steps run.
     */
    fun loadPhoto(
        albumName: String,
        ig: DraweeView<GenericDraweeHierarchy>?,
        item: MediaContentBean,
        callback1: LoadOriginImgCallback
    ): Observable<Boolean> =
        run {
            //检查原文件是否合法, 如果存在但是非法,直接删除
            val fileName = item.filename
            val localFile: String = fileDir + fileName
            val exist = File(localFile).exists()
            // An existing original that fails the image check is deleted, so it gets downloaded
            // again instead of being shown broken.
            if (exist && !DeviceLocalAlbumTools.isImageValid(localFile)) {
                L.warn("LocalAlbumModel", "exist but err, delete and download: $localFile")
                val file = File(localFile)
                if (file.exists()) {
                    file.delete()
                }
            }
            //检查原图文件, 如果不存在, 执行本地原画缓存显示
            DeviceLocalAlbumTools.showImage(ig, fileDir + fileName)
                .subscribeOn(AndroidSchedulers.mainThread())
                .filter {
                    // A successful local show reports onOriginShow(true), and the filter then
                    // drops the item. The stream completes without downloading, and doOnComplete
                    // below still runs checkThumbnail.
                    if (it) {
                        callback1.onOriginShow(true)
                    }
                    !it
                }   //原图不存在再显示缩略图
                .observeOn(AndroidSchedulers.mainThread())
                //显示缩略图
                .concatMap { DeviceLocalAlbumTools.showImage(ig, thumbDir + fileName) }
                .observeOn(Schedulers.io())
                //下载原图
                .concatMap {
                    // The thumbnail result is reported whether it succeeded or not. The download
                    // always follows, because concatMap runs for every item passed on by the
                    // filter.
                    callback1.onThumbnailShow(it)
                    downloadImgFromDevice(albumName, fileName, callback1)
                }
                .observeOn(AndroidSchedulers.mainThread())
                //显示原图
                .concatMap { DeviceLocalAlbumTools.showImage(ig, fileDir + fileName) }
                .doOnNext {
                    //记录到系统相册
                    MediaScannerUtils(AppUtils.getAppContext()).scanFile(
                        fileDir + fileName,
                        "image/jpeg"
                    )
                    // Reports whether the downloaded original could be shown. This step is reached
                    // only after the download emitted true.
                    callback1.onOriginShow(it)
                }
                .observeOn(Schedulers.io())
                //检查缩略图是否合法
                .doOnComplete { checkThumbnail(item) }
        }

    /**
     * Shows a video's thumbnails and makes sure the original mp4 is in fileDir, downloading it if
     * needed. Playback itself is left to startPlayAlbumFile.
     */
    fun loadVideo(
        albumName: String,
        ig: DraweeView<GenericDraweeHierarchy>?,
        item: MediaContentBean,
        callback1: LoadOriginImgCallback
    ): Observable<Boolean> {
        var file = fileDir + item.filename
        var f = File(file)
        var exist = f.exists()
        var legal: Boolean
        var obs: Observable<Boolean>
        //检查原文件是否合法
        if (exist) {
            legal = DeviceLocalAlbumTools.isVideoValid(file)
            if (!legal) {
                // If the invalid file cannot be deleted, exist stays true and the code goes on as
                // if the local copy were usable.
                if (f.delete()) {
                    L.e(TAG, "video file abnormal, delete and download")
                    exist = false
                }
            }
        }

        //判断原文件是否存在
        if (exist) {
            // A valid local copy skips the thumbnail display and the download entirely.
            obs = Observable.just(true)
        } else {
            // The missing-original path shows the list thumbnail first, then downloads on an io
            // thread.
            obs = DeviceLocalAlbumTools.showImage(ig, thumbDir + item.thumbnailName)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                //下载原文件
                .concatMap {
                    callback1.onThumbnailShow(it)
                    downloadImgFromDevice(albumName, item.filename, callback1)
                }
        }

        // Runs on whichever thread emitted: the calling thread for the local case, the download
        // callback's thread otherwise. It builds the origin thumbnail from the mp4 and scans file
        // as video/mp4.
        return obs.doOnNext {
            //生成原图的缩略图
            checkOriginThumbnail(item)
            //记录到系统相册
            MediaScannerUtils(AppUtils.getAppContext()).scanFile(
                file,
                "video/mp4"
            )
        }
            .observeOn(AndroidSchedulers.mainThread())
            //显示原图的缩略图
            .concatMap { DeviceLocalAlbumTools.showImage(ig, originThumbDir + item.thumbnailName) }
            //检查缩略图是否合法
            .doOnNext {
                // Reports the origin-thumbnail result, then rebuilds the list thumbnail from the
                // now-present mp4.
                callback1.onOriginShow(it)
                checkThumbnail(item)
            }
    }

    /**
     * Entry point for opening one media item. It picks the video or photo chain by bean.isVideo
     * and subscribes to it.
     */
    @SuppressLint("CheckResult")
    override fun loadOriginImg(
        albumName: String,
        ig: DraweeView<GenericDraweeHierarchy>?,
        bean: MediaContentBean
    ) {
        L.debug(TAG, "loadOriginImg: " + bean.filename)
        // Maps each loading event to a result code: onStart 103, onLoading 100 with the percent,
        // onDownloadSuc 101, onFailed 102 as an error carrying the message, onThumbnailShow 104
        // with its flag, and onOriginShow 105 or 106.
        val callback = object : LoadOriginImgCallback {
            override fun onStart() {
                L.e(TAG, "loadOriginImg onStart")
                resultSuccess(103, null)
            }

            override fun onLoading(percent: Int) {
                L.e(TAG, "loadOriginImg onLoading $percent")
                resultSuccess(100, percent)
            }

            override fun onDownloadSuc() {
                L.e(TAG, "loadOriginImg onDownloadSuc")
                resultSuccess(101, null)
            }

            override fun onFailed(errMsg: String) {
                L.e(TAG, "loadOriginImg onFailed $errMsg")
                resultError(102, null, errMsg)
            }

            override fun onThumbnailShow(isSuc: Boolean) {
                L.e(TAG, "loadOriginImg onThumbnailShow $isSuc")
                resultSuccess(104, isSuc)
            }

            override fun onOriginShow(isSuc: Boolean) {
                L.e(TAG, "loadOriginImg onOriginShow $isSuc")
                if (isSuc) {
                    resultSuccess(105, null)
                } else {
                    resultSuccess(106, null)
                }
            }
        }
        val obs =
            if (bean.isVideo) loadVideo(albumName, ig, bean, callback) else loadPhoto(
                albumName,
                ig,
                bean,
                callback
            )
        // The Disposable is not kept, so nothing here can unsubscribe. The chain ends on its own
        // completion or error, and its handlers only log.
        obs.observeOn(AndroidSchedulers.mainThread()).subscribe(
            { L.e(TAG, "loadOriginImg finish") }, { L.e(TAG, "loadOriginImg error $it") },
            { L.e(TAG, "loadOriginImg complete") })
    }

    override fun cancelDownload() {
        // Asks the camera to stop the current album transfer. An active downloadImgFromDevice
        // stream then ends only if the camera reports a failure or finish for it.
        mThingSmartCamera.cancelDownloadAlbumFile(null)
    }

    // operations
    override fun startPlayAlbumFile(
        bean: MediaContentBean,
        callBack: OperationDelegateCallBack,
        finishCallBack: OperationDelegateCallBack,
    ) {
        // Fire-and-forget: the Observable never emits items. It exists only to run the connection
        // check and camera call on an io thread, and it completes on the first callback.
        Observable.create<Boolean> { emitter ->
            ensureConnection { result: Boolean, errCode ->
                if (!result) {
                    // On connection failure, the caller gets onFailure with session and request
                    // ids of 0 and the connection error code. A null mHandler means the caller
                    // hears nothing.
                    mHandler?.post(Runnable { callBack.onFailure(0, 0, errCode) })
                    emitter.onComplete()
                } else {
                    L.debug(TAG, "startPlayAlbumFile  thread " + Thread.currentThread().name)
                    // Plays from bean.startTime within getAlbumName(), the album this model was
                    // built for, rather than any album name passed elsewhere.
                    getP2PCamera().startPlayAlbumFile(
                        bean.startTime, getAlbumName(),
                        bean.filename,
                        false,
                        object : OperationDelegateCallBack {
                            override fun onSuccess(
                                sessionId: Int,
                                requestId: Int,
                                data: String?,
                            ) {
                                // Start success reports 122 and start failure reports 123. The
                                // finish callback below reports 124 or 125, each also forwarded to
                                // the matching caller callback on the handler's thread.
                                resultSuccess(122, null)
                                mHandler?.post(Runnable {
                                    callBack.onSuccess(
                                        sessionId,
                                        requestId,
                                        data,
                                    )
                                })
                                // Whichever callback completes the emitter first ends the stream,
                                // and later onComplete calls are ignored by RxJava. The finish
                                // callback still forwards its result, because it does not depend
                                // on the stream.
                                emitter.onComplete()
                            }

                            override fun onFailure(
                                sessionId: Int,
                                requestId: Int,
                                errCode: Int,
                            ) {
                                resultError(123, errCode.toString(), errCode.toString())
                                mHandler?.post(Runnable {
                                    callBack.onFailure(
                                        sessionId,
                                        requestId,
                                        errCode,
                                    )
                                })
                                emitter.onComplete()
                            }
                        },
                        object : OperationDelegateCallBack {
                            override fun onSuccess(
                                sessionId: Int,
                                requestId: Int,
                                data: String?,
                            ) {
                                resultSuccess(124, null)
                                mHandler?.post(Runnable {
                                    finishCallBack.onSuccess(
                                        sessionId,
                                        requestId,
                                        data,
                                    )
                                })
                                emitter.onComplete()
                            }

                            override fun onFailure(
                                sessionId: Int,
                                requestId: Int,
                                errCode: Int,
                            ) {
                                resultError(125, errCode.toString(), errCode.toString())
                                mHandler?.post(Runnable {
                                    finishCallBack.onFailure(
                                        sessionId,
                                        requestId,
                                        errCode,
                                    )
                                })
                                emitter.onComplete()
                            }
                        },
                    )
                }
            }
        }.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe()
    }

    /**
     * Same fire-and-forget pattern as startPlayAlbumFile, but it only forwards the camera's result
     * to the caller without reporting any result code.
     */
    override fun pausePlayAlbumFile(callBack: OperationDelegateCallBack) {
        Observable.create<Boolean> { emitter ->
            ensureConnection { result: Boolean, errCode ->
                if (!result) {
                    mHandler?.post(Runnable { callBack.onFailure(0, 0, errCode) })
                    emitter.onComplete()
                } else {
                    L.debug(
                        TAG,
                        "pausePlayAlbumFile  thread " + Thread.currentThread().name
                    )
                    getP2PCamera().pausePlayAlbumFile(object : OperationDelegateCallBack {
                        override fun onSuccess(
                            sessionId: Int,
                            requestId: Int,
                            data: String?,
                        ) {
                            mHandler?.post(Runnable {
                                callBack.onSuccess(
                                    sessionId,
                                    requestId,
                                    data,
                                )
                            })
                            emitter.onComplete()
                        }

                        override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                            mHandler?.post(Runnable {
                                callBack.onFailure(
                                    sessionId,
                                    requestId,
                                    errCode,
                                )
                            })
                            emitter.onComplete()
                        }
                    })
                }
            }
        }.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe()
    }

    /**
     * Reports whether the item's original exists in fileDir and passes the video check. A null
     * item gives false.
     */
    override fun isLocalFileAvailable(media: MediaContentBean?): Boolean {
        val mediaIns = media ?: return false
        var localFile: String
        var exist = false
        localFile = fileDir + mediaIns.filename
        exist = File(localFile).exists()
        // The check applies isVideoValid to any item, and deletes a file that fails it. If the
        // delete fails, the method still returns true.
        if (exist && !DeviceLocalAlbumTools.isVideoValid(localFile)) {
            val file = File(localFile)
            if (file.delete()) {
                L.e(TAG, "video file abnormal, delete and download")
                exist = false
            }
        }

        return exist
    }

    /**
     * Mirrors pausePlayAlbumFile: a connection check, then the camera call, with the result posted
     * to the caller through mHandler.
     */
    override fun resumePlayAlbumFile(callBack: OperationDelegateCallBack) {
        Observable.create<Boolean> { emitter ->
            ensureConnection { result: Boolean, errCode ->
                if (!result) {
                    mHandler?.post(Runnable { callBack.onFailure(0, 0, errCode) })
                    emitter.onComplete()
                } else {
                    L.debug(TAG, "resumePlayAlbumFile  thread " + Thread.currentThread().name)
                    getP2PCamera().resumePlayAlbumFile(object : OperationDelegateCallBack {
                        override fun onSuccess(
                            sessionId: Int,
                            requestId: Int,
                            data: String?,
                        ) {
                            mHandler?.post(Runnable {
                                callBack.onSuccess(
                                    sessionId,
                                    requestId,
                                    data,
                                )
                            })
                            emitter.onComplete()
                        }

                        override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                            mHandler?.post(Runnable {
                                callBack.onFailure(
                                    sessionId,
                                    requestId,
                                    errCode,
                                )
                            })
                            emitter.onComplete()
                        }
                    })
                }
            }
        }.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe()
    }

    /**
     * Mirrors pausePlayAlbumFile for stopping album playback, with no result code reported.
     */
    override fun stopPlayAlbumFile(callBack: OperationDelegateCallBack) {
        Observable.create<Boolean> { emitter ->
            ensureConnection { result: Boolean, errCode ->
                if (!result) {
                    mHandler?.post(Runnable { callBack.onFailure(0, 0, errCode) })
                    emitter.onComplete()
                } else {
                    L.debug(TAG, "stopPlayAlbumFile  thread " + Thread.currentThread().name)

                    getP2PCamera().stopPlayAlbumFile(object : OperationDelegateCallBack {
                        override fun onSuccess(
                            sessionId: Int,
                            requestId: Int,
                            data: String?,
                        ) {
                            mHandler?.post(Runnable {
                                callBack.onSuccess(
                                    sessionId,
                                    requestId,
                                    data,
                                )
                            })
                            emitter.onComplete()
                        }

                        override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                            mHandler?.post(Runnable {
                                callBack.onFailure(
                                    sessionId,
                                    requestId,
                                    errCode,
                                )
                            })
                            emitter.onComplete()
                        }
                    })
                }
            }
        }.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe()
    }

    /**
     * Unlike the playback methods, this calls the camera directly without ensureConnection. On an
     * io thread it forwards the outcome through mHandler.
     */
    override fun stopPreview(callBack: OperationDelegateCallBack) {
        Observable.create<Boolean> { emitter ->
            L.debug(TAG, "stopPreview  thread " + Thread.currentThread().name)
            getP2PCamera().stopPreview(object : OperationDelegateCallBack {
                override fun onSuccess(
                    sessionId: Int,
                    requestId: Int,
                    data: String?,
                ) {
                    mHandler?.post(Runnable { callBack.onSuccess(sessionId, requestId, data) })
                    emitter.onComplete()
                }

                override fun onFailure(sessionId: Int, requestId: Int, errCode: Int) {
                    mHandler?.post(Runnable {
                        callBack.onFailure(
                            sessionId,
                            requestId,
                            errCode,
                        )
                    })
                    emitter.onComplete()
                }
            })
        }.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe()
    }
}
