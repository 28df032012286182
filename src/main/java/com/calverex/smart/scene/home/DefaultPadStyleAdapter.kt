package com.calverex.smart.scene.home

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.calverex.stencil.base.activity.PadStyleAdapter

/**
 * On a pad, a scene page is shown as a centred card two thirds of the screen wide instead of full
 * screen.
 */
class DefaultPadStyleAdapter : PadStyleAdapter {

    override fun modify(context: Context, child: View): View {
        val width = context.resources.displayMetrics.widthPixels * 2 / 3
        return FrameLayout(context).apply {
            addView(child, FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL))
        }
    }
}
