package com.calverex.smart.light.scene.ui.option

import android.view.View

/**
 * One entry of an options menu: its text and colour, its kind, and what it acts on.
 */
class Option(
    val name: String,
    val color: Int,
    val type: Int,
    val data: Any?,
    val listener: OptionClickListener?
) {
    fun interface OptionClickListener {
        fun onClick(view: View, option: Option)
    }
}
