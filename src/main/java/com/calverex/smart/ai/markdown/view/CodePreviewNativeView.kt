/*
 * Renders plain-text code as two side-by-side scroll columns: a passive line-number column on the
 * left and a code area on the right. The code area holds two alternative views, an unwrapped one
 * inside nested horizontal and vertical scrollers and a wrapped one in a single vertical scroller,
 * and only one of them is visible at a time. setCode splits the text into lines, sizes the number
 * column, highlights the text once for each code view and then applies the wrap mode; width
 * changes re-run that last step. Vertical scrolling of the active code view is pushed into the
 * number column through ObservableScrollView, while silent scrolls move views without triggering
 * the listeners. A bottom gradient mask and the view's initial bottom padding swap depending on
 * overflow, and an optional maxHeight attribute caps the measured height.
 */
package com.calverex.smart.ai.markdown.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.calverex.smart.ai.markdown.R
import com.calverex.smart.theme.ThingTheme
import java.util.regex.Pattern
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.roundToInt
import com.calverex.smart.theme.R as ThemeR

/**
 * 原生代码预览视图：对纯文本代码做语法高亮，显示与代码对齐的行号，
 * 支持可选自动换行与底部渐变遮罩，并在代码与行号之间同步纵向滚动。
 */
class CodePreviewNativeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Root row: the number column first, then codeContainer, which takes the remaining width by
     * weight.
     */
    private val container = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
    }
    /**
     * Shares font, size and line height with the code views and uses the same 2dp top padding,
     * which keeps each number on the same row as its code line.
     */
    private val lineNumbersText = TextView(context).apply {
        gravity = Gravity.END
        applyTextPaintOverride(this)
        setPadding(dpToPx(6), dpToPx(2), dpToPx(6), 0)
    }
    /**
     * Follows the code view's vertical position only; it gets no scroll listener of its own and
     * ignores touches.
     */
    internal val lineNumbersScroll = PassiveScrollView(context).apply {
        isVerticalScrollBarEnabled = false
        overScrollMode = OVER_SCROLL_IF_CONTENT_SCROLLS
        addView(
            lineNumbersText,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
        )
    }
    private val codeText = createCodeText()
    /**
     * WRAP_CONTENT width lets the code text grow to its longest line so the enclosing horizontal
     * scroller can pan across it.
     */
    internal val codeVerticalScroll = ObservableScrollView(context).apply {
        isVerticalScrollBarEnabled = false
        overScrollMode = OVER_SCROLL_IF_CONTENT_SCROLLS
        addView(
            codeText,
            LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
        )
    }
    /**
     * The vertical code scroller sits inside this horizontal one, so horizontal panning moves the
     * whole code column while vertical scrolling happens inside it.
     */
    internal val codeHorizontalScroll = HorizontalScrollView(context).apply {
        isHorizontalScrollBarEnabled = false
        overScrollMode = OVER_SCROLL_IF_CONTENT_SCROLLS
        addView(
            codeVerticalScroll,
            LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT
            )
        )
    }
    private val wrappedCodeText = createCodeText()
    /**
     * Wrap-mode counterpart of the unwrapped scrollers; it stays hidden until applyWrapMode swaps
     * its visibility with codeHorizontalScroll.
     */
    private val wrappedVerticalScroll = ObservableScrollView(context).apply {
        isVerticalScrollBarEnabled = false
        overScrollMode = OVER_SCROLL_IF_CONTENT_SCROLLS
        visibility = GONE
        addView(
            wrappedCodeText,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
        )
    }
    /**
     * Both code scrollers are stacked here at full size, and visibility alone decides which one
     * shows.
     */
    private val codeContainer = FrameLayout(context).apply {
        layoutParams = LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.MATCH_PARENT,
            1f
        )
    }
    /**
     * Drawn over the bottom 28dp of the view because init adds it after the container; it is kept
     * out of clicks and accessibility.
     */
    private val bottomFadeMask = View(context).apply {
        visibility = GONE
        isClickable = false
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
    }

    private var wrapEnabled = false
    /**
     * Recomputed from the line count in setCode; the 28dp value only applies until the first call.
     */
    private var lineNumbersWidth = dpToPx(28)
    /**
     * Pixel width of the widest line, used as the unwrapped TextView's minWidth.
     */
    private var minCodeWidth = dpToPx(1)
    /**
     * Integer.MAX_VALUE means no cap, in which case clampHeight returns the spec unchanged and
     * onMeasure never trims.
     */
    private var maxHeight = readMaxHeight(context, attrs, defStyleAttr)
    /**
     * True while the initial bottom padding is removed because the mask is showing.
     */
    private var collapsed = false
    // 视图初始的底部内边距；底部遮罩显示时会临时去掉。
    private val collapsedHeight = paddingBottom
    private var bottomFadeEnabled = true

    /**
     * Starts as one empty line so a single "1" is shown before any code is set; split always
     * returns at least one element, so this list is never empty.
     */
    private var lines: List<String> = listOf("")
    /**
     * Measures line widths and wrapped row counts; its 13sp size matches the size set on the
     * TextViews.
     */
    private val textPaint = TextPaint().apply {
        typeface = Typeface.MONOSPACE
        textSize = spToPx(13f)
    }
    /**
     * Used only to measure the width of the "0" digit for the number column.
     */
    private val measurePaint = TextPaint().apply {
        typeface = Typeface.MONOSPACE
        textSize = spToPx(13f)
    }

    private data class Palette(
        val background: Int,
        val text: Int,
        val lineNo: Int,
        val keyword: Int,
        val string: Int,
        val number: Int,
        val comment: Int,
        val operator: Int
    ) {
        companion object {
            fun resolveColor(context: Context, colorRes: Int): Int {
                return ContextCompat.getColor(context, colorRes)
            }

            fun darkPalette(context: Context) = Palette(
                background = resolveColor(context, ThemeR.color.t),
                text = resolveColor(context, ThemeR.color.w),
                lineNo = resolveColor(context, R.color.d),
                keyword = resolveColor(context, R.color.c),
                string = resolveColor(context, R.color.g),
                number = resolveColor(context, R.color.e),
                comment = resolveColor(context, R.color.b),
                operator = resolveColor(context, R.color.f)
            )

            /**
             * Both palettes use the same background and text resources and differ only in the
             * line-number and token colors.
             */
            fun createPalette(context: Context, isDark: Boolean) =
                if (isDark) darkPalette(context) else lightPalette(context)

            fun lightPalette(context: Context) = Palette(
                background = resolveColor(context, ThemeR.color.t),
                text = resolveColor(context, ThemeR.color.w),
                lineNo = resolveColor(context, R.color.j),
                keyword = resolveColor(context, R.color.i),
                string = resolveColor(context, R.color.m),
                number = resolveColor(context, R.color.k),
                comment = resolveColor(context, R.color.h),
                operator = resolveColor(context, R.color.l)
            )
        }
    }

    /**
     * Assigned in init after the scroll listeners are attached, and replaced by setTheme.
     */
    private var palette: Palette

    init {
        container.addView(
            lineNumbersScroll,
            LinearLayout.LayoutParams(lineNumbersWidth, LinearLayout.LayoutParams.MATCH_PARENT)
        )
        codeContainer.addView(
            codeHorizontalScroll,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        )
        codeContainer.addView(
            wrappedVerticalScroll,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        )
        container.addView(codeContainer)
        addView(container)
        addView(
            bottomFadeMask,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                dpToPx(28)
            ).apply {
                gravity = Gravity.BOTTOM
            }
        )
        // Each listener acts only while its own mode is active, so a scroll of the hidden scroller
        // never moves the number column.
        codeVerticalScroll.setScrollListener { y ->
            if (!wrapEnabled) {
                lineNumbersScroll.setScrollYSilently(y)
                updateFadeMask()
            }
        }
        wrappedVerticalScroll.setScrollListener { y ->
            if (wrapEnabled) {
                lineNumbersScroll.setScrollYSilently(y)
                updateFadeMask()
            }
        }
        // The initial theme is picked by handing the resolved ThemeR.color.m color to
        // ThingTheme.isDarkColor.
        palette = Palette.createPalette(
            context = context,
            isDark = ThingTheme.isDarkColor(ContextCompat.getColor(context, ThemeR.color.m))
        )
        applyTheme()
    }

    /**
     * 设置代码文本。
     * [stickToBottom] 为 true 时在下一帧滚到底部，否则保持当前滚动位置。
     */
    fun setCode(text: String, stickToBottom: Boolean = false) {
        // Example: "a\r\nb\n" becomes "a\nb\n" and splits into ["a", "b", ""], so a trailing
        // newline yields a numbered empty last line; 3 lines still get two digit slots.
        val normalized = text.replace("\r\n", "\n")
        lines = normalized.split("\n")
        lineNumbersWidth = computeLineNumbersWidth(lines.size)
        minCodeWidth = measureMaxLineWidth(lines)
        syncLineNumbersWidth()
        // This first pass uses whatever width the wrapped text has now; the posted pass below
        // rebuilds the numbers after layout.
        updateLineNumbers()
        // highlight builds a fresh SpannableString on each call, so the two TextViews never share
        // one span set.
        codeText.text = JsSyntaxHighlighter.highlight(normalized, palette)
        wrappedCodeText.text = JsSyntaxHighlighter.highlight(normalized, palette)
        // Also re-applies minCodeWidth to the unwrapped text and schedules a mask update.
        applyWrapMode()
        // 文本写入后需要一次布局，下一帧再刷新行号并决定滚动目标。
        post {
            updateLineNumbers()
            if (stickToBottom) {
                scrollToBottom()
            } else {
                // 保持当前位置：把行号滚到当前代码的滚动 Y，再刷新底部渐变遮罩。
                lineNumbersScroll.setScrollYSilently(getCurrentScrollY())
                updateFadeMask()
            }
        }
    }

    /** 滚到底部并刷新底部渐变遮罩；内容不超出时直接隐藏遮罩。 */
    fun scrollToBottom() {
        // Only the active scroller is moved; before layout both the child and scroller heights are
        // 0, so the method takes the no-overflow path.
        val scroll = if (wrapEnabled) wrappedVerticalScroll else codeVerticalScroll
        val content = scroll.getChildAt(0) ?: return
        val maxScroll = (content.height - scroll.height).coerceAtLeast(0)
        if (maxScroll == 0) {
            bottomFadeMask.visibility = GONE
            applyCollapsedPadding(false)
            return
        }
        // Both moves are silent so neither listener fires, which is why the mask is refreshed
        // explicitly afterwards.
        scroll.setScrollYSilently(maxScroll)
        lineNumbersScroll.setScrollYSilently(maxScroll)
        updateFadeMask()
    }

    /** 在下一帧滚回顶部。 */
    fun resetScrollPositionLater() {
        // Posting defers the reset until pending layout from setCode or a mode switch has run,
        // since scrolling before layout is clamped to the old content.
        post {
            val scroll = if (wrapEnabled) wrappedVerticalScroll else codeVerticalScroll
            scroll.setScrollYSilently(0)
            lineNumbersScroll.setScrollYSilently(0)
            codeHorizontalScroll.scrollTo(0, 0)
            updateFadeMask()
        }
    }

    /**
     * These expose the internal scrollers; scrolling codeVerticalScroll directly still fires its
     * listener, so the number column follows while wrap mode is off.
     */
    fun getLineNumbersLayout(): View = lineNumbersScroll

    fun getCodeHorizontalScroll(): HorizontalScrollView = codeHorizontalScroll

    fun getCodeVerticalScroll(): ScrollView = codeVerticalScroll

    /** 切换自动换行，返回切换后的状态。 */
    fun toggleWrap(): Boolean {
        setWrapEnabled(!wrapEnabled)
        return wrapEnabled
    }

    fun isWrapEnabled(): Boolean = wrapEnabled

    fun setWrapEnabled(enabled: Boolean) {
        // Same value returns early, so no relayout or scroll restore happens.
        if (wrapEnabled == enabled) return
        wrapEnabled = enabled
        applyWrapMode()
    }

    /** 遮罩显示时去掉底部内边距，否则恢复初始的底部内边距。 */
    fun applyCollapsedPadding(collapsed: Boolean) {
        // A view created without bottom padding never changes its padding, and collapsed then
        // stays false.
        if (collapsedHeight <= 0) return
        if (this.collapsed == collapsed) return
        // Example: with an initial paddingBottom of 24px, overflowing content sets it to 0 so the
        // gradient lies over the last code rows, and fitting content restores 24px.
        val paddingValue = if (collapsed) 0 else collapsedHeight
        // Relative padding is set as relative padding so start and end stay correct in
        // right-to-left layouts.
        if (isPaddingRelative) {
            setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingValue)
        } else {
            setPadding(paddingLeft, paddingTop, paddingRight, paddingValue)
        }
        this.collapsed = collapsed
    }

    /** 控制底部渐变遮罩是否启用；启用后仅在内容超出可视高度时显示。 */
    fun setBottomFadeMaskEnabled(enabled: Boolean) {
        // Same value returns early; disabling also restores the initial bottom padding.
        if (bottomFadeEnabled == enabled) return
        bottomFadeEnabled = enabled
        if (!enabled) {
            bottomFadeMask.visibility = GONE
            applyCollapsedPadding(false)
        } else {
            updateFadeMask()
        }
    }

    fun setTextIsSelectable(isSelectable: Boolean) {
        // Applied to both text views so selection behaves the same after toggling wrap.
        wrappedCodeText.setTextIsSelectable(isSelectable)
        codeText.setTextIsSelectable(isSelectable)
    }

    /** 按深色/浅色切换配色。 */
    fun setTheme(isDark: Boolean) {
        // Only view colors change here; spans already in the code text keep the palette colors
        // from the last setCode until code is set again.
        palette = Palette.createPalette(context, isDark)
        applyTheme()
    }

    private fun applyTheme() {
        setBackgroundColor(palette.background)
        container.setBackgroundColor(palette.background)
        lineNumbersScroll.setBackgroundColor(palette.background)
        lineNumbersText.setBackgroundColor(palette.background)
        lineNumbersText.setTextColor(palette.lineNo)
        codeContainer.setBackgroundColor(palette.background)
        codeHorizontalScroll.setBackgroundColor(palette.background)
        codeVerticalScroll.setBackgroundColor(palette.background)
        codeText.setBackgroundColor(palette.background)
        codeText.setTextColor(palette.text)
        wrappedVerticalScroll.setBackgroundColor(palette.background)
        wrappedCodeText.setBackgroundColor(palette.background)
        wrappedCodeText.setTextColor(palette.text)
        // The gradient runs from transparent to the background color, so the last visible rows
        // fade into the background.
        bottomFadeMask.background = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(Color.TRANSPARENT, palette.background)
        )
    }

    /** 被动滚动容器：只用于显示，不拦截也不消费触摸事件。 */
    internal class PassiveScrollView(context: Context) : ObservableScrollView(context) {
        /**
         * Returning false from both means touches on the number column pass back to parent views,
         * and the column moves only through setScrollYSilently.
         */
        override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean = false
        override fun onTouchEvent(ev: MotionEvent?): Boolean = false
    }

    /** 对外通知纵向滚动偏移；通过 [setScrollYSilently] 滚动时不回调。 */
    internal open class ObservableScrollView(context: Context) : android.widget.ScrollView(context) {
        private var scrollListener: ((Int) -> Unit)? = null
        private var suppressCallback = false

        /**
         * The flag works because ScrollView.scrollTo calls onScrollChanged synchronously; a call
         * with the current offset returns before touching the flag.
         */
        fun setScrollYSilently(y: Int) {
            if (scrollY == y) return
            suppressCallback = true
            scrollTo(0, y)
            suppressCallback = false
        }

        fun setScrollListener(listener: ((Int) -> Unit)?) {
            scrollListener = listener
        }

        /**
         * t is the new vertical offset; the horizontal offsets are ignored because these views
         * scroll only vertically.
         */
        override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
            super.onScrollChanged(l, t, oldl, oldt)
            if (!suppressCallback) {
                scrollListener?.invoke(t)
            }
        }
    }

    private fun computeLineNumbersWidth(lineCount: Int): Int {
        // Example: 5 lines gives max(2, 1) = 2 digit slots and 1234 lines gives 4, each slot the
        // width of a monospaced "0", plus 6dp on each side to match the text's side padding.
        val digits = max(2, lineCount.toString().length)
        return (measurePaint.measureText("0") * digits + dpToPx(6) * 2).let { ceil(it).toInt() }
    }

    private fun updateLineNumbers() {
        // Wrap mode needs a visual row count for each line, while unwrapped mode only needs the
        // line count.
        lineNumbersText.text = if (wrapEnabled) {
            buildWrappedLineNumbers(lines)
        } else {
            buildLineNumbers(lines.size)
        }
    }

    private fun buildLineNumbers(lineCount: Int): CharSequence {
        // Example: 3 gives "1\n2\n3" with no trailing newline, so the text has exactly as many
        // rows as there are lines.
        if (lineCount <= 0) return "1"
        val sb = StringBuilder(lineCount * 3)
        for (i in 1..lineCount) {
            sb.append(i)
            if (i < lineCount) sb.append('\n')
        }
        return sb.toString()
    }

    private fun buildWrappedLineNumbers(lines: List<String>): CharSequence {
        if (lines.isEmpty()) return "1"
        val codeWidth = getCodeContentWidth()
        // Before the first layout no width is known, so plain numbering is used until
        // onSizeChanged posts a rebuild.
        if (codeWidth <= 0) {
            return buildLineNumbers(lines.size)
        }
        val sb = ArrayList<String>(lines.size * 2)
        lines.forEachIndexed { index, line ->
            val lineNo = index + 1
            sb.add(lineNo.toString())
            val count = max(0, countWrappedLines(line, codeWidth) - 1)
            repeat(count) { sb.add("") }
        }
        return sb.joinToString("\n")
    }

    private fun syncLineNumbersWidth() {
        // The cast holds because init adds lineNumbersScroll to container with LinearLayout
        // params; reassigning layoutParams triggers a relayout, so it is skipped when the width is
        // unchanged.
        val params = lineNumbersScroll.layoutParams as LinearLayout.LayoutParams
        if (params.width != lineNumbersWidth) {
            params.width = lineNumbersWidth
            lineNumbersScroll.layoutParams = params
        }
    }

    private fun applyWrapMode() {
        // Read before the visibility swap; getCurrentScrollY checks visibility rather than
        // wrapEnabled, so it still returns the offset of the mode being left.
        val scrollY = getCurrentScrollY()
        if (wrapEnabled) {
            // The horizontal offset is dropped on entering wrap mode, so returning to unwrapped
            // mode starts at the left edge.
            codeHorizontalScroll.scrollTo(0, 0)
            codeHorizontalScroll.visibility = GONE
            wrappedVerticalScroll.visibility = VISIBLE
            wrappedCodeText.layoutParams =
                wrappedCodeText.layoutParams.also { it.width = LayoutParams.MATCH_PARENT }
            wrappedCodeText.minWidth = 0
            wrappedCodeText.setHorizontallyScrolling(false)
            wrappedCodeText.isSingleLine = false
            wrappedCodeText.maxLines = Int.MAX_VALUE
            // 简单断行且不断字，与换行行号的测量参数保持一致。
            wrappedCodeText.breakStrategy = Layout.BREAK_STRATEGY_SIMPLE
            wrappedCodeText.hyphenationFrequency = Layout.HYPHENATION_FREQUENCY_NONE
            wrappedVerticalScroll.setScrollYSilently(scrollY)
            // Copies the wrapped scroller's actual offset, which scrollTo may have clamped below
            // scrollY.
            lineNumbersScroll.setScrollYSilently(wrappedVerticalScroll.scrollY)
            // 换行视图首次显示时尚未布局，滚动会被限制为 0；布局后再恢复滚动位置。
            post {
                if (wrapEnabled) {
                    wrappedVerticalScroll.setScrollYSilently(scrollY)
                    lineNumbersScroll.setScrollYSilently(wrappedVerticalScroll.scrollY)
                }
            }
        } else {
            wrappedVerticalScroll.visibility = GONE
            codeHorizontalScroll.visibility = VISIBLE
            codeHorizontalScroll.isFillViewport = false
            codeHorizontalScroll.isHorizontalScrollBarEnabled = false
            codeText.layoutParams =
                codeText.layoutParams.also { it.width = LayoutParams.WRAP_CONTENT }
            // minWidth holds the TextView at the longest line's width so horizontal scrolling
            // reaches every line end.
            codeText.minWidth = minCodeWidth
            // Horizontal scrolling stops lines from wrapping, so each logical line stays one row
            // and matches the plain numbering.
            codeText.setHorizontallyScrolling(true)
            codeText.isSingleLine = false
            codeText.maxLines = Int.MAX_VALUE
            // Both scrolls are silent so the listeners don't run during the switch; the posted
            // updateFadeMask at the end covers the mask.
            codeVerticalScroll.setScrollYSilently(scrollY)
            lineNumbersScroll.setScrollYSilently(scrollY)
        }
        // Rebuilt here because the numbering style depends on the mode just applied.
        updateLineNumbers()
        codeText.requestLayout()
        codeVerticalScroll.requestLayout()
        wrappedCodeText.requestLayout()
        wrappedVerticalScroll.requestLayout()
        codeHorizontalScroll.requestLayout()
        // Posted so the mask decision uses heights from the relayout requested above.
        post { updateFadeMask() }
    }

    private fun getCurrentScrollY(): Int {
        return if (wrappedVerticalScroll.visibility == VISIBLE) {
            wrappedVerticalScroll.scrollY
        } else {
            codeVerticalScroll.scrollY
        }
    }

    private fun getCodeContentWidth(): Int {
        // Tries four widths until one is positive: the laid-out text width, the measured text
        // width, the wrapped scroller width, then the container width, each minus horizontal
        // padding; 0 tells callers that no width is known yet.
        wrappedCodeText.width
            .let { it - wrappedCodeText.paddingLeft - wrappedCodeText.paddingRight }
            .let { if (it > 0) return it }
        wrappedCodeText.measuredWidth
            .let { it - wrappedCodeText.paddingLeft - wrappedCodeText.paddingRight }
            .let { if (it > 0) return it }
        (wrappedVerticalScroll.width - wrappedVerticalScroll.paddingLeft - wrappedVerticalScroll.paddingRight)
            .let { if (it > 0) return it }
        (codeContainer.width - codeContainer.paddingLeft - codeContainer.paddingRight)
            .let { if (it > 0) return it }
        return 0
    }

    private fun measureMaxLineWidth(lines: List<String>): Int {
        var maxWidth = 0f
        for (line in lines) {
            // 空行按一个空格测量
            val text = if (line.isEmpty()) " " else line
            // Layout.getDesiredWidth gives the single-line width of the text with textPaint,
            // without any wrapping.
            maxWidth = max(maxWidth, Layout.getDesiredWidth(text, textPaint))
        }
        // Rounded up and held at 1dp or more, so minWidth is never 0, even for blank code.
        return max(dpToPx(1), ceil(maxWidth).toInt())
    }

    private fun countWrappedLines(line: String, availableWidth: Int): Int {
        // An empty line or an unknown width counts as one row.
        if (availableWidth <= 0 || line.isEmpty()) return 1
        val layout = StaticLayout.Builder.obtain(
            line,
            0,
            line.length,
            textPaint,
            availableWidth
        )
            // 与换行模式下代码 TextView 的排版参数保持一致。
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setIncludePad(false)
            .setLineSpacing(0f, 1f)
            .setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE)
            .setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE)
            .build()
        // At least one row, so every logical line keeps its number.
        return max(1, layout.lineCount)
    }

    private fun updateFadeMask() {
        // A disabled mask always restores the initial padding.
        if (!bottomFadeEnabled) {
            bottomFadeMask.visibility = GONE
            applyCollapsedPadding(false)
            return
        }
        val scroll = if (wrapEnabled) wrappedVerticalScroll else codeVerticalScroll
        val child = scroll.getChildAt(0)
        val viewport = scroll.height
        // No child or a zero-height viewport means layout hasn't happened yet, so the mask stays
        // hidden.
        if (child == null || viewport <= 0) {
            bottomFadeMask.visibility = GONE
            applyCollapsedPadding(false)
            return
        }
        // While collapsed the padding has been removed, so the test uses the viewport less that
        // padding. Example: viewport 400, padding 24, child 390 gives effective 376, so overflow
        // stays true instead of flipping back.
        val effective = if (collapsed) {
            (viewport - collapsedHeight).coerceAtLeast(0)
        } else {
            viewport
        }
        // Overflow shows the mask and removes the padding; fitting content hides the mask and
        // restores the padding.
        val overflow = effective > 0 && child.height > effective
        bottomFadeMask.visibility = if (overflow) VISIBLE else GONE
        applyCollapsedPadding(overflow)
    }

    private fun applyTextPaintOverride(textView: TextView) {
        textView.typeface = Typeface.MONOSPACE
        // setTextSize(Float) takes sp units, matching the 13sp used for the measuring paints.
        textView.textSize = 13f
        textView.includeFontPadding = false
        // Fallback line spacing is turned off on API 28 and later so glyphs from fallback fonts
        // don't push a row past the fixed line height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            textView.setFallbackLineSpacing(false)
        }
        // Example: with scaledDensity 2, 13sp is 26px and the line height 39px; the same value on
        // the numbers and the code keeps rows aligned.
        TextViewCompat.setLineHeight(
            textView,
            (spToPx(13f) * 1.5f).roundToInt().coerceAtLeast(1)
        )
    }

    private fun createCodeText(): TextView {
        return TextView(context).apply {
            gravity = Gravity.START
            applyTextPaintOverride(this)
            // The 2dp top padding matches lineNumbersText, and there is no side padding, so
            // getCodeContentWidth equals the view width.
            setPadding(0, dpToPx(2), 0, 0)
            setTextIsSelectable(true)
        }
    }

    /**
     * dpToPx below rounds to the nearest pixel, e.g. 6dp at density 2.625 gives 15.75, which
     * rounds to 16.
     */
    private fun spToPx(value: Float): Float = value * resources.displayMetrics.scaledDensity

    private fun dpToPx(value: Int): Int = (value * resources.displayMetrics.density).roundToInt()

    private fun clampHeight(heightMeasureSpec: Int): Int {
        // Example: maxHeight 300px turns AT_MOST 500 into AT_MOST 300, leaves EXACTLY 200 as
        // EXACTLY 200, and turns UNSPECIFIED into AT_MOST 300.
        if (maxHeight == Integer.MAX_VALUE) return heightMeasureSpec
        return when (MeasureSpec.getMode(heightMeasureSpec)) {
            MeasureSpec.AT_MOST -> {
                val size = MeasureSpec.getSize(heightMeasureSpec)
                MeasureSpec.makeMeasureSpec(minOf(size, maxHeight), MeasureSpec.AT_MOST)
            }
            MeasureSpec.EXACTLY -> {
                val size = MeasureSpec.getSize(heightMeasureSpec)
                MeasureSpec.makeMeasureSpec(minOf(size, maxHeight), MeasureSpec.EXACTLY)
            }
            else -> MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        }
    }

    private fun readMaxHeight(context: Context, attrs: AttributeSet?, defStyleAttr: Int): Int {
        if (attrs == null) return Integer.MAX_VALUE
        // Reads the framework maxHeight attribute from the XML or the default style; the -1
        // default marks it as absent.
        val array = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.maxHeight), defStyleAttr, 0)
        val value = array.getDimensionPixelSize(0, -1)
        array.recycle()
        // Zero or negative values also mean no cap.
        return if (value > 0) value else Integer.MAX_VALUE
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, clampHeight(heightMeasureSpec))
        // A second guard, in case the children still measured taller than maxHeight.
        if (measuredHeight > maxHeight) {
            setMeasuredDimension(measuredWidth, maxHeight)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Only width changes re-run the mode, since wrapping and minWidth depend on width.
        if (w != oldw) {
            // 宽度变化：重新应用换行模式，换行模式下在下一帧刷新行号
            applyWrapMode()
            // The updateLineNumbers inside applyWrapMode may still see the old width, so the
            // posted call rebuilds the numbers after layout.
            if (wrapEnabled) post { updateLineNumbers() }
        }
    }

    /**
     * 面向 JS 代码的零依赖 syntax highlighter。
     * 先扫描字符串与注释，再按 pattern 匹配关键字、数字与运算符；
     * 已被字符串 / 注释占用的区间不会被后续 pattern 二次命中。
     */
    private object JsSyntaxHighlighter {
        /**
         * Empty code returns an empty string with no spans.
         */
        fun highlight(code: String, palette: Palette): CharSequence {
            if (code.isEmpty()) return ""
            val ss = SpannableString(code)

            val ranges = mutableListOf<IntRange>()
            // Strings and comments are colored first, and their ranges block later pattern spans.
            val protectedTokens = findProtectedTokens(code)
            protectedTokens.forEach { range ->
                when (range.type) {
                    TokenType.STRING -> applyColorSpan(ss, range.start, range.end, palette.string)
                    TokenType.COMMENT -> applyColorSpan(ss, range.start, range.end, palette.comment)
                }
                // start until end turns the half-open token into the inclusive range start..end-1.
                ranges.add(range.start until range.end)
            }

            // Keyword, number and operator matches are checked only against strings and comments,
            // not against each other, so in "3.14" the number span and an operator span on "."
            // both apply.
            applyPattern(ss, code, keywordPattern, palette.keyword, ranges, bold = true)
            applyPattern(ss, code, numberPattern, palette.number, ranges, bold = false)
            applyPattern(ss, code, operatorPattern, palette.operator, ranges, bold = false)
            return ss
        }

        private fun applyPattern(
            ss: SpannableString,
            code: String,
            pattern: Pattern,
            color: Int,
            protectedRanges: List<IntRange>,
            bold: Boolean
        ) {
            val matcher = pattern.matcher(code)
            // Each match is tested against every protected range, so the cost grows with the
            // number of strings and comments.
            while (matcher.find()) {
                val start = matcher.start()
                val end = matcher.end()
                if (overlapsProtectedRange(start, end, protectedRanges)) {
                    continue
                }
                applyColorSpan(ss, start, end, color)
                if (bold) {
                    ss.setSpan(
                        StyleSpan(Typeface.BOLD),
                        start,
                        end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }

        private fun overlapsProtectedRange(start: Int, end: Int, ranges: List<IntRange>): Boolean {
            ranges.forEach { range ->
                if (start < range.last + 1 && end > range.first) {
                    return true
                }
            }
            return false
        }

        private fun applyColorSpan(ss: SpannableString, start: Int, end: Int, color: Int) {
            // Empty ranges get no span.
            if (start >= end) return
            ss.setSpan(
                ForegroundColorSpan(color),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        private fun findProtectedTokens(code: String): List<TokenRange> {
            val out = mutableListOf<TokenRange>()
            var i = 0
            while (i < code.length) {
                when (val ch = code[i]) {
                    '"', '\'', '`' -> {
                        // Scans to the next unescaped copy of the opening quote, and a backslash
                        // escapes the next character. Example: in 'a\'b' the escaped quote doesn't
                        // close the string; the last one does.
                        var j = i + 1
                        var escaped = false
                        while (j < code.length) {
                            val cj = code[j]
                            if (escaped) {
                                escaped = false
                                j++
                                continue
                            }
                            if (cj == '\\') {
                                escaped = true
                                j++
                                continue
                            }
                            if (cj == ch) {
                                j++
                                break
                            }
                            j++
                        }
                        // An unterminated string runs to the end of the code, across newlines; the
                        // coerce keeps the end within the code length.
                        out.add(TokenRange(i, j.coerceAtMost(code.length), TokenType.STRING))
                        i = j
                    }
                    '/' -> {
                        // A line comment stops before the '\n', so the newline itself stays
                        // uncolored.
                        if (i + 1 < code.length && code[i + 1] == '/') {
                            var j = i + 2
                            while (j < code.length && code[j] != '\n') j++
                            out.add(TokenRange(i, j, TokenType.COMMENT))
                            i = j
                        } else if (i + 1 < code.length && code[i + 1] == '*') {
                            var j = i + 2
                            while (j + 1 < code.length && !(code[j] == '*' && code[j + 1] == '/')) j++
                            val end = if (j + 1 < code.length) j + 2 else code.length
                            out.add(TokenRange(i, end, TokenType.COMMENT))
                            i = end
                        } else {
                            // A lone slash (division or regex) is left to the operator pattern.
                            i++
                        }
                    }
                    else -> i++
                }
            }
            return out
        }

        private data class TokenRange(val start: Int, val end: Int, val type: TokenType)
        private enum class TokenType { STRING, COMMENT }

        /**
         * The \b boundaries stop matches inside identifiers, so "format" doesn't match "for";
         * these matches are also made bold.
         */
        private val keywordPattern = Pattern.compile(
            "\\b(?:await|break|case|catch|class|const|continue|debugger|default|delete|do|else|export|extends|false|finally|for|function|if|import|in|instanceof|let|new|null|return|super|switch|this|throw|true|try|typeof|var|void|while|with|yield)\\b"
        )

        /**
         * Matches hex or decimal numbers with an optional fraction. \b means digits inside
         * identifiers are skipped: "x2" has no boundary between x and 2.
         */
        private val numberPattern = Pattern.compile(
            "\\b(?:0x[0-9a-fA-F]+|\\d+(?:\\.\\d+)?)\\b"
        )

        /**
         * Longer operators come before their prefixes, so "===" is one match rather than "=="
         * followed by "=".
         */
        private val operatorPattern = Pattern.compile(
            "===|!==|==|!=|<=|>=|=>|\\+\\+|--|\\+|-|\\*|/|%|=|&&|\\|\\||!|:|\\.|,|\\(|\\)|\\[|\\]|\\{|\\}|;|\\?"
        )
    }
}
