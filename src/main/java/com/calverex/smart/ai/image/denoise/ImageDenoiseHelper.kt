/*
 * Denoises a Bitmap with a TensorFlow Lite image-to-image model and returns a new Bitmap of the
 * same size. The constructor memory-maps the model file and builds the interpreter, using the GPU
 * delegate when the device supports it. If loading fails the interpreter stays null, and
 * denoiseImage then returns null. denoiseImage holds a mutex that it shares with close, so an
 * inference and a close never overlap. Images whose area is above 512*768 are cut into
 * overlapping, black-padded 512x512 tiles; each tile is run through preprocessBitmap, the model
 * and tensorToBitmap, and the results are averaged per pixel. Smaller images are letterboxed into
 * 512x512, inferred once, then cropped and scaled back by cropAndResize.
 */
package com.calverex.smart.ai.image.denoise

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.util.Log
import androidx.core.graphics.createBitmap
import androidx.core.graphics.scale
import com.calverex.smart.android.common.utils.L
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.tensorflow.lite.DataType
import org.tensorflow.lite.Interpreter
import org.tensorflow.lite.gpu.CompatibilityList
import org.tensorflow.lite.gpu.GpuDelegate
import org.tensorflow.lite.support.common.ops.NormalizeOp
import org.tensorflow.lite.support.image.ImageProcessor
import org.tensorflow.lite.support.image.TensorImage
import org.tensorflow.lite.support.tensorbuffer.TensorBuffer

class ImageDenoiseHelper(modelPath: String) {

    companion object {
        private const val TAG = "AiImageDenoiseHelper"
        /**
         * INPUT_SIZE, MAX_INPUT_SIZE and TILE_SIZE are all 512 and are used interchangeably, so
         * every tensor built below is 1x512x512x3.
         */
        private const val MAX_INPUT_SIZE = 512
        private const val INPUT_SIZE = MAX_INPUT_SIZE

        private const val NUM_CHANNELS = 3

        // 大图阈值：512*768
        private const val LARGE_IMAGE_THRESHOLD_AREA = 512 * 768

        // 重叠块策略常量
        private const val TILE_SIZE = MAX_INPUT_SIZE // 切割瓦片的尺寸 (512x512)
        /**
         * With 512-pixel tiles this gives a stride of 512 - 32 = 480, so neighbouring tiles share
         * a 32-pixel band.
         */
        private const val TILE_OVERLAP = 32        // 瓦片之间的重叠像素数
    }

    /**
     * The tiled path reports per-tile values from 0 to 90, then 90 and 100. The direct path
     * reports 10, 40, 70 and 100. Any failure reports 0. Calls happen while the mutex is held.
     */
    interface DenoiseProgressListener {
        /**
         * 降噪处理进度回调
         * @param progress 当前进度 (0-100)
         */
        fun onProgress(progress: Int)
    }

    /**
     * Serializes denoiseImage and close, so the interpreter is never closed or resized while
     * another call is running it.
     */
    private val mutex = Mutex()

    /**
     * Null when model loading failed or after close; every access goes through ?. so a null
     * interpreter turns calls into no-ops.
     */
    private var it: Interpreter? = null

    init {
        try {
            // Throws IOException if the file cannot be opened; the catch below turns that into a
            // null interpreter.
            val modelBuffer: ByteBuffer = loadModel(modelPath)

            val options = Interpreter.Options()
            val compat = CompatibilityList()
            // Uses the GPU delegate with the device's best options when it is compatible;
            // otherwise inference runs on 4 CPU threads.
            if (compat.isDelegateSupportedOnThisDevice) {
                options.addDelegate(GpuDelegate(compat.bestOptionsForThisDevice))
                L.i(TAG, "add GpuDelegate")
            } else {
                options.setNumThreads(4)
                L.i(TAG, "add CPU setNumThreads")
            }
            it = Interpreter(modelBuffer, options)

            L.i(TAG, "TFLite model loaded from: $modelPath")
            // 打印模型原始输入/输出的维度，用于调试
            val inputShape = it?.getInputTensor(0)?.shape()
            // Shapes logged here are the model's declared ones; denoiseImage may later resize
            // input 0 to 1x512x512x3.
            L.i(TAG, "Model input tensor shape (initial): ${inputShape?.joinToString()}")
            val inputType = it?.getInputTensor(0)?.dataType()
            L.i(TAG, "Model input tensor type: $inputType")

            val outputShape = it?.getOutputTensor(0)?.shape()
            L.i(TAG, "Model output tensor shape (initial): ${outputShape?.joinToString()}")
            val outputType = it?.getOutputTensor(0)?.dataType()
            L.i(TAG, "Model output tensor type: $outputType")

        } catch (e: Exception) {
            // Any exception during setup, including a delegate or interpreter construction
            // failure, leaves the helper unusable but constructed.
            L.e(TAG, "Error loading TFLite model: ${e.message}")
            it = null
        }
    }

    /**
     * 关闭解释器并释放所有资源。
     */
    suspend fun close() {
        // Waits for any running denoiseImage to finish before closing; later denoiseImage calls
        // see null and return null with progress 0.
        mutex.withLock {
            it?.close()
            it = null
            L.i(TAG, "TFLite interpreter closed.")
        }
    }

    /**
     * 执行图像降噪。
     * @param originalBitmap 原始Bitmap图像
     * @param listener 进度监听器 (可选，用于通知完成等)
     * @return 降噪后的Bitmap图像，如果失败则返回null
     */
    suspend fun denoiseImage(
        originalBitmap: Bitmap,
        listener: DenoiseProgressListener?
    ): Bitmap? {
        // withLock is inline, so the return statements inside return from denoiseImage itself, and
        // the lock is still released on every path.
        mutex.withLock {
            if (it == null) {
                L.e(TAG, "Interpreter not initialized. Cannot run inference.")
                listener?.onProgress(0) // 失败时通知进度0
                return null
            }

            val startTime = System.currentTimeMillis() // 记录总开始时间

            var finalResultBitmap: Bitmap? = null

            try {
                val imageWidth = originalBitmap.width
                val imageHeight = originalBitmap.height
                // Threshold is 393216. For example, 1024x768 = 786432 takes the tiled path, while
                // 512x768 equals the threshold and, because the test is strict, goes direct.
                val area = imageWidth.toLong() * imageHeight.toLong() // 使用 long 避免溢出

                // --- 应用大图优化策略 ---
                if (area > LARGE_IMAGE_THRESHOLD_AREA) {
                    // Tiles are produced in row-major order, each already padded to 512x512 and
                    // tagged with its top-left position in the source image.
                    Log.i(TAG, "Image size too large (${imageWidth}x${imageHeight}), performing tiling inference.")

                    // 将大图切割成瓦片
                    val tiledBitmaps = splitIntoTiles(originalBitmap, TILE_SIZE, TILE_SIZE, TILE_OVERLAP)
                    val totalTiles = tiledBitmaps.size

                    // Sums are laid out as three floats per pixel at 3*(y*width+x). Counts hold
                    // one float per pixel, so pixels inside overlap bands end up with counts of 2
                    // or 4 and get averaged across tiles.
                    val stitchedPixelSums = FloatArray(imageWidth * imageHeight * 3) // 用于存储所有瓦片通道值的总和 (R, G, B)
                    val stitchedPixelCounts = FloatArray(imageWidth * imageHeight) // 用于存储每个像素被叠加的次数


                    // 逐个处理瓦片并将结果叠加到 stitchedPixelSums 和 stitchedPixelCounts 中
                    var completedTiles = 0
                    for (tileData in tiledBitmaps) {
                        completedTiles++
                        // 处理当前瓦片和后处理累积的时间
                        val tileProcessAndStitchStartTime = System.currentTimeMillis()

                        // 计算当前瓦片的处理进度，范围从 0-90，为最终拼接留出 10%
                        val currentTileProgress = (completedTiles.toFloat() / totalTiles * 90).toInt()
                        // Progress is reported before the tile is processed. For example, with 20
                        // tiles the 10th tile reports 10/20*90 = 45, and the last tile reports 90
                        // before its own work runs.
                        listener?.onProgress(currentTileProgress.coerceIn(0, 90)) // 确保进度在 0-90 范围内

                        // 在瓦片Bitmap上运行预处理
                        val inputTensor = preprocessBitmap(tileData.bitmap)
                        // preprocessBitmap has already copied the pixels into the input tensor, so
                        // the padded tile bitmap is not needed past this point.
                        tileData.bitmap.recycle() // 及时回收瓦片bitmap以释放内存

                        // 更新模型输入维度（确保在调用 run 之前）
                        val currentModelInputShape = it?.getInputTensor(0)?.shape()
                        val tileInputShape = intArrayOf(1, INPUT_SIZE, INPUT_SIZE, 3)
                        // Resizes only when the height or width differs; since the target is
                        // constant, only the first mismatching call actually resizes.
                        if (currentModelInputShape != null && (currentModelInputShape[1] != tileInputShape[1] || currentModelInputShape[2] != tileInputShape[2])) {
                            Log.d(TAG, "Tile input dimensions mismatch, resizing interpreter from ${currentModelInputShape.joinToString()} to ${tileInputShape.joinToString()}")
                            it?.resizeInput(0, tileInputShape)
                        }

                        // 运行TFLite推理
                        val outputShape = intArrayOf(1, INPUT_SIZE, INPUT_SIZE, 3) // Tile output shape
                        // Falls back to FLOAT32 when the output tensor cannot be queried;
                        // tensorToBitmap reads the buffer as floats either way.
                        val outputDataType = it?.getOutputTensor(0)?.dataType() ?: DataType.FLOAT32
                        val outputTensorBuffer = TensorBuffer.createFixedSize(outputShape, outputDataType)

                        val inputMap = arrayOf(inputTensor.buffer)
                        val outputMap = mapOf(0 to outputTensorBuffer.buffer)
                        // One input and output index 0 are used; the model writes its result
                        // straight into the backing buffer of outputTensorBuffer.
                        it?.runForMultipleInputsOutputs(inputMap, outputMap)

                        // 后处理当前输出并累积到拼接数组中
                        val outputTileBitmap = tensorToBitmap(
                            outputTensorBuffer,
                        )


                        // 遍历瓦片的输出Bitmap，将有效像素值累加到拼接数组中
                        val originalX = tileData.originalX
                        // These are the adjusted start coordinates from splitIntoTiles, so adding
                        // x/y maps tile pixels back onto the source image.
                        val originalY = tileData.originalY

                        // The output bitmap is always 512x512. Its padded part lies only at the
                        // right or bottom, and only when the image is narrower or shorter than
                        // 512. For example, a 2000x300 image has 212 black rows at the bottom of
                        // every tile, and these are dropped by the bounds check below.
                        for (y in 0 until outputTileBitmap.height) {
                            for (x in 0 until outputTileBitmap.width) {
                                val globalX = originalX + x
                                val globalY = originalY + y

                                // 检查全局坐标是否在原始图像的边界内
                                // 这对于处理瓦片超出原始图像实际边缘的部分至关重要
                                if (globalX in 0..<imageWidth && globalY >= 0 && globalY < imageHeight) {
                                    // getPixel per pixel is used for each of the 512*512 = 262144
                                    // positions of every tile.
                                    val originalPixel = outputTileBitmap.getPixel(x, y)
                                    val r = Color.red(originalPixel).toFloat()
                                    val g = Color.green(originalPixel).toFloat()
                                    val b = Color.blue(originalPixel).toFloat()

                                    // Row-major index into the full image, shared by both
                                    // accumulation arrays.
                                    val globalIndex = globalY * imageWidth + globalX

                                    // 将当前像素值累加到总和数组
                                    stitchedPixelSums[globalIndex * 3 + 0] += r
                                    stitchedPixelSums[globalIndex * 3 + 1] += g
                                    stitchedPixelSums[globalIndex * 3 + 2] += b

                                    // 增加该像素的叠加计数
                                    stitchedPixelCounts[globalIndex] += 1.0f
                                }
                            }
                        }
                        // 及时回收当前输出Bitmap以释放内存
                        outputTileBitmap.recycle()

                        // Measured from before preprocessing, so it covers preprocessing,
                        // inference, conversion and accumulation for this tile.
                        val tileProcessAndStitchElapsedTime = System.currentTimeMillis() - tileProcessAndStitchStartTime
                        Log.d(TAG, "Tile $completedTiles inference and accumulation time: $tileProcessAndStitchElapsedTime ms")
                    }

                    // 在所有瓦片处理完成后，进行最终的拼接计算
                    listener?.onProgress(90) // 进入最终拼接阶段，进度达到 90%

                    // 遍历 stitchedPixelSums 和 stitchedPixelCounts，计算平均值
                    val finalPixelsArray = IntArray(imageWidth * imageHeight)
                    // Averages overlapping tile results. For example, a pixel seen by two tiles
                    // with red 100 and 110 sums to 210 with count 2 and gets 105; toInt truncates
                    // any fraction.
                    for (i in 0 until imageWidth * imageHeight) {
                        // Tile starts are shifted to reach the right and bottom edges, and the
                        // first row and column start at 0, so a zero count here means no tile
                        // reached this pixel.
                        if (stitchedPixelCounts[i] > 0) { // 如果该像素被至少一个瓦片覆盖
                            val avgR = (stitchedPixelSums[3*i+0] / stitchedPixelCounts[i]).toInt().coerceIn(0, 255)
                            val avgG = (stitchedPixelSums[3*i+1] / stitchedPixelCounts[i]).toInt().coerceIn(0, 255)
                            val avgB = (stitchedPixelSums[3*i+2] / stitchedPixelCounts[i]).toInt().coerceIn(0, 255)
                            finalPixelsArray[i] = Color.rgb(avgR, avgG, avgB)
                        } else {
                            // 这通常不应该发生，理想情况下所有像素都应该被瓦片覆盖到。
                            // 如果发生，使用一个黑色像素作为备用。
                            finalPixelsArray[i] = Color.BLACK
                            // Logs once per uncovered pixel.
                            L.w(TAG, "Pixel index $i had no contribution during stitching. Filling with BLACK.")
                        }
                    }

                    // 将计算出的最终像素数据创建一个新的Bitmap
                    finalResultBitmap = Bitmap.createBitmap(finalPixelsArray, imageWidth, imageHeight, Bitmap.Config.ARGB_8888)

                    // The stitched bitmap is a new ARGB_8888 image of the original width and
                    // height; the caller's bitmap is not modified.
                    listener?.onProgress(100) // 所有处理完成，进度达到 100%

                } else {
                    // --- 小图直接推理逻辑 ---
                    Log.i(TAG, "Image size within threshold (${imageWidth}x${imageHeight}), performing direct inference (resizing).")

                    // The direct path only has one inference, so progress jumps in fixed steps
                    // rather than per tile.
                    listener?.onProgress(10) // 开始直接处理，进度 10%
                    val directProcessingStartTime = System.currentTimeMillis()

                    // letterbox 预处理Bitmap - 内部包含Bitmap创建和颜色填充
                    val inputBitmap = letterbox(originalBitmap)
                    // letterbox returns the already normalized 1x512x512x3 input buffer, not a
                    // bitmap, despite the variable name.
                    listener?.onProgress(40) // 预处理完成，进度 40%

                    // 更新模型输入张量维度到目标尺寸 (512x512)
                    val currentModelInputShape = it?.getInputTensor(0)?.shape()
                    val targetInputShape = intArrayOf(1, INPUT_SIZE, INPUT_SIZE, 3)
                    // Same resize guard as the tiled path, needed in case the model's declared
                    // input shape is not 512x512.
                    if (currentModelInputShape != null && (currentModelInputShape[1] != targetInputShape[1] || currentModelInputShape[2] != targetInputShape[2])) {
                        Log.d(TAG, "Direct inference input dimensions mismatch, resizing interpreter from ${currentModelInputShape.joinToString()} to ${targetInputShape.joinToString()}")
                        it?.resizeInput(0, targetInputShape)
                    }

                    // 硬编码 output shape 以符合 NHWC 布局
                    val outputShape = intArrayOf(1, INPUT_SIZE, INPUT_SIZE, 3)
                    // The output buffer is fixed at 1x512x512x3 regardless of the model's declared
                    // output shape.
                    val outputDataType = it?.getOutputTensor(0)?.dataType() ?: DataType.FLOAT32
                    val outputTensorBuffer = TensorBuffer.createFixedSize(outputShape, outputDataType)

                    // 运行推理
                    val inputMap = arrayOf(inputBitmap.buffer)
                    val outputMap = mapOf(0 to outputTensorBuffer.buffer)
                    // Output is written into outputTensorBuffer, which cropAndResize then converts
                    // and crops.
                    it?.runForMultipleInputsOutputs(inputMap, outputMap)

                    listener?.onProgress(70) // 推理完成，进度 70%
                    // cropAndResize repeats letterbox's scale and centering math to cut the
                    // padding back out and restore the original size.
                    finalResultBitmap = cropAndResize(
                        outputTensorBuffer,
                        imageWidth,
                        imageHeight
                    )
                    val directProcessingElapsedTime = System.currentTimeMillis() - directProcessingStartTime
                    Log.d(TAG, "Direct inference time: $directProcessingElapsedTime ms")

                    listener?.onProgress(100) // 直接推理完成，进度 100%
                }

                val totalElapsedTime = System.currentTimeMillis() - startTime
                Log.d(TAG, "Total inference completed in: $totalElapsedTime ms")

                // Reached only if no exception was thrown; finalResultBitmap is set on both
                // branches.
                return finalResultBitmap

            } catch (e: Exception) {
                val totalElapsedTimeOnException = System.currentTimeMillis() - startTime
                L.e(TAG, "Error during inference: ${e.message}", e)
                Log.e(TAG, "Total inference aborted after: $totalElapsedTimeOnException ms")
                // Any exception in either path, including a failed bitmap allocation that is an
                // Exception, ends with progress 0 and a null result.
                listener?.onProgress(0) // 失败时通知进度0
                // 确保在异常时返回null
                return null
            }
        }
    }

    // 加载TFLite模型文件
    @Throws(IOException::class)
    private fun loadModel(modelPath: String): ByteBuffer {
        // Maps the whole file read-only; a missing file throws FileNotFoundException, which is an
        // IOException.
        val modelFile = File(modelPath)
        val inputStream = FileInputStream(modelFile)
        val fileChannel = inputStream.channel
        return fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, modelFile.length())
    }

    /**
     * Reverses the letterbox. For example, a 300x1000 image gives scale min(1.7067, 0.512) =
     * 0.512, a valid area of 153x512 and cropX (512-153)/2 = 179. That region is cut out and
     * scaled back to 300x1000.
     */
    private  fun cropAndResize(outputTensorBuffer: TensorBuffer, originalWidth: Int, originalHeight: Int): Bitmap {
        // 1. Convert the TensorBuffer output to an intermediate Bitmap.
        // This Bitmap will be INPUT_SIZE x INPUT_SIZE (e.g., 512x512).
        val intermediateBitmap = tensorToBitmap(
            outputTensorBuffer
        )

        val outWidth = intermediateBitmap.width // Should be INPUT_SIZE
        val outHeight = intermediateBitmap.height // Should be INPUT_SIZE
        Log.d(TAG, "Post-processing image from TensorBuffer shape: ${outWidth}x${outHeight}")
        Log.d(TAG, "Original dimensions for final output: ${originalWidth}x${originalHeight}")

        // Must match letterbox's scale and int truncation exactly; otherwise the crop would
        // include black padding or lose image edges.
        val scale = min(INPUT_SIZE / originalWidth.toFloat(), INPUT_SIZE / originalHeight.toFloat())
        val validWidthInIntermediate = (originalWidth * scale).toInt()
        val validHeightInIntermediate = (originalHeight * scale).toInt()

        val cropX = (INPUT_SIZE - validWidthInIntermediate) / 2
        val cropY = (INPUT_SIZE - validHeightInIntermediate) / 2

        Log.d(TAG, "Cropping padded output from (X=$cropX, Y=$cropY) with size (W=$validWidthInIntermediate, H=$validHeightInIntermediate)")

        // On a failed bounds check the result is a new blank bitmap of the original size, not an
        // error.
        if (cropX < 0 || cropY < 0 || cropX + validWidthInIntermediate > intermediateBitmap.width || cropY + validHeightInIntermediate > intermediateBitmap.height) {
            L.e(TAG, "Calculated cropping rectangle out of bounds. Returning blank bitmap.")
            intermediateBitmap.recycle()
            return createBitmap(originalWidth, originalHeight)
        }
        // Copies the valid region out of the 512x512 model output.
        var finalOutputBitmap = Bitmap.createBitmap(
            intermediateBitmap,
            cropX,
            cropY,
            validWidthInIntermediate,
            validHeightInIntermediate
        )
        // The androidx scale extension filters by default; it is skipped when the cropped size
        // already equals the original size.
        if (finalOutputBitmap.width != originalWidth || finalOutputBitmap.height != originalHeight) {
            val resizedBitmap = finalOutputBitmap.scale(originalWidth, originalHeight)
            finalOutputBitmap.recycle() // Recycle bitmap before reassigning
            finalOutputBitmap = resizedBitmap
        }
        Log.d(TAG, "Final denoised bitmap dimensions: ${finalOutputBitmap.width}x${finalOutputBitmap.height}")
        return finalOutputBitmap
    }

    // --- 图像预处理方法 ---

    /**
     * 通用图像预处理方法。
     * 它接收一个 Bitmap (例如，letterbox后的图像或瓦片)，
     * 进行归一化处理并装入模型输入尺寸的 TensorBuffer。
     * 此方法不处理图像的缩放和填充，仅负责归一化。
     *
     * @param imageBitmap 待预处理的 Bitmap。
     * @return 预处理后的 TensorBuffer (形状为 [1, INPUT_SIZE, INPUT_SIZE, NUM_CHANNELS])。
     */
    private fun preprocessBitmap(imageBitmap: Bitmap): TensorBuffer {
        // The input type is taken from the model, so TensorImage converts the bitmap to that type
        // before normalizing.
        val inputDataType = it?.getInputTensor(0)?.dataType()
        val tensorImage = TensorImage(inputDataType)
        tensorImage.load(imageBitmap)

        // NormalizeOp with mean 0 and stddev 255 maps 0..255 to 0..1; for example 128 becomes
        // about 0.502, and black padding becomes 0.
        val imageProcessor = ImageProcessor.Builder()
            .add(NormalizeOp(0f, 255f))
            .build()

        val finalTensorImage = imageProcessor.process(tensorImage)
        val inputTensorBuffer = TensorBuffer.createFixedSize(
            intArrayOf(1, INPUT_SIZE, INPUT_SIZE, NUM_CHANNELS),
            DataType.FLOAT32
        )
        // loadBuffer needs the byte sizes to match, so imageBitmap must be 512x512; both tiles and
        // the letterbox canvas meet this.
        inputTensorBuffer.loadBuffer(finalTensorImage.buffer)
        return inputTensorBuffer
    }


    // 通用的letterbox，将原始图片letterbox放在一个黑色背景上。
    private fun letterbox(imageBitmap: Bitmap): TensorBuffer {

        val originalWidth = imageBitmap.width
        val originalHeight = imageBitmap.height

        // The scale fits the longer side to 512 and may enlarge small images; for example 200x100
        // gives scale min(2.56, 5.12) = 2.56.
        val scale = min(MAX_INPUT_SIZE / originalWidth.toFloat(), MAX_INPUT_SIZE / originalHeight.toFloat())
        // Bitmap: black background INPUT_SIZE x INPUT_SIZE
        val letterboxedBitmap =
            createBitmap(MAX_INPUT_SIZE, MAX_INPUT_SIZE, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(letterboxedBitmap)


        // Black fill forms the bars around the scaled image, which become zeros in the input
        // tensor.
        canvas.drawColor(Color.BLACK)

        val matrix = Matrix()
        // Translation is added after scaling, so the padding offsets are in canvas pixels and are
        // not themselves scaled.
        matrix.postScale(scale, scale)

        val scaledWidth = (originalWidth * scale).toInt()
        val scaledHeight = (originalHeight * scale).toInt()

        // For example, 200x100 scaled by 2.56 is 512x256, giving paddingX 0 and paddingY 128.
        val paddingX = (MAX_INPUT_SIZE - scaledWidth) / 2f
        val paddingY = (MAX_INPUT_SIZE - scaledHeight) / 2f

        // Translate the image to the center of the padded canvas
        matrix.postTranslate(paddingX, paddingY)

        canvas.drawBitmap(imageBitmap, matrix, null)

        // The letterboxed bitmap is only an intermediate; it is recycled once its pixels are in
        // the tensor.
        val tensorBuffer = preprocessBitmap(letterboxedBitmap)
        letterboxedBitmap.recycle()

        return tensorBuffer
    }

    // --- 图像切割策略：重叠块 ---

    /**
     * 辅助数据类，用于封装切割后的Bitmap块及其在原始大图中的位置。
     */
    data class TiledBitmap(
        val bitmap: Bitmap,
        val originalX: Int, // 在原始图像中的X坐标
        val originalY: Int  // 在原始图像中的Y坐标
    )

    /**
     * 将大Bitmap切割成一系列带有重叠区域和Padding的瓦片。
     * @param originalBitmap 待切割的原始大Bitmap。
     * @param tileWidth 目标瓦片的宽度。
     * @param tileHeight 目标瓦片的高度。
     * @param overlap 相邻瓦片之间的重叠像素数。
     * @return 切割后的Bitmap瓦片块列表，每个瓦片都包含其在原大图中的位置信息。
     */
    private fun splitIntoTiles(originalBitmap: Bitmap, tileWidth: Int, tileHeight: Int, overlap: Int): List<TiledBitmap> {
        /**
         * Every tile is kept in memory until the caller consumes it; each 512x512 ARGB_8888 tile
         * is 1048576 bytes.
         */
        val tileBitmaps = mutableListOf<TiledBitmap>()
        val originalWidth = originalBitmap.width
        val originalHeight = originalBitmap.height

        // 计算每次移动的步长，确保有重叠
        val strideX = tileWidth - overlap
        /**
         * With the class constants this is 480 in both directions.
         */
        val strideY = tileHeight - overlap

        // 确保步长是正数，避免无限循环或错误计算
        if (strideX <= 0 || strideY <= 0) {
            // An empty list makes the tiled path produce an all-black image, since no pixel gets a
            // contribution.
            L.e(TAG, "Overlap ($overlap) is too large for tile size ($tileWidth x $tileHeight). Steps must be positive.")
            return emptyList()
        }

        // 计算需要多少个瓦片。从原点开始，确保覆盖整个图像。
        // ceil((totalSize - overlap) / stride)
        val numTilesX = ceil((originalWidth - overlap).toFloat() / strideX).toInt().coerceAtLeast(1)
        /**
         * For example, width 2000 gives ceil(1968/480) = 5 columns and height 1500 gives
         * ceil(1468/480) = 4 rows, so 20 tiles. A dimension below 512, such as 300, gives
         * ceil(268/480) = 1.
         */
        val numTilesY = ceil((originalHeight - overlap).toFloat() / strideY).toInt().coerceAtLeast(1)

        /**
         * Tiles are appended row by row, left to right, which sets the order of inference and
         * progress.
         */
        for (yIdx in 0 until numTilesY) {
            for (xIdx in 0 until numTilesX) {
                // 计算当前瓦片在原始大图中的起始坐标
                var startX = xIdx * strideX
                var startY = yIdx * strideY

                // --- 调整瓦片起始坐标以处理图像边缘 ---
                // 如果瓦片宽度超出原始图像右边缘，则向左调整起始点，确保瓦片能完整包含在图像内。
                if (startX + tileWidth > originalWidth) {
                    // Shifts the last column left so it ends exactly at the image edge. For
                    // example, with width 2000 the fifth tile would start at 1920 and moves to
                    // 1488, so it overlaps the previous tile far more than 32 pixels.
                    startX = originalWidth - tileWidth
                }
                // 如果瓦片高度超出原始图像底边缘，则向上调整起始点。
                if (startY + tileHeight > originalHeight) {
                    // Same shift for the last row; with height 1500 the start moves from 1440 to
                    // 988.
                    startY = originalHeight - tileHeight
                }

                // 确保起始坐标不为负数，如果图像比一个瓦片小，或者调整后坐标变负
                startX = max(0, startX)
                // When the image is smaller than a tile in this dimension, the shift goes negative
                // and is clamped to 0, for example 300 - 512 = -212 becomes 0.
                startY = max(0, startY)


                // 实际从原始图像中提取的矩形区域的宽度和高度
                val currentSubWidth = min(tileWidth, originalWidth - startX)
                // Equals the tile size unless the image is smaller than a tile in that dimension.
                val currentSubHeight = min(tileHeight, originalHeight - startY)

                // 截取原始图像中对应重叠块部分
                val croppedSubBitmap = Bitmap.createBitmap(
                    originalBitmap,
                    startX,
                    startY,
                    currentSubWidth,
                    currentSubHeight
                )

                // 对截取的 Bitmap 进行 Padding 到目标瓦片大小 (tileWidth x tileHeight)。
                val finalPaddedTile = createBitmap(tileWidth, tileHeight, Bitmap.Config.ARGB_8888)
                // Black background fills the padding when the cropped region is smaller than
                // 512x512.
                val canvas = Canvas(finalPaddedTile)
                // The crop is drawn at 0,0, so any padding lies on the right and bottom only,
                // which the stitching bounds check depends on.
                canvas.drawColor(Color.BLACK)
                // 在 (0,0) 处将截取的重叠块绘制到填充后的 Bitmap 上
                canvas.drawBitmap(croppedSubBitmap, 0f, 0f, null)


                // Records the adjusted start, not xIdx*stride, so stitching places the tile where
                // its pixels actually came from.
                tileBitmaps.add(TiledBitmap(finalPaddedTile, startX, startY))
                // The padded tile holds its own copy of the pixels, so the intermediate crop can
                // be recycled.
                croppedSubBitmap.recycle() // 回收中间的小Bitmap以释放内存
            }
        }
        return tileBitmaps
    }

    // 将模型输出 (NHWC, 0-1 的浮点值) 转换为与输出张量同尺寸的 Bitmap
    private fun tensorToBitmap(
        outputTensorBuffer: TensorBuffer
    ): Bitmap {

        // Expects NHWC layout with values in 0..1; shape[1] is height and shape[2] is width, here
        // always 512.
        val outputFloats = outputTensorBuffer.floatArray
        val outHeight = outputTensorBuffer.shape[1]
        val outWidth = outputTensorBuffer.shape[2]
        val direct2DPixelsArray = IntArray(outWidth * outHeight) // This will store full 512x512 output
        for (y in 0 until outHeight) {
            for (x in 0 until outWidth) {
                // Three floats per pixel. For example, x=2, y=1 with width 512 gives (512+2)*3 =
                // 1542.
                val flatIndex = (y * outWidth + x) * 3
                // Guards against an output buffer holding fewer floats than its declared shape
                // implies.
                if (flatIndex + 2 < outputFloats.size) {
                    // Scaled to 0..255 and clamped. For example, 0.5 becomes 127 after truncation,
                    // negative values become 0 and values above 1 become 255.
                    val r = (outputFloats[flatIndex + 0] * 255.0f).toInt().coerceIn(0, 255)
                    val g = (outputFloats[flatIndex + 1] * 255.0f).toInt().coerceIn(0, 255)
                    val b = (outputFloats[flatIndex + 2] * 255.0f).toInt().coerceIn(0, 255)
                    direct2DPixelsArray[y * outWidth + x] = Color.rgb(r, g, b)
                } else {
                    L.e(TAG, "postprocessModelOutputToTileBitmap: Index out of bounds: index = $flatIndex, outputFloats size = ${outputFloats.size}. Filling with BLACK.")
                    direct2DPixelsArray[y * outWidth + x] = Color.BLACK // Fallback for out-of-bounds
                }
            }
        }

        // Produces an opaque ARGB_8888 bitmap the size of the tensor, before any cropping or
        // stitching.
        return Bitmap.createBitmap(direct2DPixelsArray, outWidth, outHeight, Bitmap.Config.ARGB_8888)
    }
}
