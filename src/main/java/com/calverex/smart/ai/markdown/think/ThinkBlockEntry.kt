/*
 * Binds a ThinkBlock node's text into an item view that has a height-clipping container and two
 * fade overlays. Empty content hides the whole item. Once the provider says generation has
 * stopped, the full markdown is rendered with no clip. While generating, the parsed markdown is
 * flattened to plain text, its last characters are optionally faded, and it is measured with a
 * StaticLayout at the preview width. The container is then clipped to about four lines, and the
 * text is slid upward through translationY so the newest lines stay in view. The holder carries
 * the offset, the last line count and the running animator across binds, and reset clears them.
 */
package com.calverex.smart.ai.markdown.think

import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.TextView
import com.calverex.smart.ai.markdown.R
import com.calverex.smart.ai.markdown.recyclerview.MarkwonAdapter
import com.calverex.smart.ai.markdown.utils.DrawableColorUtils
import io.noties.markwon.Markwon
import org.commonmark.node.Code
import org.commonmark.node.HardLineBreak
import org.commonmark.node.Node
import org.commonmark.node.Paragraph
import org.commonmark.node.SoftLineBreak
import org.commonmark.node.Text
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToLong

/**
 * Renders [ThinkBlock] nodes inside the Markwon adapter, applying fade overlays, height clipping
 * and streaming-aware offset animations.
 */
internal class ThinkBlockEntry(
    private val stateProvider: ThinkBlockStateProvider
) : MarkwonAdapter.Entry<ThinkBlock, ThinkBlockEntry.ThinkBlockHolder>() {

    override fun createHolder(inflater: LayoutInflater, parent: ViewGroup): ThinkBlockHolder {
        val view = inflater.inflate(R.layout.item_think_block, parent, false)
        return ThinkBlockHolder(view)
    }

    override fun bindHolder(markwon: Markwon, holder: ThinkBlockHolder, node: ThinkBlock) {
        val textView = holder.textView
        val clipContainer = holder.clipContainer

        // A changed previewStableKey means this holder now shows a different block, so the stored
        // offset, line count and animator are dropped before any comparison with them.
        if (holder.preview != node.previewStableKey) {
            holder.preview = node.previewStableKey
            holder.reset()
        }

        val rawContent = node.literal

        // Null or empty content hides everything; the max height goes back to Int.MAX_VALUE so a
        // later bind does not inherit the old clip.
        if (rawContent.isNullOrEmpty()) {
            holder.reset()
            textView.text = ""
            clipContainer.setMaxVisibleHeight(Int.MAX_VALUE)
            clipContainer.visibility = View.GONE
            textView.visibility = View.GONE
            holder.topFade.visibility = View.GONE
            holder.bottomFade.visibility = View.GONE
            return
        }

        clipContainer.visibility = View.VISIBLE
        textView.visibility = View.VISIBLE

        // Once generation stops, the block shows fully rendered markdown with no clip, fades or
        // translation.
        if (!stateProvider.isGenerating()) {
            holder.reset()
            clipContainer.setMaxVisibleHeight(Int.MAX_VALUE)
            textView.maxLines = Integer.MAX_VALUE
            val parsedNode = markwon.parse(node.literal)
            val renderedText = markwon.render(parsedNode)
            markwon.setParsedMarkdown(textView, renderedText)
            holder.topFade.visibility = View.GONE
            holder.bottomFade.visibility = View.GONE
            return
        }

        textView.maxLines = Integer.MAX_VALUE
        textView.isVerticalScrollBarEnabled = false
        val parsedNode = markwon.parse(node.literal)
        // While streaming, the text is reduced to plain characters so the StaticLayout below lays
        // out the same string that the TextView shows.
        val fullText = extractText(parsedNode)
        val coloredText = applyFadeColors(SpannableStringBuilder(fullText), textView.currentTextColor)
        textView.text = coloredText
        // Prefer the provider's width; fall back to 85% of the screen width
        val availableWidth = stateProvider.previewWidth().takeIf { it > 0 }
            ?: (textView.resources.displayMetrics.widthPixels * 0.85f).toInt()
        // The layout is measured apart from the view, so line count and line tops are known during
        // bind.
        val layout = buildLayout(coloredText, textView, availableWidth)
        val totalLines = layout.lineCount

        updateFadeVisibility(holder, totalLines)
        val maxHeight = computeMaxVisibleHeight(layout, textView)
        clipContainer.setMaxVisibleHeight(maxHeight)
        val targetOffset = computeTargetOffset(layout, totalLines)
        animateOffset(holder, layout, totalLines, targetOffset)
    }

    /**
     * Cancels any running scroll animation so it cannot keep moving a recycled view.
     */
    override fun clearHolder(holder: ThinkBlockHolder) {
        holder.reset()
        holder.topFade.visibility = View.GONE
        holder.bottomFade.visibility = View.GONE
    }

    /**
     * Only applies in chat mode. It walks backward from the end, skipping line breaks, and colors
     * the last five visible characters with the ALPHA_STEPS factors, with the final character the
     * faintest. At base alpha 255 the last five characters get 25, 76, 127, 178 and 255; shorter
     * text simply uses fewer steps.
     */
    private fun applyFadeColors(text: Spanned, currentTextColor: Int): Spanned {
        if (!stateProvider.isChatMode()) {
            return text
        }
        val spannable = SpannableStringBuilder(text)
        var remaining = spannable.length - 1
        var alphaIndex = 0
        val baseAlpha = Color.alpha(currentTextColor)
        val baseRed = Color.red(currentTextColor)
        val baseGreen = Color.green(currentTextColor)
        val baseBlue = Color.blue(currentTextColor)
        while (remaining >= 0 && alphaIndex < ALPHA_STEPS.size) {
            val ch = spannable[remaining]
            if (ch == '\n' || ch == '\r') {
                remaining--
                continue
            }
            val factor = ALPHA_STEPS[alphaIndex]
            val mixedAlpha = (baseAlpha * factor).toInt().coerceIn(0, 255)
            val newColor = Color.argb(mixedAlpha, baseRed, baseGreen, baseBlue)
            spannable.setSpan(
                ForegroundColorSpan(newColor),
                remaining,
                remaining + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            alphaIndex++
            remaining--
        }
        return spannable
    }

    private fun extractText(document: Node): String {
        val builder = StringBuilder()
        appendNodeText(document, builder)
        // trimEnd drops the newline that appendNodeText adds after the last paragraph.
        return builder.toString().trimEnd()
    }

    /**
     * Concatenates Text and Code literals in tree order, with line breaks as newlines, and keeps
     * exactly one newline between paragraphs. Paragraphs "a" and "b" give "a\n" and then "a\nb\n",
     * because the leading guard skips a newline when one is already there. Any other node only
     * recurses into its children.
     */
    private fun appendNodeText(node: Node, sb: StringBuilder) {
        when (node) {
            is Text -> sb.append(node.literal)
            is Code -> sb.append(node.literal)
            is SoftLineBreak -> sb.append("\n")
            is HardLineBreak -> sb.append("\n")
            is Paragraph -> {
                if (sb.isNotEmpty() && !sb.endsWith("\n")) {
                    sb.append("\n")
                }
                var child = node.firstChild
                while (child != null) {
                    appendNodeText(child, sb)
                    child = child.next
                }
                if (sb.isNotEmpty() && !sb.endsWith("\n")) {
                    sb.append("\n")
                }
            }
            else -> {
                var child = node.firstChild
                while (child != null) {
                    appendNodeText(child, sb)
                    child = child.next
                }
            }
        }
    }

    /**
     * The paint is copied so that setting textSize leaves the view's own paint untouched. Spacing,
     * padding and width mirror the view so the line tops match what is drawn.
     */
    private fun buildLayout(text: CharSequence, textView: TextView, availableWidth: Int): StaticLayout {
        val paint = TextPaint(textView.paint).apply { textSize = textView.textSize }
        val alignment = Layout.Alignment.ALIGN_NORMAL
        val builder = StaticLayout.Builder
            .obtain(text, 0, text.length, paint, availableWidth)
            .setLineSpacing(textView.lineSpacingExtra, textView.lineSpacingMultiplier)
            .setIncludePad(textView.includeFontPadding)
            .setAlignment(alignment)
        return builder.build()
    }

    private fun computeTargetOffset(layout: StaticLayout, totalLines: Int): Float {
        val targetIndex = (totalLines - 3).coerceAtLeast(0)
        return if (targetIndex == 0) {
            0f
        } else {
            layout.getLineTop(targetIndex).toFloat()
        }
    }

    /**
     * getLineTop(4) is the bottom of the fourth line; it is valid even when lineCount is exactly
     * 4. The height never drops below four line heights.
     */
    private fun computeMaxVisibleHeight(layout: StaticLayout, textView: TextView): Int {
        return if (layout.lineCount >= 4) {
            layout.getLineTop(4).coerceAtLeast(textView.lineHeight * 4)
        } else {
            textView.lineHeight * 4
        }
    }

    /**
     * Animates only when new lines arrived and the target differs from the last applied offset. It
     * starts from the current translation so a cancelled animation continues without a jump.
     * Otherwise it snaps to the target unless an animation is still running, which is left to
     * finish. lastLineCount is updated on every bind.
     */
    private fun animateOffset(
        holder: ThinkBlockHolder,
        layout: StaticLayout,
        totalLines: Int,
        targetOffset: Float
    ) {
        val currentOffset = -holder.textView.translationY
        if (totalLines > holder.lastLineCount && targetOffset != holder.offset) {
            holder.animator?.cancel()
            val duration = animationDuration(holder.textView, currentOffset, targetOffset)
            ValueAnimator.ofFloat(currentOffset, targetOffset).apply {
                interpolator = LinearInterpolator()
                this.duration = duration
                addUpdateListener { updateOffset(holder, it) }
                start()
            }.also { holder.animator = it }
        } else {
            val animator = holder.animator
            if (animator == null || !animator.isRunning) {
                holder.textView.translationY = -targetOffset
                holder.offset = targetOffset
            }
        }
        holder.lastLineCount = totalLines
    }

    /**
     * Allows 520 ms per line of distance, with a floor of 240 ms. Two lines take 1040 ms; a
     * quarter line works out to 130 ms and is raised to 240 ms.
     */
    private fun animationDuration(textView: TextView, fromOffset: Float, toOffset: Float): Long {
        val delta = abs(toOffset - fromOffset)
        val lineHeight = textView.lineHeight.toFloat().coerceAtLeast(1f)
        val lines = delta / lineHeight
        val duration = (lines * 520L).roundToLong()
        return max(240L, duration)
    }

    /**
     * Fades appear only past three lines. The top one fades from the background color to
     * transparent going down, and the bottom one does the reverse.
     */
    private fun updateFadeVisibility(holder: ThinkBlockHolder, totalLines: Int) {
        val shouldShow = totalLines > 3
        holder.topFade.visibility = if (shouldShow) View.VISIBLE else View.GONE
        holder.bottomFade.visibility = if (shouldShow) View.VISIBLE else View.GONE
        if (!shouldShow) return

        val baseColor = resolveBackgroundColor(holder)
        val transparentColor = Color.argb(0, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor))
        holder.topFade.background = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(baseColor, transparentColor)
        )
        holder.bottomFade.background = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(transparentColor, baseColor)
        )
    }

    /**
     * Walks up from the item view through its parents and returns the first background color that
     * DrawableColorUtils can read. If none is found, it falls back to the provider's color.
     */
    private fun resolveBackgroundColor(holder: ThinkBlockHolder): Int {
        var view: View? = holder.itemView
        while (view != null) {
            val drawable = view.background
            val color = DrawableColorUtils.extractColor(drawable)
            if (color != null) {
                return color
            }
            view = view.parent as? View
        }
        return stateProvider.backgroundColor()
    }

    /**
     * offset is stored as a positive distance; the text moves up by its negation.
     */
    private fun updateOffset(holder: ThinkBlockHolder, animator: ValueAnimator) {
        val value = animator.animatedValue as Float
        holder.textView.translationY = -value
        holder.offset = value
    }

    class ThinkBlockHolder(view: View) : MarkwonAdapter.Holder(view) {
        val clipContainer: ClipHeightFrameLayout = view.findViewById(R.id.think_block_container)
        val textView: TextView = view.findViewById(R.id.tv_think_block)
        val topFade: View = view.findViewById(R.id.think_block_top_fade)
        val bottomFade: View = view.findViewById(R.id.think_block_bottom_fade)

        /**
         * lastLineCount decides whether new lines arrived; offset is the last applied scroll;
         * preview is the key that identifies the bound block.
         */
        var lastLineCount = 0
        var offset = 0f
        var animator: ValueAnimator? = null
        var preview: String = ""

        fun reset() {
            animator?.cancel()
            animator = null
            lastLineCount = 0
            offset = 0f
            textView.translationY = 0f
        }
    }

    companion object {
        /**
         * Index 0 applies to the final visible character, and each later index moves one character
         * further back.
         */
        private val ALPHA_STEPS = floatArrayOf(0.10f, 0.30f, 0.50f, 0.70f, 1.00f)
    }
}
