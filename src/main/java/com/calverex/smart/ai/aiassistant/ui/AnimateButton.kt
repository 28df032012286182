/*
 * Provides a button that, while its animator runs, hides its text and sweeps a translucent radial
 * gradient from left to right inside a rounded-corner clip. `onSizeChanged` prepares the shared
 * geometry (`rect`, `clipPath` and an initial `gradient`). `onDraw` clips to that path and, only
 * while `running` is true, paints a freshly built gradient at the current center. The animator's
 * listener flips `running`, hides or restores the text colour, and notifies the optional end
 * listener. `onMeasure` overrides the measured height with a 40dp default that yields to the
 * parent's constraints.
 */
package com.calverex.smart.ai.aiassistant.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatButton
import kotlin.math.max
import kotlin.math.min

class AnimateButton(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs) {

    /**
     * 动画结束监听器接口。
     *
     * 当动画结束时，会调用 [onAnimationEnd] 方法。
     */
    interface AnimationEndListener {
        /**
         * 动画结束时调用的方法。
         *
         * 用于实现自定义的动画结束处理逻辑。
         */
        fun onAnimationEnd()
    }

    /**
     * Invoked last in the animator's end callback, after the text colour has already been restored
     * and a redraw requested.
     */
    private var animationEndListener: AnimationEndListener? = null

    // 动画和样式设置
    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 1000 // 动画持续时间（毫秒）
        interpolator = LinearInterpolator() // 匀速插值器
        repeatCount = ValueAnimator.INFINITE // 无限循环动画
        // Every frame is forwarded to `onAnimationUpdate`, which only moves the gradient once
        // `onAnimationStart` has set `running`.
        addUpdateListener { onAnimationUpdate(it) }
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                running = true
                setTextColor(Color.TRANSPARENT) // 动画开始时，按钮文字颜色透明
            }

            override fun onAnimationRepeat(animation: Animator) {
                setTextColor(Color.TRANSPARENT) // 动画重复时，确保按钮文字颜色透明
            }

            // `ValueAnimator` also calls this after `cancel()`, so a cancelled animation restores
            // the text and fires the listener too. With `INFINITE` repeats, this is the only way
            // the callback is reached.
            override fun onAnimationEnd(animation: Animator) {
                running = false
                // Dropping the shader ensures the paint holds no frame gradient once the overlay
                // stops being drawn.
                paint.shader = null
                setTextColor(originalTextColor) // 动画结束时，恢复按钮原始文字颜色
                invalidate()
                animationEndListener?.onAnimationEnd() // 调用动画结束的回调
            }
        })
    }

    /**
     * 是否正在运行动画。
     */
    private var running: Boolean = false

    /**
     * 按钮的圆角半径，默认值为20dp转换为像素。
     */
    private val borderRadius: Float by lazy { 20 * resources.displayMetrics.density }

    /**
     * 动画效果的起始颜色，值为 [0xFF3A7CD6]。
     */
    private val startColor: Int = 0xFF3A7CD6.toInt()

    /**
     * 动画效果的结束颜色，值为 [0x3A7CD6]。
     */
    private val endColor: Int = 0x3A7CD6

    /**
     * 用于绘制渐变效果的画笔。
     *
     * 画笔的透明度设置为 76，表示较低透明度的渐变效果。
     */
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // Paint alpha scales the shader's colours, so 76 of 255 keeps the overlay at roughly 30%
        // opacity.
        alpha = 76
    }

    /**
     * 渐变中心点的X坐标比例（相对于视图宽度的百分比）。
     *
     * 默认值为 0f，动画运行时在 -0.5f 到 1.5f 之间变化。
     */
    private var gradientCenterX: Float = 0f

    /**
     * 渐变中心点的Y坐标比例（相对于视图高度的百分比）。
     *
     * 默认值为 0.5f，即渐变中心点的Y坐标在视图高度的中间50%。
     */
    private val gradientCenterY: Float = 0.5f

    /**
     * 渐变半径，定义了渐变效果的半径。
     *
     * 默认值为 0f。
     */
    private var gradientRadius: Float = 0f

    /**
     * RadialGradient 对象，用于绘制渐变效果。
     *
     * 渐变效果基于起始颜色和结束颜色，并根据按钮的尺寸进行调整。
     */
    private var gradient: RadialGradient? = null

    /**
     * 按钮原始的文字颜色，在构造函数中进行初始化。
     */
    private var originalTextColor: Int = currentTextColor

    /**
     * Kotlin runs initializers in declaration order, so this executes before `clipPath` and `rect`
     * are assigned. Code added to `init()` must not touch them.
     */
    init {
        init()
    }

    /**
     * 处理动画更新事件的方法。
     *
     * 该方法在动画每次更新时被调用，根据动画的当前进度更新渐变效果的中心点位置。
     *
     * @param animation 动画对象，包含动画的当前进度数据。
     */
    private fun onAnimationUpdate(animation: ValueAnimator) {
        if (running) {
            val value = animation.animatedValue as Float
            // Maps progress 0..1 onto -0.5..1.5 of the width. For example, 0 gives -0.5 (center
            // left of the view), 0.5 gives 0.5 (middle) and 1 gives 1.5 (past the right edge).
            gradientCenterX = value * 2f + -0.5f
            invalidate()
        }
    }

    /**
     * 初始化方法，用于设置按钮的基本配置。
     *
     * 该方法设置了软件图层类型，并记录按钮的原始文字颜色。
     */
    private fun init() {
        // Drawing happens in a software layer the size of the view, so `clipPath` and the shader
        // overlay are rendered there.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        originalTextColor = currentTextColor
    }

    /**
     * 裁剪路径，用于控制按钮的显示区域。
     */
    private val clipPath = Path()

    /**
     * RectF 对象，用于定义按钮的绘制区域。
     *
     * 它表示按钮的边界矩形。
     */
    private val rect = RectF()

    /**
     * 在分离窗口时执行的操作。
     *
     * 此方法重写了基类的 `onDetachedFromWindow` 方法，以确保在视图从窗口分离时，动画被及时停止。
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling triggers the end callback, so detaching also restores the text colour and
        // notifies the listener.
        animator.cancel()
    }

    /**
     * 绘制动画效果的画布。
     *
     * 此方法实现了自定义的绘制逻辑，用于绘制动画效果。它使用裁剪路径来限制绘制区域，
     * 并在动画运行时绘制渐变效果。
     *
     * @param canvas 要绘制的画布。
     */
    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        // Save and restore keep the rounded clip from leaking past this draw pass.
        canvas.save()

        canvas.clipPath(clipPath)

        super.onDraw(canvas)

        if (running) {
            // The stored gradient only signals that a size is known; a new one is built each frame
            // at the moving center. For example, at 300x40px the radius is 1.15 × max(171, 22.8) ≈
            // 196.65, and at progress 0 the center sits at x = -150.
            if (null != gradient) {
                val x = width * gradientCenterX
                val y = height * gradientCenterY
                val radius = 1.15f * max(width * 0.57f, height * 0.57f)
                // The end colour has the same RGB as the start but zero alpha, so the gradient
                // fades to transparent toward its radius.
                val colors = intArrayOf(startColor, endColor)
                val positions = floatArrayOf(0f, 1.0f)
                val frameGradient = RadialGradient(x, y, radius, colors, positions, Shader.TileMode.CLAMP)
                paint.shader = frameGradient
                // Drawn after `super.onDraw`, so the overlay sits on top of the button's
                // background and its (transparent) text.
                canvas.drawRoundRect(rect, borderRadius, borderRadius, paint)
            }
        }
        canvas.restore()
    }

    /**
     * 重写 `onMeasure` 方法，动态设置按钮的高度。
     *
     * 该方法根据屏幕密度将默认高度设置为 40dp，并根据测量模式进行调整。
     *
     * @param widthMeasureSpec 水平方向的测量规格，包括大小和模式。
     * @param heightMeasureSpec 垂直方向的测量规格，包括大小和模式。
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // 根据屏幕密度动态设置高度
        val dpi = resources.displayMetrics.density
        // Scaled to pixels; at density 3 this gives 120px.
        var minimumHeight = (40 * dpi).toInt()

        // 检查测量规格并调整高度
        val desiredMinimumHeight = View.MeasureSpec.getSize(heightMeasureSpec)
        val heightMeasureMode = View.MeasureSpec.getMode(heightMeasureSpec)

        // AT_MOST caps the default at the limit, EXACTLY takes the given size, and UNSPECIFIED
        // keeps 40dp. The height measured by `super` is always discarded. For example, AT_MOST 100
        // at density 3 gives min(120, 100) = 100.
        if (heightMeasureMode == View.MeasureSpec.AT_MOST) {
            minimumHeight = min(minimumHeight, desiredMinimumHeight)
        } else if (heightMeasureMode == View.MeasureSpec.EXACTLY) {
            minimumHeight = desiredMinimumHeight
        }

        // 使用更新后的高度设置测量的维度
        setMeasuredDimension(measuredWidth, minimumHeight)
    }

    /**
     * 处理视图大小变化事件的方法。
     *
     * 当视图的尺寸发生变化时被调用。该方法根据新的尺寸更新按钮的绘制区域、
     * 渐变效果参数，并重置裁剪路径。
     *
     * @param w 视图新的宽度。
     * @param h 视图新的高度。
     * @param oldw 视图旧的宽度。
     * @param oldh 视图旧的高度。
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val width = w.toFloat()
        val height = h.toFloat()

        rect.set(0f, 0f, width, height)

        // Without the reset, each resize would add another rounded rect to the path.
        clipPath.reset()
        clipPath.addRoundRect(rect, borderRadius, borderRadius, Path.Direction.CW)

        // The radius is about 0.6555 of the longer side, the same formula `onDraw` uses per frame.
        val r = max(width * 0.57f, 0.57f * height) * 1.15f
        gradientRadius = r

        // Placed at -0.5 of the width, which matches the animation's starting position at progress
        // 0.
        val x = width * -0.5f
        val y = height * gradientCenterY
        val stops = floatArrayOf(0f, 1.0f)
        val colors = intArrayOf(startColor, endColor)
        gradient = RadialGradient(x, y, r, colors, stops, Shader.TileMode.CLAMP)
    }

    /**
     * 设置动画结束监听器。
     *
     * @param listener 动画结束时回调的监听器，可为 null。
     */
    fun setAnimationEndListener(listener: AnimationEndListener?) {
        animationEndListener = listener
    }

    /**
     * 设置动画是否应该循环播放。
     *
     * @param shouldLoop 如果为 true，动画将无限循环播放；如果为 false，则仅播放一次。
     */
    fun setShouldLoop(shouldLoop: Boolean) {
        // A count of 0 plays once and then reaches the end callback by itself. `INFINITE` ends
        // only through cancel.
        animator.repeatCount = if (shouldLoop) ValueAnimator.INFINITE else 0
    }
}
