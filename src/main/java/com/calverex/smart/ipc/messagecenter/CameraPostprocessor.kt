/*
 * Fresco postprocessor that mirrors a decoded bitmap horizontally or vertically and can also scale
 * it to a fixed size. process(source, factory) is the main path. It builds a scaled bitmap when
 * customRes is set, or a plain copy when a flip is on, then flips that bitmap in place with
 * flipBitmap and returns one reference to it. When it builds nothing, it falls back to the base
 * class. The cache key carries both mode and size, so each combination is cached on its own.
 */
package com.calverex.smart.ipc.messagecenter

import android.graphics.Bitmap
import com.facebook.cache.common.CacheKey
import com.facebook.cache.common.SimpleCacheKey
import com.facebook.common.references.CloseableReference
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.request.BasePostprocessor
import com.calverex.smart.camera.devicecontrol.mode.CameraFlipMode

class CameraPostprocessor() : BasePostprocessor() {

    /**
     * Flip direction. Only HORIZONTAL and VERTICAL make isOpen true; any other value leaves the
     * pixels untouched.
     */
    var mode: CameraFlipMode = CameraFlipMode.CLOSE

    /**
     * Custom target size as (width, height); when set, the bitmap is scaled to it.
     */
    var customRes: IntArray? = null

    /**
     * Delegates to the empty primary constructor, then overwrites both defaults, so both
     * construction paths end with the same fields.
     */
    constructor(mirror: CameraFlipMode = CameraFlipMode.CLOSE, customRes: IntArray? = null) : this() {
        this.mode = mirror
        this.customRes = customRes
    }

    val isOpen: Boolean
        get() = mode == CameraFlipMode.HORIZONTAL || mode == CameraFlipMode.VERTICAL

    /**
     * Reads every pixel into one array of width*height ints, swaps mirrored pairs, and writes them
     * back, so the bitmap must be mutable for setPixels to succeed.
     */
    fun flipBitmap(bitmap: Bitmap) {
        val width = bitmap.width
        val height = bitmap.height
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        if (mode == CameraFlipMode.VERTICAL) {
            var x = 0
            while (x < width) {
                var y = 0
                while (y < height) {
                    val originalIndex = y * width + x
                    val flippedIndex = (height - 1 - y) * width + x

                    // Each pair is visited twice, once from each side, so the swap runs only when
                    // originalIndex is smaller. With height 3, row 0 swaps with row 2, and the
                    // middle row maps onto itself and is skipped.
                    if (originalIndex < flippedIndex) {
                        val temp = pixels[originalIndex]
                        pixels[originalIndex] = pixels[flippedIndex]
                        pixels[flippedIndex] = temp
                    }
                    y++
                }
                x++
            }
        } else if (mode == CameraFlipMode.HORIZONTAL) {
            var y = 0
            while (y < height) {
                var x = 0
                while (x < width) {
                    val originalIndex = y * width + x
                    val flippedIndex = y * width + (width - 1 - x)

                    // Example with width 4 on row 1: x=0 gives indices 4 and 7, so they swap; x=3
                    // gives 7 and 4 and is skipped, leaving the pair swapped once.
                    if (originalIndex < flippedIndex) {
                        val temp = pixels[originalIndex]
                        pixels[originalIndex] = pixels[flippedIndex]
                        pixels[flippedIndex] = temp
                    }
                    x++
                }
                y++
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
    }

    override fun getName(): String {
        return "MirrorPostprocessor"
    }

    override fun getPostprocessorCacheKey(): CacheKey {
        // The key includes mode and custom size, so differing results are cached apart.
        val res = customRes
        // For example, a custom size of 320 by 180 makes the key end in -320x180.
        return SimpleCacheKey(if (res == null) "mirror-$mode" else "mirror-$mode-${res.joinToString("x")}")
    }

    /**
     * Single-bitmap hook used by the base class's default path. When a custom size is set, it
     * leaves the pixels unchanged.
     */
    override fun process(bitmap: Bitmap) {
        if (customRes == null) {
            flipBitmap(bitmap)
        }
    }

    override fun process(
        sourceBitmap: Bitmap,
        bitmapFactory: PlatformBitmapFactory
    ): CloseableReference<Bitmap> {
        val targetReference = if (customRes != null) {
            // Scale the image to custom size
            customRes?.let { res ->
                val width = res[0]
                val height = res[1]
                // A zero or negative width or height yields null, which sends the call to the
                // super fallback at the end.
                if (width > 0 && height > 0) {
                    bitmapFactory.createScaledBitmap(
                        sourceBitmap,
                        width,
                        height,
                        true
                    )
                } else {
                    null
                }
            }
        } else if (isOpen) {
            bitmapFactory.createBitmap(sourceBitmap)
        } else {
            // Do nothing
            null
        }
        targetReference?.let {

            // Flip the created bitmap in place
            if (isOpen) {
                // Flipping after scaling means the scaled output is mirrored as well.
                flipBitmap(it.get())
            }

            // Return a new reference to the created bitmap
            val ref = CloseableReference.cloneOrNull(it)
            CloseableReference.closeSafely(it)

            if (ref != null) {
                return ref
            }
        }

        // Otherwise fall back to the default processing of the source bitmap
        return super.process(sourceBitmap, bitmapFactory)
    }
}
