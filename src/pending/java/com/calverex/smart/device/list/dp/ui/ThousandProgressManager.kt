/*
 * Maps between a data-point value range (seekBarBean.min to max) and the positions of a
 * ColorSeekBar whose track starts at minProgress. invoke pushes an incoming Int value onto the
 * bar, and the seek bar listener calls back into progressToValue and updateTextDrawable. The
 * lateinit fields must be assigned before any of these run, or access throws.
 */
package com.calverex.smart.device.list.dp.ui

import android.view.View
import com.calverex.smart.dp.extended.MessageTranslator
import com.calverex.smart.dp.parser.api.IDpParser
import com.calverex.smart.uispecs.component.dialog.IDialogListener
import com.calverex.smart.uispecs.component.dialog.bean.ContentTypeSeekBarBean
import com.calverex.smart.uispecs.component.progress.ColorSeekBar
import com.calverex.smart.uispecs.component.shortcutview.IShortcutContentManager
import kotlin.math.floor

internal class ThousandProgressManager protected constructor(): IShortcutContentManager(null, 0, null) {
    private lateinit var seekBar: Lazy<ColorSeekBar>
    internal lateinit var seekBarBean: ContentTypeSeekBarBean
    internal lateinit var dialogListener: IDialogListener
    internal lateinit var textDrawable: NewStyleDpDrawable
    private var scale = 0f
    private var minProgress = 0
    internal var drawableResId = 0

    internal val hostView: View
        get() = contentView

    /**
     * If the value maps to the current position, setting progress would trigger no change
     * callback, so the label is refreshed directly; otherwise onProgressChanged updates it. Values
     * that are not Int are ignored.
     */
    override fun invoke(data: Any?, bean: IDpParser<*>?) {
        if (data is Int) {
            val p = valueToProgress(data)
            if (p == getSeekBar().progress) {
                updateTextDrawable(p)
            } else {
                getSeekBar().progress = p
            }
        }
    }

    internal fun log(msg: String) {
        // 不输出日志
    }

    private fun getSeekBar(): ColorSeekBar {
        return seekBar.value
    }

    /**
     * Recomputes scale on every call. For example, min 0, max 1000, bar max 100 and minProgress 0
     * give a scale of 10, so progress 37 yields 370; floor rounds down.
     */
    internal fun progressToValue(progress: Int): Int {
        scale = (seekBarBean.max - seekBarBean.min) * 1.0f / (getSeekBar().max - minProgress)
        return floor(progress.minus(minProgress) * scale + seekBarBean.min).toInt()
    }

    internal fun updateTextDrawable(progress: Int) {
        seekBarBean.let {
            // Only a bean that is also a MessageTranslator gets a label; for any other bean the
            // text stays unchanged.
            if (it is MessageTranslator) {
                textDrawable.setText(it.translate(progressToValue(progress)))
            }
        }
    }

    /**
     * Inverse of progressToValue, truncating toward zero: with the same numbers, value 375 gives
     * 37.5, which is stored as 37.
     */
    private fun valueToProgress(value: Int): Int {
        return (minProgress + (value - seekBarBean.min) * (getSeekBar().max - minProgress) * 1.0f / (seekBarBean.max - seekBarBean.min)).toInt()
    }
}
