/*
 * Glide transformation that recolors an image with the color field while keeping its transparent
 * areas; set color before loading, since both the drawing and the disk cache key read it.
 */
package com.calverex.smart.space.container.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class ColorFilterTransformation : BitmapTransformation() {
    var color = 0

    override fun transform(
        pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int
    ): Bitmap {
        val paint = Paint()
        val filter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        paint.colorFilter = filter

        // The output keeps the source size, ignoring outWidth and outHeight.
        val result = Bitmap.createBitmap(
            toTransform.width, toTransform.height, toTransform.config
        )
        val canvas = Canvas(result)
        canvas.drawBitmap(toTransform, 0f, 0f, paint)

        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The key is the color's decimal text: 0xFFFF0000 gives -65536.
        messageDigest.update(color.toString().toByteArray())
    }
}
