/*
 * Draws a thin filled strip under each visible TableRow except the table's last child, painted
 * over the rows after normal drawing. The strip's colour and thickness live in one Paint that the
 * two setters change before asking for a redraw.
 */
package com.calverex.smart.ai.markdown.recyclerview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.TableLayout
import android.widget.TableRow
import com.calverex.smart.ai.markdown.utils.DpUtils

class CustomTableLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : TableLayout(context, attrs) {

    /**
     * strokeWidth is used only as the height of the filled strip that drawRect paints, not as a
     * stroke, since the style is FILL.
     */
    private val borderPaint = Paint().apply {
        color = 0x1A000000
        strokeWidth = DpUtils.dpToPx(context, 0.7f)
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    private fun drawRowDividers(canvas: Canvas) {
        val rowCount = childCount
        if (rowCount <= 1) return

        // Stops before the last child: with three rows, strips go under rows 0 and 1 only.
        for (i in 0 until rowCount - 1) {
            val child = getChildAt(i)
            if (child !is TableRow) continue
            if (child.visibility == GONE) continue

            val y = child.bottom.toFloat()
            canvas.drawRect(
                paddingLeft.toFloat(),
                y,
                (width - paddingRight).toFloat(),
                y + borderPaint.strokeWidth,
                borderPaint
            )
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        drawRowDividers(canvas)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawRowDividers(canvas)
    }

    // Methods to set border properties
    fun setBorderColor(color: Int) {
        borderPaint.color = color
        invalidate()
    }

    fun setBorderWidth(width: Float) {
        borderPaint.strokeWidth = width
        invalidate()
    }
}
