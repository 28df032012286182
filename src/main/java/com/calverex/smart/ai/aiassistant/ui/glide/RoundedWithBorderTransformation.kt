/*
 * A Glide bitmap transformation that scales the source to fit inside the output without cropping.
 * It clips the image to a rounded rectangle on a transparent background and can stroke a border
 * along the same outline. The three constructor values drive the drawing and also equals, hashCode
 * and the disk cache key. These must stay consistent so that Glide reuses cached results only for
 * identical settings.
 */
package com.calverex.smart.ai.aiassistant.ui.glide

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import androidx.annotation.ColorInt
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.nio.ByteBuffer
import java.security.MessageDigest
import kotlin.math.min

/**
 * Glide transformation that rounds corners and draws a border.
 */
class RoundedWithBorderTransformation(
    private val cornerRadiusPx: Float,
    private val borderWidthPx: Float,
    @ColorInt private val borderColor: Int
) : BitmapTransformation() {

    /**
     * A negative radius or border width throws IllegalArgumentException at construction.
     */
    init {
        require(cornerRadiusPx >= 0f)
        require(borderWidthPx >= 0f)
    }

    override fun equals(other: Any?): Boolean {
        if (other !is RoundedWithBorderTransformation) {
            return false
        }
        return cornerRadiusPx == other.cornerRadiusPx &&
            borderWidthPx == other.borderWidthPx &&
            borderColor == other.borderColor
    }

    override fun hashCode(): Int {
        // Combines the same three fields that equals compares, so equal transformations hash
        // alike.
        return ((cornerRadiusPx.hashCode() * 31 + borderWidthPx.hashCode()) * 31) + borderColor
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // A non-positive target size leaves the source untouched instead of requesting an empty
        // bitmap from the pool.
        if (outWidth <= 0 || outHeight <= 0) {
            return toTransform
        }

        // Use alpha support to preserve a transparent background.
        val output = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888)
        // A pooled bitmap can still hold earlier pixels, so it is cleared to transparent; areas
        // outside the clip then stay transparent.
        output.setHasAlpha(true)
        output.eraseColor(Color.TRANSPARENT)

        val width = outWidth.toFloat()
        val height = outHeight.toFloat()

        // Caps the radius at half the shorter side, so 100x60 with radius 50 uses 30.
        val safeRadius = min(cornerRadiusPx, min(width, height) / 2f)

        // Draw source onto target bitmap with "fitCenter" behavior (no cropping).
        val matrix = Matrix()
        val sourceWidth = toTransform.width.toFloat()
        val sourceHeight = toTransform.height.toFloat()
        // A zero-sized source keeps the identity matrix.
        if (sourceWidth > 0f && sourceHeight > 0f) {
            // For example, a 200x100 source into 100x100 gives scale 0.5, a 100x50 image, dx 0 and
            // dy 25, which leaves transparent bands above and below.
            val scale = min(width / sourceWidth, height / sourceHeight)
            val dx = (width - sourceWidth * scale) / 2f
            val dy = (height - sourceHeight * scale) / 2f
            matrix.setScale(scale, scale)
            matrix.postTranslate(dx, dy)
        }

        val clipPath = Path().apply {
            addRoundRect(RectF(0f, 0f, width, height), safeRadius, safeRadius, Path.Direction.CW)
        }

        val drawPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        val canvas = Canvas(output)
        canvas.save()
        canvas.clipPath(clipPath)
        canvas.drawBitmap(toTransform, matrix, drawPaint)
        canvas.restore()

        if (borderWidthPx > 0f) {
            // A stroke is centred on its outline, so an inset of half its width keeps it inside
            // the bitmap. Width 4 gives inset 2, and radius 30 becomes 28 so the border follows
            // the clipped edge.
            val strokeInset = borderWidthPx / 2f
            val borderRect = RectF(
                strokeInset,
                strokeInset,
                width - strokeInset,
                height - strokeInset
            )
            val borderRadius = (safeRadius - strokeInset).coerceAtLeast(0f)
            val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.STROKE
                strokeWidth = borderWidthPx
                color = borderColor
            }
            canvas.drawRoundRect(borderRect, borderRadius, borderRadius, borderPaint)
        }

        return output
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
        // The 12 bytes hold two 4-byte floats and one 4-byte int, the same fields that equals
        // compares.
        messageDigest.update(
            ByteBuffer.allocate(12)
                .putFloat(cornerRadiusPx)
                .putFloat(borderWidthPx)
                .putInt(borderColor)
                .array()
        )
    }

    private companion object {
        /**
         * This prefix separates this transformation's cache keys from those of others, and
         * changing it stops earlier cached outputs from matching.
         */
        private val ID_BYTES =
            "com.calverex.smart.ai.aiassistant.ui.glide.RoundedWithBorderTransformation.v1"
                .toByteArray(Charsets.UTF_8)
    }
}
