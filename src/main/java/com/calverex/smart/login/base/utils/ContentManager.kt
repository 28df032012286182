/*
 * Supplies a dialog body made of one TextView: the given text, or the experience notice when the
 * text is empty, either centred or start-aligned.
 */
package com.calverex.smart.login.base.utils

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.widget.TextView
import com.calverex.smart.login.R
import com.calverex.smart.uispecs.component.dialog.IContentManager

/**
 * A dialog body of one text; an empty text shows the experience notice.
 */
class ContentManager(context: Context, text: String, center: Boolean) :
    IContentManager(context, TextView(context), null) {

    init {
        val textView = a as TextView
        textView.text = if (TextUtils.isEmpty(text)) context.getString(R.string.experience_notice) else text
        textView.gravity = if (center) Gravity.CENTER else Gravity.START
        // 16 dp on the left, right and bottom and none on top, for example 32 px at density 2.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        textView.setPadding(padding, 0, padding, padding)
    }

    /**
     * The body takes no input, so its data is always an empty string.
     */
    override fun getData(): Any = ""
}
