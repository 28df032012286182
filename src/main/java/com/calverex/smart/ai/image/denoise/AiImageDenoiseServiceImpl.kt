/*
 * Runs image denoising through an ImageDenoiseHelper on a shared coroutine scope, so each public
 * call returns at once and the work finishes later. init builds the helper on an IO thread. run
 * loads the source file as a bitmap, denoises it on IO while forwarding progress to the callback,
 * then hands the result to reportResult on the main thread. close releases the helper. Because
 * init is asynchronous, a run started before the helper exists gets a null result instead of
 * waiting.
 */
package com.calverex.smart.ai.image.denoise

import android.content.Context
import android.net.Uri
import android.os.Build
import com.calverex.smart.ai.image.denoise.api.AiImageDenoiseCallback
import com.calverex.smart.ai.image.denoise.api.AiImageDenoiseService
import com.calverex.smart.ai.image.denoise.api.AiVideoDenoiseCallback
import com.calverex.smart.ai.pets.detection.api.utils.BitmapUtils
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.thingmodule_annotation.ThingService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.nio.ByteBuffer

/**
 * @title AiImageDenoiseService实现
 * @description AiImageDenoiseService实现
 */
@ThingService
class AiImageDenoiseServiceImpl : AiImageDenoiseService() {

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later init, run and
     * close calls can still start.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * Null until init has finished on an API level above N; run and close read it from IO threads.
     */
    private var helper: ImageDenoiseHelper? = null

    companion object {
        private const val TAG = "AiImageDenoiseServiceImpl"
    }

    override fun close() {
        scope.launch {
            withContext(Dispatchers.IO) {
                helper?.close()
            }
        }
    }

    override fun init(modelPath: String) {
        scope.launch {
            withContext(Dispatchers.IO) {
                val apiVersion = Build.VERSION.SDK_INT
                L.i(TAG, "VERSION_CODES is: $apiVersion")
                // Denoising is only available above Android 7.0
                if (apiVersion <= Build.VERSION_CODES.N) {
                    L.e(TAG, "Function not supported")
                } else {
                    helper = ImageDenoiseHelper(modelPath)
                }
            }
        }
    }

    override fun run(
        context: Context?,
        srcPath: String,
        callback: AiImageDenoiseCallback?
    ) {
        val path = if (!srcPath.startsWith("file")) {
            "file://${srcPath}"
        } else {
            srcPath
        }
        // Only errors raised while launching the coroutine land here; failures inside the launched
        // block go to the scope instead.
        try {
            scope.launch {
                val originalBitmap = BitmapUtils.getBitmapFromUri(context, Uri.parse(path))
                if (originalBitmap == null) {
                    callback?.onError("10002", "originalBitmap is null")
                    return@launch
                }
                val beginTime = System.currentTimeMillis()

                // If helper is null, denoiseBitmap is null and that null is still passed to
                // reportResult.
                val denoiseBitmap = withContext(Dispatchers.IO) {
                    helper?.denoiseImage(originalBitmap, object : ImageDenoiseHelper.DenoiseProgressListener {
                        override fun onProgress(progress: Int) {
                            callback?.onProgress(progress)
                        }
                    })
                }

                withContext(Dispatchers.Main) {
                    reportResult(
                        denoiseBitmap,
                        beginTime,
                        callback
                    )

                }
            }
        } catch (e: Exception) {
            callback?.onError("10001", e.message)
        }
    }

    override fun startEngine() {
        L.w(TAG, "startEngine: the engine starts with init(modelPath)")
    }

    /**
     * Shares close's asynchronous release of the helper.
     */
    override fun stopEngine() = close()

    override fun denoiseImage(context: Context?, filePath: String, callback: AiImageDenoiseCallback?) =
        run(context, filePath, callback)

    override fun denoiseBuffer(buffer: ByteBuffer) {
        L.w(TAG, "denoiseBuffer: not supported")
    }

    override fun denoiseVideo(
        context: Context?, inputPath: String, outputPath: String, width: Int, height: Int, fps: Int,
        callback: AiVideoDenoiseCallback?
    ) {
        L.w(TAG, "denoiseVideo: not supported")
    }

}
