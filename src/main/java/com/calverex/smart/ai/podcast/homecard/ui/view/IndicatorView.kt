/*
 * Draws a row of equally sized dots, with one dot in the active color, and sizes itself exactly to
 * fit them. Colors and sizes come from styled attributes read once at construction. setItemCount
 * changes the width and triggers a relayout, while setIndex only redraws. setupWithViewPager
 * drives setIndex from page selection through an optional mapper.
 */
package com.calverex.smart.ai.podcast.homecard.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.calverex.smart.ai.podcast.R

/**
 * IndicatorView
 *
 * 简单、可复用的水平圆点指示器。绘制 itemCount 个圆点，当前索引使用激活色。
 */
class IndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = R.style.IndicatorViewStyle
) : View(context, attrs, defStyleAttr) {

    private var activeColor = 0
    private var inactiveColor = 0
    private var dotSize = 0
    private var dotSpacing = 0

    private var itemCount = 0
    /**
     * -1 means no dot is highlighted until setIndex is called.
     */
    private var currentIndex = -1

    private val painter: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG)
    }

    init {
        context.obtainStyledAttributes(attrs, R.styleable.IndicatorView).apply {
            activeColor = getColor(R.styleable.IndicatorView_activeColor, 0)
            inactiveColor = getColor(R.styleable.IndicatorView_inactiveColor, 0)
            dotSize = getDimensionPixelSize(R.styleable.IndicatorView_dotSize, 0)
            dotSpacing = getDimensionPixelSize(R.styleable.IndicatorView_dotSpacing, 0)
        }.recycle()
    }

    /**
     * Ignores the parent's specs. The width fits itemCount dots with one spacing before, between
     * and after them, so 3 dots of 8px with 4px spacing give 3*8 + 4*4 = 40px. The height is one
     * dot.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = itemCount * dotSize + (itemCount + 1) * dotSpacing
        setMeasuredDimension(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(dotSize, MeasureSpec.EXACTLY)
        )
    }

    override fun onDraw(canvas: Canvas) {
        if (itemCount <= 0) {
            return
        }
        val radius = dotSize / 2f
        // The first center sits at spacing plus radius, so 8px dots with 4px spacing have centers
        // at 8, 20 and 32.
        var cx = dotSpacing.toFloat()
        for (i in 0 until itemCount) {
            painter.color = if (currentIndex == i) activeColor else inactiveColor
            canvas.drawCircle(cx + radius, radius, radius, painter)
            cx += dotSize + dotSpacing
        }
    }

    fun setIndex(index: Int) {
        // An unchanged index skips the redraw.
        if (currentIndex == index) return
        currentIndex = index
        invalidate()
    }

    fun setItemCount(count: Int) {
        itemCount = count
        postInvalidate()
        // A layout pass is needed because the measured width depends on the count.
        requestLayout()
    }

    /**
     * 便捷方法：绑定到 ViewPager2，并通过回调获取指示器索引映射
     */
    fun setupWithViewPager(pager: ViewPager2, positionMapper: ((Int) -> Int)?) {
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Without a mapper, the page position is used directly as the dot index.
                val mapped = positionMapper?.invoke(position) ?: position
                setIndex(mapped)
            }
        })
    }

}
