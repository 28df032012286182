/*
 * Shows one message-center camera photo in a zoomable Fresco view, with optional flip or rotation,
 * AES-decrypted sources, AI image enhancement, sharing, downloading, a cloud playback button and a
 * recognition entry. onCreate runs in a fixed order: loadMediaFromIntent builds the displayed
 * request and records imageUrl, sourceUrl and imageRequest, then the presenter starts, share and
 * download handlers are wired, and only then is the image-quality store created and enhancement
 * started. Enhancement and enhanced downloads run on one static single-thread executor and fetch
 * bitmaps synchronously through fetchBitmapSync. The volatile pendingImageUrl lets an outdated
 * enhancement drop its result. Presenter callbacks drive the cloud button and the recognition
 * entry, and the cloud button is recomputed on every configuration change.
 */
package com.calverex.smart.ipc.messagecenter.activity

import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.alibaba.fastjson.JSON
import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.AbstractDraweeController
import com.facebook.imagepipeline.common.RotationOptions
import com.facebook.imagepipeline.core.DefaultExecutorSupplier
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.listener.BaseRequestListener
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.calverex.imagepipeline.okhttp3.DecryptImageRequest
import com.calverex.smart.android.camera.sdk.ThingIPCSdk
import com.calverex.smart.android.camera.sdk.bean.CloudStatusBean
import com.calverex.smart.android.common.utils.HexUtil
import com.calverex.smart.api.router.UrlBuilder
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.camera.devicecontrol.mode.CameraFlipMode
import com.calverex.smart.camera.panelimpl.dialog.utils.CameraDialogUtil
import com.calverex.smart.camera.panelimpl.dialog.utils.CameraToastUtil
import com.calverex.smart.camera.uiview.extend.visible
import com.calverex.smart.camera.utils.BitmapUtils
import com.calverex.smart.camera.utils.IPCCameraUtils
import com.calverex.smart.camera.utils.L
import com.calverex.smart.camera.utils.MD5Utils
import com.calverex.smart.camera.utils.MediaScannerUtils
import com.calverex.smart.camera.utils.SmartImageQualityRecordHelper
import com.calverex.smart.ipc.camera.ttt.cameramanager.SmartImageQualityScene
import com.calverex.smart.ipc.camera.ttt.cameramanager.SmartImageQualityTTTStore
import com.calverex.smart.ipc.camera.ui.R
import com.calverex.smart.ipc.camera.ui.databinding.CameraActivityPicMessageNewBinding
import com.calverex.smart.ipc.messagecenter.CameraPostprocessor
import com.calverex.smart.ipc.messagecenter.FlipUtils
import com.calverex.smart.ipc.messagecenter.helper.ScreenChangeHelper
import com.calverex.smart.ipc.messagecenter.presenter.CameraPhotoPresenter
import com.calverex.smart.ipc.messagecenter.utils.DownloadUtil
import com.calverex.smart.ipc.messagecenter.utils.ShareUtil
import com.calverex.smart.ipc.camera.panel.ui.storage.utils.ThingConfigUtils
import com.calverex.smart.ipc.messagecenter.view.ICameraPhotoView
import com.calverex.smart.ipc.panel.api.dialog.IDialog
import com.calverex.smart.ipc.panel.api.recognition.bean.RecognitionServiceEnum
import com.calverex.smart.video.weiget.draweeview.AnimatedZoomableControllerSupport
import com.calverex.smart.video.weiget.draweeview.DefaultZoomableController
import com.calverex.smart.video.weiget.draweeview.DoubleTapGestureListener
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Implements ICameraPhotoView so CameraPhotoPresenter can push cloud status, recognition
 * visibility and recognition ids back into this screen.
 */
class CameraPhotoActivity2 : BaseCameraMediaActivity2(), ICameraPhotoView {
    private lateinit var photoBinding: CameraActivityPicMessageNewBinding
    private var loadingDialog: IDialog? = null
    /**
     * photoBinding and messageVideoBinding both end up as binding.newuiMessageVideo: photoBinding
     * is set in onCreate and messageVideoBinding in loadMediaFromIntent. That call must run before
     * anything reads messageVideoBinding, or the lateinit access throws.
     */
    private lateinit var messageVideoBinding: CameraActivityPicMessageNewBinding
    /**
     * Stays false until the presenter reports cloud status, which keeps the cloud button hidden
     * before then.
     */
    private var cloudReady = false
    private var screenHelper: ScreenChangeHelper? = null
    private var presenter: CameraPhotoPresenter? = null

    /**
     * The request for the image currently shown. Share and original download re-fetch it, so they
     * get the same source, postprocessor and rotation as the view. It is null until
     * loadMediaFromIntent sets it.
     */
    private var imageRequest: ImageRequest? = null
    private var qualityStore: SmartImageQualityTTTStore? = null
    /**
     * Written on the main thread by enhanceAndShowImage and read on imageExecutor. It is volatile
     * so a background task sees the newest URL and can abandon a result for an older one.
     */
    @Volatile
    private var pendingImageUrl: String? = null
    private var imageUrl: String = ""
    /**
     * Holds the full 'url@key' string for encrypted images and stays empty otherwise. Background
     * fetches prefer it so buildImageRequest can rebuild the decrypting request.
     */
    private var sourceUrl: String = ""
    /**
     * A pool sized to the processor count, created on the first share or original download. Its
     * background executor receives those subscribers' callbacks.
     */
    private val executorSupplier by lazy {
        DefaultExecutorSupplier(
            Runtime.getRuntime().availableProcessors()
        )
    }
    private var postprocessor: CameraPostprocessor = CameraPostprocessor()
    /**
     * The flip mode's dpValue, or empty when there is no flip. It is appended before hashing file
     * names, so a flipped save of a URL gets a different name from an unflipped one.
     */
    private var flipDpValue: String = ""
    /**
     * Passed to the recognition page. It comes from the intent and can be overridden in initData.
     */
    private var birdName: String? = ""


    /**
     * When recognitionState is not RUNNING, a tap only calls onRecognitionNotRunning. Otherwise it
     * routes to the miniApp target with a fixed page URL and the current birdName.
     */
    private fun setupPhotoClick(){
        photoBinding.layoutRecognition.ivBird.setOnClickListener{
            if (recognitionState !== RecognitionServiceEnum.RUNNING) {
                onRecognitionNotRunning()
                return@setOnClickListener
            }
            val bundle = Bundle()
            val url = "godzilla://MINI_APP_ID/pages/home/index"
            bundle.putString("url", url)
            bundle.putString("birdName", birdName)
            UrlRouter.execute(
                UrlBuilder(this@CameraPhotoActivity2, "miniApp").putExtras(bundle)
            )
        }
    }

    private fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
    }

    /**
     * Overrides the base hook with no action; mDevId is instead read from the intent in onCreate.
     */
    override fun checkDevId() {

    }

    /**
     * The birdName extra is read first. It is replaced only when message_media_extend parses to a
     * JSON object containing a birdName key, and a null value under that key makes birdName null.
     */
    private fun initData() {
        birdName = intent.getStringExtra("birdName")
        val jsonStr = intent.getStringExtra("message_media_extend")
        if (jsonStr != null) {
            val jsonObject = JSON.parseObject(jsonStr)
            if (jsonObject != null) {
                if (jsonObject.containsKey("birdName")) {
                    birdName = jsonObject.getString("birdName")
                }
            }
        }
    }

    /**
     * Shared by every instance of this activity, so enhancement and enhanced-download tasks from
     * any open screen run one at a time, in submission order.
     */
    companion object {
        private val imageExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    }

    /**
     * Binds the presenter to mDevId and asks for status; results come back through onCloudStatus
     * and the other view callbacks.
     */
    private fun initPresenter() {
        presenter = CameraPhotoPresenter(this, this)
        presenter?.bindDevice(mDevId)
        presenter?.queryStatus(mDevId)
    }

    /**
     * Posts to the main thread so it can be called from any thread. Each call creates a new dialog
     * and replaces loadingDialog, so dismissLoadingDialog only reaches the latest one.
     */
    private fun showLoadingDialog() {
        runOnUiThread {
            showLoadingDialogNow()
        }
    }

    private fun showLoadingDialogNow() {
        loadingDialog =
            CameraDialogUtil.getDialogFactory().getLoadingDialog(this, "", "", true, false)
        loadingDialog?.show()
    }


    //region AI Enhance + Local File Support

    /**
     * 对位图应用翻转/旋转变换
     */
    private fun flipBitmap(src: Bitmap, flipMode: CameraFlipMode): Bitmap {
        // Returns src itself when no transform applies or an error occurs, so callers compare
        // identity before recycling. Transforms pivot on the center, and createBitmap shifts the
        // result into bounds: a 1920x1080 source with ROTATE90 yields a 1080x1920 bitmap, and the
        // true argument enables filtering.
        if (flipMode == CameraFlipMode.CLOSE) return src
        return try {
            val matrix = Matrix()
            when (flipMode) {
                CameraFlipMode.HORIZONTAL -> matrix.setScale(-1f, 1f, src.width / 2f, src.height / 2f)
                CameraFlipMode.VERTICAL -> matrix.setScale(1f, -1f, src.width / 2f, src.height / 2f)
                CameraFlipMode.ROTATE90 -> matrix.setRotate(90f, src.width / 2f, src.height / 2f)
                CameraFlipMode.ROTATE180 -> matrix.setRotate(180f, src.width / 2f, src.height / 2f)
                CameraFlipMode.ROTATE270 -> matrix.setRotate(270f, src.width / 2f, src.height / 2f)
                else -> return src
            }
            // The new bitmap belongs to the caller, which must recycle it separately from src.
            Bitmap.createBitmap(src, 0, 0, src.width, src.height, matrix, true) ?: src
        } catch (e: Exception) {
            L.error("CameraPhotoActivity", "applyFlipToBitmap error: ${e.message}")
            src
        }
    }

    /**
     * 将图片 URL 构建为 Fresco ImageRequest，支持 file:// 协议和加密 URL（url@key）
     */
    private fun buildImageRequest(imageUrl: String): ImageRequest? {
        return try {
            when {
                imageUrl.startsWith("file://") || imageUrl.startsWith("/") -> {
                    val fileUri = if (imageUrl.startsWith("/")) "file://$imageUrl" else imageUrl
                    ImageRequestBuilder.newBuilderWithSource(Uri.parse(fileUri)).build()
                }
                imageUrl.contains("@") -> {
                    val idx = imageUrl.lastIndexOf("@")
                    val url = imageUrl.substring(0, idx)
                    val key = imageUrl.substring(idx + 1)
                    val builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                        .disableDiskCache()
                    // The key's UTF-8 bytes go to DecryptImageRequest with the
                    // AES/CBC/PKCS5Padding transformation. These requests carry no postprocessor
                    // or rotation, so fetched bitmaps are unflipped.
                    DecryptImageRequest(builder, "AES", "AES/CBC/PKCS5Padding",
                        key.toByteArray())
                }
                else -> ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).build()
            }
        } catch (e: Exception) {
            L.error("CameraPhotoActivity", "buildImageRequest error: ${e.message}")
            null
        }
    }

    /**
     * 下载原图
     */
    private fun downloadOriginal(name: String) {
        // DownloadUtil decides whether the lambda runs. The lambda re-fetches imageRequest, so the
        // saved file matches the view's processing, and it writes the bitmap before calling
        // callback.onCached(true). On failure or a null bitmap, only the dialog closes.
        val galleryPath: String = IPCCameraUtils.DOWNLOAD_PATH
        DownloadUtil.downloadCameraMedia(this, name, galleryPath, { callback ->
            showLoadingDialog()
            val dataSource = Fresco.getImagePipeline()
                .fetchDecodedImage(imageRequest, this)
            val subscriber = object : BaseBitmapDataSubscriber() {
                override fun onNewResultImpl(bitmap: Bitmap?) {
                    dismissLoadingDialog()
                    if (bitmap != null) {
                        BitmapUtils.saveBitmap(bitmap, galleryPath, name)
                        callback.onCached(true)
                    }
                }

                override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                    dismissLoadingDialog()
                }
            }
            // Callbacks run on the lazily created background executor, not on the main thread.
            dataSource.subscribe(subscriber, executorSupplier.forBackgroundTasks())
        }, true, null, null)
    }

    /**
     * 下载带 AI 增强的图片：原图 + 增强图都保存到相册
     */
    private fun downloadWithEnhanced(name: String) {
        // On imageExecutor, the source is fetched unflipped and a flipped copy is saved under
        // name. When a cached model exists, an enhanced_ copy is written, the store enhances the
        // file at that path, and the result is read back and re-saved flipped. flipBitmap is
        // applied explicitly because buildImageRequest adds no postprocessor or rotation.
        val galleryPath: String = IPCCameraUtils.DOWNLOAD_PATH
        DownloadUtil.downloadCameraMedia(this, name, galleryPath, { callback ->
            showLoadingDialog()
            imageExecutor.execute {
                try {
                    // Captured once, so nulling qualityStore in onDestroy does not affect a task
                    // that is already running.
                    val store = qualityStore
                    val originSrc = fetchBitmapSync(if (sourceUrl.isNotEmpty()) sourceUrl else imageUrl)
                    // A failed or timed-out fetch closes the dialog without calling onCached.
                    if (originSrc == null) {
                        runOnUiThread { dismissLoadingDialog() }
                        return@execute
                    }

                    val flipMode = FlipUtils.getFlipMode(mDevId)

                    // 1. 保存原图到相册（应用翻转）
                    val originFlipped = flipBitmap(originSrc, flipMode)
                    BitmapUtils.saveBitmap(originFlipped, galleryPath, name)
                    // Recycled only if flipBitmap produced a new bitmap; originSrc is still needed
                    // for the enhanced copy.
                    if (originFlipped !== originSrc) originFlipped.recycle()

                    // 2. AI 增强 + 保存到相册
                    if (store != null) {
                        val informedModel = store.getCacheModel()
                        if (informedModel != null) {
                            val enhancedName = "enhanced_$name"
                            val enhancedPath = "$galleryPath/$enhancedName"

                            // The unflipped source is written first so the store enhances
                            // unrotated pixels at enhancedPath; the flip is applied only after
                            // enhancement.
                            BitmapUtils.saveBitmap(originSrc, galleryPath, enhancedName)

                            val cost = store.enhanceImage(enhancedPath, informedModel)
                            // A negative cost counts as failure, and the enhanced_ file is
                            // deleted, leaving only the flipped original.
                            if (cost >= 0) {
                                val enhanced = BitmapFactory.decodeFile(enhancedPath)
                                if (enhanced != null) {
                                    val enhancedFlipped = flipBitmap(enhanced, flipMode)
                                    BitmapUtils.saveBitmap(enhancedFlipped, galleryPath, enhancedName)
                                    if (enhancedFlipped !== enhanced) enhancedFlipped.recycle()
                                    enhanced.recycle()
                                }
                                runOnUiThread {
                                    // In this method, only enhancedPath is passed to the media
                                    // scanner.
                                    MediaScannerUtils(this).scanFile(enhancedPath, "image/jpg")
                                }
                            } else {
                                File(enhancedPath).delete()
                            }
                        }
                    }

                    originSrc.recycle()

                    // onCached(true) is reported once the original is saved, even when no model
                    // existed or enhancement failed.
                    runOnUiThread {
                        dismissLoadingDialog()
                        callback.onCached(true)
                    }
                } catch (e: Exception) {
                    // Any exception, including one from saving, closes the dialog and skips
                    // onCached.
                    L.error("CameraPhotoActivity", "downloadWithEnhanced error: ${e.message}")
                    runOnUiThread { dismissLoadingDialog() }
                }
            }
        }, true, null, null)
    }

    /**
     * 异步对图片做 AI 增强，成功后显示增强后的本地图片
     */
    private fun enhanceAndShowImage(imageUrl: String) {
        // Records imageUrl as the latest request before anything else, so even without a store an
        // older running task sees that it is stale. The task fetches the source, caches it as siq_
        // plus the md5 of imageUrl under CACHE_PATH, enhances that file, and swaps the view to it.
        L.debug("CameraPhotoActivity", "enhanceAndShowImage url=$imageUrl")
        pendingImageUrl = imageUrl
        val store = qualityStore ?: return

        imageExecutor.execute {
            try {
                val informedModel = store.getCacheModel() ?: return@execute

                // The same URL always maps to the same file name, so a repeat enhancement
                // overwrites the previous cache file.
                val fileName = "siq_${MD5Utils.md5(imageUrl)}.jpg"
                val srcDir = File(IPCCameraUtils.CACHE_PATH)
                if (!srcDir.exists()) srcDir.mkdirs()
                val cachePath = "${srcDir.absolutePath}/$fileName"

                // This fetch carries no postprocessor or rotation; loadLocalEnhancedImage adds
                // them back when displaying the result.
                val bitmap = fetchBitmapSync(if (sourceUrl.isNotEmpty()) sourceUrl else imageUrl)
                if (bitmap == null) {
                    L.error("CameraPhotoActivity", "enhanceAndShowImage fetchBitmap failed")
                    return@execute
                }
                val saved = BitmapUtils.saveBitmap(bitmap, srcDir.absolutePath, fileName)
                // The copy from fetchBitmapSync belongs to this task, so it is recycled right
                // after saving.
                bitmap.recycle()
                if (!saved) {
                    L.error("CameraPhotoActivity", "enhanceAndShowImage save failed")
                    return@execute
                }

                // Staleness is checked before the costly enhancement, again after it, and once
                // more on the main thread, since pendingImageUrl can change between any of these
                // points.
                if (imageUrl != pendingImageUrl) return@execute

                // A cost of 0 or more counts as success, after which the file at cachePath is
                // shown.
                val enhanceCost = store.enhanceImage(cachePath, informedModel)
                L.info("CameraPhotoActivity", "handleImageWithAIModel result=$enhanceCost, path=$cachePath")
                if (enhanceCost >= 0 && imageUrl == pendingImageUrl) {
                    // 在主线程加载增强后的本地图片（仍为最新请求时）
                    runOnUiThread {
                        if (imageUrl != pendingImageUrl) return@runOnUiThread
                        loadLocalEnhancedImage(cachePath)
                    }
                }
            } catch (e: Exception) {
                L.error("CameraPhotoActivity", "enhanceAndShowImage error: ${e.message}")
            }
        }
    }

    /**
     * 同步获取远程图片的 Bitmap（用于 AI 增强和增强型下载）
     */
    private fun fetchBitmapSync(imageUrl: String): Bitmap? {
        // Blocks the calling thread for up to 15 seconds, so it is only called from imageExecutor.
        // It returns null when the request cannot be built, the fetch fails or returns null, or
        // the wait times out or is interrupted before a result arrives.
        val request = buildImageRequest(imageUrl) ?: return null
        val result = arrayOfNulls<Bitmap>(1)
        val latch = java.util.concurrent.CountDownLatch(1)
        val dataSource = Fresco.getImagePipeline()
            .fetchDecodedImage(request, this)
        val subscriber = object : BaseBitmapDataSubscriber() {
            override fun onNewResultImpl(bitmap: Bitmap?) {
                // The bitmap Fresco hands to this callback is only valid during the callback, so a
                // mutable copy is kept, and the caller owns and recycles it.
                if (bitmap != null) result[0] = bitmap.copy(bitmap.config, true)
                latch.countDown()
            }

            override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                L.error("CameraPhotoActivity", "fetchBitmapSync failed")
                latch.countDown()
            }
        }
        // CallerThreadExecutor runs the callbacks on whichever thread delivers the result, so they
        // never need the thread that is blocked waiting.
        dataSource.subscribe(subscriber, CallerThreadExecutor.getInstance())
        try {
            // The await result is not checked; after a timeout, result[0] is returned as it
            // stands.
            latch.await(15, java.util.concurrent.TimeUnit.SECONDS)
        } catch (e: InterruptedException) {
            // An interrupt is logged, and the method then returns result[0] as it stands.
            L.error("CameraPhotoActivity", "fetchBitmapSync interrupted")
        }
        return result[0]
    }

    /**
     * Sets messageVideoBinding and configures the shared postprocessor. It resolves the URL from
     * message_media_url or hexUrl, builds one of three request kinds based on scheme and '@', and
     * installs it with a zoomable controller and double-tap handling. It also fills imageUrl,
     * sourceUrl and imageRequest, which share, download and enhancement read later.
     */
    private fun loadMediaFromIntent() {
        messageVideoBinding = binding.newuiMessageVideo
        var uriString = intent.getStringExtra("message_media_url")
        val scheme = intent.getStringExtra("message_media_scheme")
        val customRes = intent.getIntArrayExtra("customRes")
        // 优先使用 Intent 中的翻转参数，否则按设备的翻转配置
        val flipMode = if (intent.hasCategory("ipc_player_flip")) {
            CameraFlipMode.parse(intent.getStringExtra("ipc_player_flip"))
        } else {
            FlipUtils.getFlipMode(mDevId)
        }
        // Left empty for CLOSE, so unflipped images hash the plain cache key alone.
        if (flipMode != CameraFlipMode.CLOSE) {
            flipDpValue = flipMode.dpValue;
        }
        // Requests shown in the view, both here and in loadLocalEnhancedImage, carry this same
        // instance, so its mode and customRes apply to the original image and to the enhanced one.
        postprocessor.customRes = customRes
        postprocessor.mode = flipMode

        messageVideoBinding.rvPic.visible()
        messageVideoBinding.ivPic.setOnClickListener(null)

        // Used when message_media_url is missing. hexUrl is decoded to bytes and read as a UTF-8
        // string; a null decode leaves uriString null, and then nothing is loaded.
        if (TextUtils.isEmpty(uriString)) {
            val hexUrl = intent.getStringExtra("hexUrl")
            if (!TextUtils.isEmpty(hexUrl)) {
                val bytes = HexUtil.hexStringToBytes(hexUrl)
                if (bytes != null) {
                    uriString = String(bytes)
                }
            }
        }
        // 加密 URL 的 "@" 之后是解密密钥，不写入日志
        L.debug("CameraPhotoActivity", "uriString = ${uriString?.substringBeforeLast("@")} scheme = $scheme")
        if (uriString != null) {
            var controller: AbstractDraweeController<*, *>? = null
            val rotationOptions: RotationOptions? = FlipUtils.getRotationOptions(flipMode)

            // Pinch zoom is capped at a factor of 3.
            var zoomableController: DefaultZoomableController = AnimatedZoomableControllerSupport.newInstance()
            zoomableController.setMaxScaleFactor(3.0f)
            // Only the file and encrypted branches attach this listener, and in those branches a
            // failed load shows the load-failed toast on the main thread.
            val requestListener: BaseRequestListener = object : BaseRequestListener() {
                override fun onRequestFailure(
                    request: ImageRequest, requestId: String,
                    throwable: Throwable, isPrefetch: Boolean
                ) {
                    super.onRequestFailure(request, requestId, throwable, isPrefetch)
                    runOnUiThread {
                        CameraToastUtil.show(
                            this@CameraPhotoActivity2, R.string.ipc_image_load_failed
                        )
                    }
                }
            }
            // A 'file' scheme means uriString is a bare path: Uri.Builder turns it into a file
            // URI, while imageUrl keeps the path.
            if ("file" == scheme) {
                val uri = Uri.Builder().scheme("file").path(uriString).build()
                imageUrl = uriString
                val builder = Fresco.newDraweeControllerBuilder()
                val imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setPostprocessor(postprocessor)
                    .setRequestListener(requestListener)

                if (rotationOptions != null) {
                    imageRequestBuilder.setRotationOptions(rotationOptions)
                }

                builder.setImageRequest(imageRequestBuilder.build())
                // Read back from the builder so imageRequest is exactly the request the controller
                // displays.
                imageRequest = builder.imageRequest
                controller = builder.build()
            } else {
                var uri: Uri? = null
                if (uriString.contains("@")) {
                    // Example: for 'ab@k1', lastIndexOf gives 2, so index is 3, secret is 'k1' and
                    // uriString becomes 'ab'.
                    val index = uriString.lastIndexOf("@") + 1
                    try {
                        val secret = uriString.substring(index)
                        // Saved before the split so background fetches can rebuild the decrypting
                        // request from the full string.
                        sourceUrl = uriString
                        uriString = uriString.substring(0, index - 1)
                        imageUrl = uriString
                        uri = Uri.parse(uriString)
                        val imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(uri)
                            .setPostprocessor(postprocessor)
                            .setRequestListener(requestListener)
                            .disableDiskCache()

                        if (rotationOptions != null) {
                            imageRequestBuilder.setRotationOptions(rotationOptions)
                        }

                        // Built directly as a DecryptImageRequest with the key's UTF-8 bytes and
                        // the disk cache turned off, while keeping the postprocessor, listener and
                        // rotation.
                        imageRequest = DecryptImageRequest(
                            imageRequestBuilder, "AES",
                            "AES/CBC/PKCS5Padding",
                            secret.toByteArray()
                        )
                        controller = Fresco.newDraweeControllerBuilder()
                            .setImageRequest(imageRequest)
                            .build()
                    } catch (e: Exception) {
                        // On an exception, controller stays null, so no new controller is set on
                        // the view.
                        e.printStackTrace()
                    }
                } else {
                    try {
                        uri = Uri.parse(uriString)
                        L.debug("CameraPhotoActivity", "uri = $uri")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // This plain branch adds the postprocessor and rotation but no request
                    // listener.
                    imageUrl = uriString
                    val builder = Fresco.newDraweeControllerBuilder()
                    val imageRequestBuilder: ImageRequestBuilder =
                        ImageRequestBuilder.newBuilderWithSource(uri)
                            .setPostprocessor(postprocessor)

                    if (rotationOptions != null) {
                        imageRequestBuilder.setRotationOptions(rotationOptions)
                    }

                    builder.setImageRequest(imageRequestBuilder.build())
                    imageRequest = builder.imageRequest
                    controller = builder.build()
                }
            }
            // The view's aspect ratio is fixed at 1.77, width over height, whatever the image's
            // own size.
            messageVideoBinding.ivPic.setAspectRatio(1.77f)
            messageVideoBinding.ivPic.setZoomableController(zoomableController)
            if (controller != null) {
                messageVideoBinding.ivPic.setController(controller)
            }
            messageVideoBinding.ivPic.setTapListener(
                DoubleTapGestureListener(
                    messageVideoBinding.ivPic
                )
            )
            messageVideoBinding.rvPic.visible()

            // 消息中开启 AI 增强时，异步增强并显示
            if (isAiEnabledInMessage() && imageUrl.isNotEmpty()) {
                // isAiEnabledInMessage returns false while qualityStore is still null, as it is
                // during onCreate's call here; onCreate repeats this check after creating the
                // store.
                enhanceAndShowImage(imageUrl)
            }
        }

        // Without cloudStatus from the base class, only a toast is shown. The message date extra
        // defaults to 0 and is converted to Int for playback.
        messageVideoBinding.ivCloud.setOnClickListener { v: View? ->
            if (cloudStatus == null) {
                showToast(R.string.ipc_cloud_status_empty)
                return@setOnClickListener
            }
            val timestamp = intent.getLongExtra("message_media_date", 0)
            cloudHelper?.playCloudVideo(
                this@CameraPhotoActivity2, mDevId, cloudStatus,
                timestamp.toInt()
            )
        }
    }

    /**
     * True only when a cached model exists and its aiFrameFeature allows export. It ignores
     * model.isEnabled, so the download handler checks isAiEnabledInMessage as well.
     */
    private fun isAiExportEnabled(): Boolean {
        val store = qualityStore ?: return false
        val model = store.getCacheModel() ?: return false
        val feature = model.aiFrameFeature
        return feature != null && feature.isExportEnabled
    }

    /**
     * Requires a store, a cached model with isEnabled set, and an aiFrameFeature whose scope has
     * isInMessage true; a null scope counts as false.
     */
    private fun isAiEnabledInMessage(): Boolean {
        val store = qualityStore ?: return false
        val model = store.getCacheModel() ?: return false
        if (!model.isEnabled) return false
        val feature = model.aiFrameFeature ?: return false
        return feature.scope?.isInMessage == true
    }

    private fun isConfigEnabled(): Boolean {
        return ThingConfigUtils.isCloudEnabled()
    }

    /**
     * 切换 Controller 到本地增强图片，保留 Postprocessor 翻转逻辑
     */
    private fun loadLocalEnhancedImage(localPath: String) {
        // Replaces the view's controller with a file request for the enhanced cache file, using
        // the same postprocessor. Rotation comes from the device flip setting, not the intent.
        // imageRequest still holds the original request, so share keeps fetching the original
        // image.
        L.debug("CameraPhotoActivity", "loadLocalEnhancedImage path=$localPath")
        val uri = Uri.parse("file://$localPath")
        val rotationOptions: RotationOptions? = FlipUtils.getRotationOptions(FlipUtils.getFlipMode(mDevId))
        val builder = ImageRequestBuilder.newBuilderWithSource(uri)
            .setPostprocessor(postprocessor)
        if (rotationOptions != null) {
            builder.setRotationOptions(rotationOptions)
        }
        val controller = Fresco.newDraweeControllerBuilder()
            .setImageRequest(builder.build())
            .build()
        messageVideoBinding.ivPic.setController(controller)
    }


    //endregion

    private fun setCloudButtonVisibility(visibility: Int) {
        // The requested visibility applies only when the cloud config switch is on and the SDK
        // reports cloud storage for mDevId. A null cloud service counts as unsupported and forces
        // GONE.
        val isCloudStorageSupported =
            (ThingIPCSdk.getCloud()?.isSupportCloudStorage(mDevId)) ?: false
        val configEnabled = isConfigEnabled()

        if ((configEnabled && isCloudStorageSupported)) {
            messageVideoBinding.ivCloud.visibility = visibility
        } else {
            messageVideoBinding.ivCloud.visibility = View.GONE
        }
    }

    private fun updateCloudButton() {
        // The button is visible only in portrait, after onCloudStatus has run, and when
        // isCloudHidden is false; every other case forces GONE.
        if (screenHelper?.isPortrait() == true && cloudReady) {
            if (!isCloudHidden(mDevId)) {
                setCloudButtonVisibility(View.VISIBLE)
            } else {
                setCloudButtonVisibility(View.GONE)
            }
        } else {
            setCloudButtonVisibility(View.GONE)
        }
    }

    /**
     * Marks cloud as ready before updating, even for a null bean, so the button can appear; the
     * bean is then handed to the base class binding.
     */
    override fun onCloudStatus(cloudStatusBean: CloudStatusBean?) {
        cloudReady = true
        updateCloudButton()
        bindCloudStatus(
            messageVideoBinding.ivCloud,
        cloudStatusBean
        )
    }

    /**
     * screenHelper is updated before the cloud button is recomputed, because that check uses its
     * isPortrait result.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        screenHelper?.onConfigurationChanged(newConfig)
        updateCloudButton()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        photoBinding = binding.newuiMessageVideo
        screenHelper = ScreenChangeHelper(this)

        // Must be set before loadMediaFromIntent and initPresenter, which both read mDevId.
        mDevId = intent.getStringExtra("extra_camera_uuid")

        // Runs before the presenter is created because onCloudStatus reads messageVideoBinding,
        // which this call initializes.
        loadMediaFromIntent()
        initPresenter()

        val showShare = intent.getBooleanExtra("showShare", true)
        binding.ivShare.visibility = if (showShare) View.VISIBLE else View.GONE
        binding.ivShare.setOnClickListener { v: View? ->
            if (imageRequest != null) {
                if (TextUtils.isEmpty(imageUrl)) {
                    L.error("CameraPhotoActivity", "ima url is empty")
                } else {
                    var cacheKey = imageUrl
                    if (cacheKey.contains("?")) {
                        cacheKey = cacheKey.substring(0, cacheKey.lastIndexOf('?'))
                    }
                    val imageName = MD5Utils.md5(cacheKey + flipDpValue) + ".jpg"
                    val sharePath: String = IPCCameraUtils.mediaPath
                    // The bitmap is written into mediaPath before onCached(true); a failure only
                    // closes the dialog.
                    ShareUtil.shareCameraMedia(this, imageName, { callback ->
                        showLoadingDialog()
                        val dataSource = Fresco.getImagePipeline()
                            .fetchDecodedImage(imageRequest, this)
                        val subscriber = object : BaseBitmapDataSubscriber() {
                            override fun onNewResultImpl(bitmap: Bitmap?) {
                                dismissLoadingDialog()
                                if (bitmap != null) {
                                    BitmapUtils.saveBitmap(bitmap, sharePath, imageName)
                                    callback.onCached(true)
                                }
                            }

                            override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                                dismissLoadingDialog()
                            }
                        }
                        dataSource.subscribe(subscriber, executorSupplier.forBackgroundTasks())
                    }, true, null, null)
                }
            }
        }
        binding.ivDownload.setVisibility(View.VISIBLE)
        // Uses the same name rule as share. The enhanced path is taken only when AI is enabled for
        // messages and export is allowed.
        binding.ivDownload.setOnClickListener { v: View? ->
            if (TextUtils.isEmpty(imageUrl)) {
                L.error("CameraPhotoActivity", "ima url is empty")
            } else {
                var cacheKey = imageUrl
                if (cacheKey.contains("?")) {
                    cacheKey = cacheKey.substring(0, cacheKey.lastIndexOf('?'))
                }
                val imageName = MD5Utils.md5(cacheKey + flipDpValue) + ".jpg"
                if (isAiEnabledInMessage() && isAiExportEnabled()) {
                    downloadWithEnhanced(imageName)
                } else {
                    downloadOriginal(imageName)
                }
            }
        }
        initData()
        // The store is created only for supported devices. An enabled cached model is applied
        // before the enhancement check, which now sees a non-null store.
        if (SmartImageQualityRecordHelper.isSupported(mDevId)) {
            val store = SmartImageQualityTTTStore(mDevId, SmartImageQualityScene.IN_MESSAGE)
            qualityStore = store
            val model = store.getCacheModel()
            if (model != null && model.isEnabled) {
                qualityStore?.applyModel(model)
            }
            if (isAiEnabledInMessage() && imageUrl.isNotEmpty()) {
                enhanceAndShowImage(imageUrl)
            }
        }

        setupPhotoClick()
    }

    /**
     * Nulling qualityStore makes later checks see no store, while tasks already queued on
     * imageExecutor keep the reference they captured.
     */
    override fun onDestroy() {
        presenter?.onDestroy()
        qualityStore = null
        super.onDestroy()
    }

    override fun setRecognitionEntryVisible(visiable: Boolean) {
        if (visiable) {
            photoBinding.layoutRecognition.ivBird.visibility = View.VISIBLE
        } else {
            photoBinding.layoutRecognition.ivBird.visibility = View.GONE
        }
    }

    /**
     * A null id is ignored; otherwise the presenter queries recognition for it.
     */
    override fun onRecognitionId(id: String?) {
        if (id != null) {
            presenter?.queryRecognition(id)
        }
    }

    /**
     * screenHelper pauses and resumes together with the activity, alongside the base class page
     * hooks.
     */
    override fun onPause() {
        super.onPause()
        screenHelper?.onPause()

        onPagePause()
    }

    override fun onResume() {
        super.onResume()
        screenHelper?.onResume()

        onPageResume()
    }
}
