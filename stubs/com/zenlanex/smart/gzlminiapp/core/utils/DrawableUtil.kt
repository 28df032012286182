// Stand-in for the mini app engine: drawables tinted in a mini app's theme.
package com.zenlanex.smart.gzlminiapp.core.utils

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

object DrawableUtil {
    @JvmStatic
    fun getThemedDrawable(context: Context?, resId: Int, miniAppId: String?): Drawable? =
        context?.let { ContextCompat.getDrawable(it, resId) }
}
