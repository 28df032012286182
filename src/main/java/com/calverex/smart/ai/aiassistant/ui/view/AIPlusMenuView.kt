/*
 * Inflates the plus-menu layout into this frame and adds no other behavior; everything it shows
 * comes from that layout resource.
 */
package com.calverex.smart.ai.aiassistant.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.calverex.smart.ai.aiassistant.R

class AIPlusMenuView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_ai_plus_menu, this, true)

    }

}
