/*
 * Nested scroll view that sizes its content child so that the content and the footer together fill
 * the scroll view's own measured height.
 */
package com.calverex.security.armed.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import com.calverex.security.armed.R

class NestScrollLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {

    private var contentView: ViewGroup? = null
    private var footerView: View? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        // If an id is missing, its field stays null. With no content view, onMeasure changes
        // nothing, and a missing footer counts as height 0.
        contentView = findViewById<ViewGroup>(R.id.f0)
        footerView = findViewById<View>(R.id.I)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val view = contentView
        if (view != null) {
            val lp = view.layoutParams
            // Example: a measured height of 1920 with a 200 footer sets the content height to
            // 1720. Assigning layoutParams requests a new layout pass.
            lp.height = measuredHeight - (footerView?.measuredHeight ?: 0)
            view.layoutParams = lp
        }
    }

}
