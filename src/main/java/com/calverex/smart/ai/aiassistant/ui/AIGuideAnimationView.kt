/*
 * Plays a list of guide texts one after another in the child text view: each text is typed in
 * character by character with a blinking cursor image after it, held for 1.5 seconds, then faded
 * out before the next text starts. startGuideAnimation sets the running flag and the completion
 * callback, then enters animateTextSequence. That method chains typeIn, a posted pause Runnable
 * and fadeOut through their callbacks, and each step calls it again with the next index. Every
 * step checks running, so stopAnimation (also called on detach) halts the chain by clearing that
 * flag and cancelling the current animator, the blink and the pending pause.
 */
package com.calverex.smart.ai.aiassistant.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import com.calverex.dimencompat.R.dimen
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.databinding.AiGuideAnimationViewBinding
import com.calverex.smart.android.common.utils.L

/**
 * AI引导动画View，用于显示打字机效果的引导文本
 *
 * @param context 上下文
 * @param attrs 属性集
 * @param defStyleAttr 默认样式属性
 */
class AIGuideAnimationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding = AiGuideAnimationViewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Holds whichever of the typing or fade animator was started last, so stopAnimation can cancel
     * the one in progress.
     */
    private var typeAnimator: ValueAnimator? = null
    private var cursorBlinkAnimator: ValueAnimator? = null
    /**
     * Current cursor alpha from 0 to 255, written by the blink animator and copied into each new
     * cursor drawable.
     */
    private var cursorAlpha = 255
    private var running = false
    private var onSequenceComplete: (() -> Unit)? = null
    /**
     * Kept so stopAnimation can remove the pause step if it has been posted but has not yet run.
     */
    private var pauseStep: Runnable? = null

    private val cursorLeftMargin by lazy {  context.resources.getDimensionPixelSize(dimen.r) }

    /**
     * Bounds are set to the intrinsic size because CenterAlignImageSpan reads them for both width
     * and height.
     */
    private val cursorDrawable by lazy {
        context.resources.getDrawable(R.drawable.q, null).apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }
    }

    /**
     * 设置文本和光标
     *
     * @param text 显示的文本
     */
    private fun setTextWithCursor(text: String) {
        // A zero-width space is appended so the cursor span has one character to replace; for "ab"
        // the span covers index 2 to 3, and for an empty text it covers 0 to 1.
        val textWithZeroWidthSpace = text + "\u200B"
        val spannableString = SpannableString(textWithZeroWidthSpace).apply {
            // A mutated copy is made so this frame's alpha does not change the shared drawable; if
            // the drawable has no constant state, the shared one is used instead.
            val drawable = cursorDrawable.constantState?.newDrawable()?.mutate()?.apply {
                alpha = cursorAlpha
                setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            } ?: cursorDrawable
            val imageSpan = CenterAlignImageSpan(drawable)
            setSpan(
                imageSpan,
                text.length,
                (text.length + 1),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        binding.tvGuideText.setText(spannableString)
    }

    /**
     * 淡出动画效果
     *
     * @param end 动画结束后的回调函数
     */
    private fun fadeOut(end: () -> Unit) {
        // Fades the text view from 1 to 0 over 300 ms, then clears the text and restores alpha to
        // 1.
        val fadeAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
            duration = 300
            addUpdateListener { animation ->
                val alpha = animation.animatedValue as Float
                binding.tvGuideText.alpha = alpha
            }
            // On cancel the listener clears the text without calling end, but Android still calls
            // onAnimationEnd after onAnimationCancel, so end runs too; the sequence stops only
            // because animateTextSequence then sees running is false.
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    binding.tvGuideText.setText("")
                    binding.tvGuideText.alpha = 1f
                    stopCursorBlink()
                    end()
                }

                override fun onAnimationCancel(animation: Animator) {
                    binding.tvGuideText.setText("")
                    binding.tvGuideText.alpha = 1f
                    stopCursorBlink()
                }
            })
            start()
        }
        // Stored in typeAnimator so that stopAnimation cancels a fade the same way as a typing
        // animation.
        typeAnimator = fadeAnimator
    }

    /**
     * 按顺序播放文本动画
     *
     * @param texts 文本列表
     * @param index 当前播放的文本索引
     */
    private fun animateTextSequence(texts: List<String>, index: Int) {
        // 检查是否已经停止
        if (!running) {
            L.i(TAG, "Animation stopped, aborting sequence")
            return
        }

        // Past the last index the sequence ends: the blink stops, running is cleared, and the
        // completion callback runs once and is then dropped.
        if (index >= texts.size) {
            // 动画序列完成，停止光标闪烁
            L.i(TAG, "All animations completed")
            stopCursorBlink()
            // 执行完成回调
            running = false
            onSequenceComplete?.invoke()
            onSequenceComplete = null
            return
        }

        // Each text takes its length times 80 ms to type, plus 1500 ms of pause and 300 ms of
        // fade; for "Hi" that is 160 + 1500 + 300 = 1960 ms before the next index starts.
        val currentText = texts[index]
        // 仅拼接日志文本，未输出
        "Animating text $index: $currentText"

        // 播放当前文本的打字机效果
        typeIn(currentText) {
            // 检查是否已经停止
            if (!running) {
                L.i(TAG, "Animation stopped after typeIn")
                return@typeIn
            }

            // 播放完成后停留1.5秒
            pauseStep = Runnable {
                // 检查是否已经停止
                if (!running) {
                    L.i(TAG, "Animation stopped during pause")
                    return@Runnable
                }

                // 然后进行淡出动画
                fadeOut {
                    // 淡出完成后，播放下一个文本
                    animateTextSequence(texts, index + 1)
                }
            }
            // The pause runs on the view's message queue, and the Runnable is kept in pauseStep so
            // that it can be removed.
            postDelayed(pauseStep, 1500)
        }
    }

    /**
     * 打字机效果显示文本
     *
     * @param text 要显示的文本
     * @param onComplete 动画完成后的回调
     */
    private fun typeIn(text: String, onComplete: () -> Unit) {
        // At 80 ms per character, a 5-character text types for 400 ms and an empty text for 0 ms.
        val duration = text.length * 80L
        startCursorBlink()
        setTextWithCursor("")
        // Animates the shown length linearly from 0 to the full length, and each update redraws
        // the prefix of that length with the cursor after it.
        typeAnimator = ValueAnimator.ofInt(0, text.length).apply {
            this.duration = duration
            interpolator = LinearInterpolator()

            addUpdateListener { animation ->
                val length = animation.animatedValue as Int
                val currentText = text.take(length)
                setTextWithCursor(currentText)
            }

            addListener(object : AnimatorListenerAdapter() {
                // After a cancel Android also calls this, so onComplete still runs; the callback
                // passed by animateTextSequence then returns at once because running is already
                // false.
                override fun onAnimationEnd(animation: Animator) {
                    setTextWithCursor(text)
                    onComplete()
                }

                override fun onAnimationCancel(animation: Animator) {
                    // 动画被取消时，显示完整文本
                    binding.tvGuideText.setText(text)
                    stopCursorBlink()
                }
            })

            start()
        }
    }

    /**
     * Stopping here keeps the animators and the posted pause from running after detach; the
     * completion callback is cleared and is not invoked.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // 当View从窗口中分离时，停止所有动画和动画序列
        stopAnimation()
    }

    /**
     * 开始光标闪烁动画
     */
    private fun startCursorBlink() {
        // Any earlier blink animator is cancelled first, so two animators never write cursorAlpha
        // at once.
        stopCursorBlink()
        // Goes from 1 to 0 in 500 ms and back again, without end, so one full blink takes 1
        // second; a value of 0.5 gives alpha 127.
        cursorBlinkAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
            duration = 500
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            addUpdateListener { animation ->
                val fraction = animation.animatedValue as Float
                cursorAlpha = (fraction * 255).toInt()
                cursorDrawable.alpha = cursorAlpha
            }
            start()
        }
    }

    /**
     * 停止光标闪烁动画
     */
    private fun stopCursorBlink() {
        cursorBlinkAnimator?.cancel()
        cursorBlinkAnimator = null
    }

    /**
     * 开始引导动画
     *
     * @param guideTexts 要显示的引导文本列表
     * @param onComplete 动画完成后的回调
     */
    fun startGuideAnimation(guideTexts: List<String>, onComplete: () -> Unit) {
        // A call made while running is ignored, and its onComplete is never invoked.
        if (running) {
            L.w(TAG, "Animation is already running")
            return
        }

        // An empty list completes at once without setting running.
        if (guideTexts.isEmpty()) {
            L.e(TAG, "Guide texts is empty")
            onComplete()
            return
        }

        L.i(TAG, "Starting guide animation with ${guideTexts.size} texts")
        running = true
        onSequenceComplete = onComplete
        animateTextSequence(guideTexts, 0)
    }

    /**
     * 停止动画
     */
    fun stopAnimation() {
        L.i(TAG, "Stopping animation")

        // 先标记为停止，取消动画时回调的 onAnimationEnd 不再推进序列
        running = false

        // 停止打字机动画
        typeAnimator?.cancel()
        typeAnimator = null

        // 停止光标闪烁动画
        stopCursorBlink()

        // 移除已投递的停留任务
        removeCallbacks(pauseStep)
        pauseStep = null

        // 清除完成回调
        onSequenceComplete = null

        // 清除文本和重置状态
        binding.tvGuideText.setText("")
        binding.tvGuideText.alpha = 1f
    }

    /**
     * 中心对齐的ImageSpan，用于光标的绘制
     */
    private inner class CenterAlignImageSpan(drawable: Drawable) : ImageSpan(drawable) {
        override fun draw(
            canvas: Canvas,
            text: CharSequence?,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
        ) {
            val drawable = drawable
            canvas.save()

            // 计算文本行的中心Y坐标
            val fontMetrics = paint.fontMetricsInt
            val textHeight = fontMetrics.descent - fontMetrics.ascent
            // With ascent -40 and descent 10, textHeight is 50 and the center is y - 15; a
            // drawable 20 pixels high is then drawn from y - 25.
            val textVerticalCenter = y + fontMetrics.ascent + textHeight / 2

            // 计算图标的中心Y坐标
            val drawableHeight = drawable.bounds.height()
            val drawableVerticalCenter = textVerticalCenter - drawableHeight / 2

            // 绘制图标（增加左间距）
            canvas.translate(x + cursorLeftMargin, drawableVerticalCenter.toFloat())
            drawable.draw(canvas)
            canvas.restore()
        }

        override fun getSize(
            paint: Paint,
            text: CharSequence?,
            start: Int,
            end: Int,
            fm: Paint.FontMetricsInt?
        ): Int {
            val drawable = drawable
            // The returned width is the bounds' right edge plus cursorLeftMargin, which equals the
            // intrinsic width plus the margin because the bounds start at 0.
            val rect = drawable.bounds

            // 调整字体度量以确保文本和图标基线对齐
            if (fm != null) {
                val fontMetrics = paint.fontMetricsInt
                val textHeight = fontMetrics.descent - fontMetrics.ascent
                val drawableHeight = rect.height()

                // Sets the span's metrics to the drawable's height, centered on the text's middle:
                // with ascent -40, descent 10 and a 20-pixel drawable, ascent becomes -25 and
                // descent -5.
                val centerTop = fontMetrics.ascent + textHeight / 2
                val newTop = centerTop - drawableHeight / 2
                val newBottom = centerTop + drawableHeight / 2

                fm.ascent = newTop
                fm.descent = newBottom
                fm.top = fm.ascent
                fm.bottom = fm.descent
            }

            // 增加图标宽度以包含左间距
            return rect.right + cursorLeftMargin
        }
    }

    companion object {
        private const val TAG = "AI_LOG_AIGuideAnimationView"
    }

    init {
        orientation = VERTICAL
    }
}
