/*
 * Supplies the drawable for the TV layout's middle column background, loaded from resources on
 * each call.
 */
package com.calverex.smart.homepage.light.room.dpc.util

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.calverex.smart.home.ui.light.R

object TvHomePanelStyle {
    fun getColumnBackground(context: Context): Drawable? {
        return ContextCompat.getDrawable(context, R.drawable.light_home_tv_middle_column_bg)
    }
}
