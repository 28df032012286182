// Stand-in for the mini app engine: the capsule (more and close buttons) at the top right of a page.
package com.zenlanex.smart.gzlminiapp.core.view.navigatorbar

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.zenlanex.smart.gzlminiapp.core.api.navigationbar.AnimPropObject
import com.zenlanex.smart.gzlminiapp.core.api.navigationbar.VoidCallBack

class GZLCapsuleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    val moreButton = TextView(context).apply { text = "\u22EF" }
    val closeButton = TextView(context).apply { text = "\u2715" }
    private val redBot = View(context).apply {
        setBackgroundColor(Color.RED)
        visibility = GONE
    }

    init {
        orientation = HORIZONTAL
        addView(moreButton)
        addView(redBot, LayoutParams(8, 8))
        addView(closeButton)
    }

    fun changeTopMargin() {
        (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.topMargin = 0
            layoutParams = it
        }
    }

    fun changeRedBotVisibility(visible: Boolean) {
        redBot.visibility = if (visible) VISIBLE else GONE
    }

    fun isRedBotVisible(): Boolean = redBot.visibility == VISIBLE

    fun setNavigationBarColor(frontColor: String?, backgroundColor: String?, animation: AnimPropObject?, callBack: VoidCallBack?) {
        frontColor?.let {
            val color = Color.parseColor(it)
            moreButton.setTextColor(color)
            closeButton.setTextColor(color)
        }
        callBack?.onSuccess()
    }
}
