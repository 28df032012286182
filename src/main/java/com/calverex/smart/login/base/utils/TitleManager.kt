package com.calverex.smart.login.base.utils

import android.content.Context
import android.view.View
import android.widget.TextView
import com.calverex.smart.uispecs.component.dialog.TitleManager as KitTitleManager

/**
 * A dialog title that can change later and reacts to taps (the guide shows the country there).
 */
class TitleManager(context: Context, title: String, bold: Boolean, onClick: () -> Unit) :
    KitTitleManager(context, title, bold) {

    init {
        contentView.setOnClickListener { onClick() }
    }

    fun setTitle(title: String?) {
        (contentView as TextView).text = title
        contentView.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
