package com.calverex.smart.ai.image.denoise

import android.content.Context
import android.graphics.Bitmap
import com.calverex.smart.ai.image.gpu.GPUImage
import com.calverex.smart.ai.image.gpu.filter.GPUImageHighlightShadowFilter
import com.calverex.smart.android.common.utils.L

/**
 * 阴影增强工具
 *
 * 基于 GPUImage 的 GPUImageHighlightShadowFilter，
 * 对 Bitmap 进行阴影增强。
 *
 * 使用方式：
 * ```
 * val enhancedBitmap = ShadowEnhancer.enhance(
 *     context = context,
 *     inputBitmap = originalBitmap,
 *     shadowAmount = 0.6f
 * )
 * ```
 *
 * @see GPUImageHighlightShadowFilter
 */
object ShadowEnhancer {

    /**
     * 对 Bitmap 进行阴影增强。
     *
     * 底层使用 GPUImageHighlightShadowFilter 的 shadows 参数。
     * 处理失败时返回原始的 inputBitmap。
     *
     * @param context   Android 上下文
     * @param inputBitmap 待处理的 Bitmap
     * @param outputBitmap 可复用的输出 Bitmap（可为 null）
     * @param shadowAmount  阴影增强强度，会被限制在 0.0~1.0 范围内（默认 0.5）
     * @return 处理后的 Bitmap
     */
    fun enhance(
        context: Context,
        inputBitmap: Bitmap,
        outputBitmap: Bitmap? = null,
        shadowAmount: Float = 0.5f
    ): Bitmap {
        try {
            val start = System.currentTimeMillis()
            val gpuImage = GPUImage(context)
            gpuImage.setImage(inputBitmap)
            val filter = GPUImageHighlightShadowFilter()
            // Out-of-range strengths are clamped rather than rejected: 1.4 becomes 1.0 and -0.2
            // becomes 0.0.
            filter.setShadows(shadowAmount.coerceIn(0f, 1f))
            gpuImage.setFilter(filter)
            val result = gpuImage.getBitmapWithFilterApplied(inputBitmap, outputBitmap, false)
            val elapsed = System.currentTimeMillis() - start
            StringBuilder().append("ShadowEnhancer.enhance done. size=").append(inputBitmap.width).append("x").append(inputBitmap.height).append(" shadow=").append(shadowAmount).append(" elapsed=").append(elapsed).append("ms")
            return result
        } catch (e: Exception) {
            // Only Exception is caught, so Errors such as OutOfMemoryError still reach the caller.
            L.e("[VIDEO_DENOISE_FLOW]", "ShadowEnhancer.enhance failed: ${e.message}", e)
            // On failure the caller receives the input object itself, so recycling the input would
            // also recycle the returned bitmap.
            return inputBitmap
        }
    }
}
