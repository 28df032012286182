/*
 * Cycles the view's text through a list of lines with a runnable that shows the next line and
 * reposts itself every INTERVAL milliseconds, until stopScroll or detaching from the window
 * removes it. index is always reduced modulo the line count, so it wraps and never outgrows the
 * list.
 */
package com.calverex.security.armed.widget.marquee

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Shows its lines one after another, each for a few seconds, from the first again after the last.
 */
class VerticalScrollTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private var lines: List<String> = emptyList()
    private var index = 0
    private var scrolling = false
    private val next = object : Runnable {
        override fun run() {
            showLine(index + 1)
            postDelayed(this, INTERVAL)
        }
    }

    /**
     * The list is copied and the current index kept: with index 4 and three new lines, lines[1]
     * shows.
     */
    fun setDataSource(data: List<String>?) {
        lines = ArrayList(data ?: emptyList())
        showLine(index)
    }

    fun startScroll() {
        // Without this guard a second call would post another runnable and double the pace.
        if (scrolling) return
        scrolling = true
        postDelayed(next, INTERVAL)
    }

    fun stopScroll() {
        scrolling = false
        removeCallbacks(next)
    }

    fun resetScroll() {
        index = 0
        showLine(0)
    }

    fun restartScroll() {
        stopScroll()
        resetScroll()
        startScroll()
    }

    private fun showLine(position: Int) {
        index = if (lines.isEmpty()) 0 else position % lines.size
        text = lines.getOrNull(index) ?: ""
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopScroll()
    }

    private companion object {
        const val INTERVAL = 3000L
    }
}
