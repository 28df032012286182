/*
 * Hosts a floating assistant entry with three presentations: a bar pinned to the bottom, a
 * draggable round button, and a small three-dot handle that the button collapses into when dragged
 * mostly past a side edge. A lazily built ViewDragHelper can capture only the visible round
 * button; onInterceptTouchEvent decides whether the helper takes a gesture, and onTouchEvent then
 * feeds it the events. On release the button either settles to the nearer side, with computeScroll
 * writing the final spot into its layout params, or shrinks away so the dot fades in at the exit
 * height kept in topOffset. Tapping the dot fades it out and regrows the button at that height on
 * the remembered side. Press and release are reported to a listener as alternating pairs, and
 * bar-related interface calls are forwarded to barView.
 */
package com.calverex.smart.ai.aiassistant.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.customview.widget.ViewDragHelper
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.ui.InterceptFrameLayout
import com.calverex.smart.ai.assistant.data.AIBarShowStyle
import com.calverex.smart.ai.assistant.view.AIBarClickListener
import com.calverex.smart.ai.assistant.view.AIBarParams
import com.calverex.smart.ai.assistant.view.AICircleBarTouchListener
import com.calverex.smart.ai.assistant.view.IAIBarViewGroup
import com.calverex.smart.android.common.utils.L

class InnerFloatAIBarLayout @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : InterceptFrameLayout(context, attr, defStyleAttr), IAIBarViewGroup {

    /**
     * Starts hidden; addShowCallback and addHideCallback show and hide it.
     */
    val barView: InnerFloatAIBarView
    /**
     * Visible from construction; a tap calls barView.jumpToChatPage with the string "text".
     */
    val circleView: ImageView
    val dotView: ImageView
    /**
     * Side the button last collapsed on; recoverCirclePosition reads it to put the button back on
     * that side.
     */
    var isLeft = false

    /**
     * Guards notifyTouchDown and notifyTouchUp so the listener gets DOWN and UP strictly
     * alternating, even though UP and CANCEL are handled in both touch paths.
     */
    private var isPressed = false
    private var circleBarTouchListener: AICircleBarTouchListener? = null

    val scaleDuration = 300L // 圆形与三点显示动画时长
    val fadeDuration = 200L // 视图b、c 切换时，隐藏或显示动画时长
    /**
     * In onViewPositionChanged alpha is 1 minus overhang divided by this, floored at 0.4: 24 px
     * past an edge gives 0.7, and 48 px or more gives 0.4.
     */
    val fadeDistance = 80f // 视图b 滑出边缘后透明度降到最低所需的距离，单位px

    /**
     * Created on first access, after the constructor has added the children it tracks.
     */
    private val dragHelper: ViewDragHelper by lazy { buildDragHelper() }

    /**
     * Top position in px of the dot, set when the button exits; recoverCirclePosition uses it to
     * restore the button at the same height.
     */
    private var topOffset = 0

    init {
        // The drag clamps allow the button to go past the layout's bounds, so clipping is turned
        // off to keep the overhanging part drawn while it fades.
        clipChildren = false
        clipToPadding = false

        //  初始化 AI 条
        barView = createBarView()
        barView.visibility = GONE
        addView(barView)

        circleView = createCircleView()
        circleView.visibility = VISIBLE
        circleView.setOnClickListener {
            barView.jumpToChatPage(context, "text")
        }
        addView(circleView)

        dotView = createDotView()
        dotView.setOnClickListener{
            fadeOutDotView()
        }
        // Added last, so the dot draws above the bar and the button.
        addView(dotView)
    }

    /**
     * 创建 AI 条
     * */
    private fun createBarView(): InnerFloatAIBarView {
        val aiBarView = InnerFloatAIBarView(context)
        val barHeight = context.resources.getDimensionPixelSize(com.calverex.dimencompat.R.dimen.N)
        val barLp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            barHeight
        )
        // Full width at a fixed height, anchored to the bottom centre and lifted by a bottom
        // margin.
        barLp.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        barLp.bottomMargin = context.resources.getDimensionPixelSize(com.calverex.dimencompat.R.dimen.Y)
        aiBarView.layoutParams = barLp
        aiBarView.id = R.id.q0
        return aiBarView
    }

    /**
     * 设置圆形 B 的位置
     */
    private fun placeCircleView(left: Int, top: Int) {
        // Switches to top-start anchoring so the margins are the absolute coordinates where the
        // drag left the button; settleCapturedViewAt only offsets the view, and the next layout
        // pass would otherwise put it back at its old gravity position. Returns silently if the
        // params are not FrameLayout params.
        val lp = circleView.layoutParams as? FrameLayout.LayoutParams ?: return
        lp.gravity = Gravity.TOP or Gravity.START
        lp.leftMargin = left
        lp.topMargin = top
        lp.rightMargin = 0
        lp.bottomMargin = 0
        circleView.layoutParams = lp
    }

    /**
     * 从三点态C恢复为圆形B时，按贴边方向重置B的位置，切换B的FrameLayout的gravity
     */
    private fun recoverCirclePosition(){
        val tMargin = 0
        val bMargin = 0
        val horizonMargin = context.resources.getDimensionPixelSize(com.calverex.dimencompat.R.dimen.p)
        val lSideMargin = 0
        val rSideMargin = 0
        // Falls back to the dimension resource, and for height to the width, while the button has
        // not been measured.
        val ww = circleView.measuredWidth.takeIf { it > 0} ?: context.resources.getDimensionPixelSize(com.calverex.dimencompat.R.dimen.N)
        val hh = circleView.measuredHeight.takeIf { it > 0} ?: ww
        val lp = circleView.layoutParams as? FrameLayout.LayoutParams ?: return
        // With bottom-end anchoring the margins count from the right and bottom edges. On the left
        // side rightMargin is width minus horizonMargin minus ww, which puts the left edge
        // horizonMargin from the left border; on the right side the right edge sits horizonMargin
        // from the right border.
        lp.gravity = Gravity.BOTTOM or Gravity.END
        if (isLeft) {
            lp.leftMargin = lSideMargin
            lp.rightMargin = this.width - horizonMargin - ww
        } else {
            lp.leftMargin = lSideMargin
            lp.rightMargin = rSideMargin + horizonMargin
        }
        lp.topMargin = tMargin
        // Puts the button's top at topOffset: with height 2000, hh 150 and topOffset 600,
        // bottomMargin is 1250 and the top lands at 2000 - 1250 - 150 = 600.
        lp.bottomMargin = this.height - bMargin - hh - topOffset
        circleView.layoutParams = lp
    }

    private fun createCircleView(): ImageView {
        val view = ImageView(context)
        val sideLength = context.resources.getDimensionPixelSize(com.calverex.dimencompat.R.dimen.N)
        // Square button, first placed at the bottom-end corner by its margins; created GONE, and
        // init makes it visible.
        val lp = FrameLayout.LayoutParams(sideLength, sideLength).apply {
            gravity = Gravity.BOTTOM or Gravity.END
            bottomMargin = context.resources.getDimensionPixelSize(com.calverex.dimencompat.R.dimen.j)
            rightMargin = context.resources.getDimensionPixelSize(com.calverex.dimencompat.R.dimen.p)
        }
        val padding = context.resources.getDimensionPixelSize(com.calverex.dimencompat.R.dimen.h)
        view.setPadding(padding, padding, padding, padding)
        view.background = ContextCompat.getDrawable(view.context, R.drawable.n)
        view.scaleType = ImageView.ScaleType.FIT_CENTER
        view.setImageDrawable(ContextCompat.getDrawable(view.context, R.drawable.Z))
        view.layoutParams = lp
        view.visibility = GONE
        view.id = R.id.V
        return view
    }

    /**
     * 创建三点视图
     * */
    private fun createDotView(): ImageView {
        val view = ImageView(context)
        val dotWidth = context.resources.getDimensionPixelSize(com.calverex.dimencompat.R.dimen.s)
        val dotHeight = context.resources.getDimensionPixelSize(com.calverex.dimencompat.R.dimen.d)
        val lp = FrameLayout.LayoutParams(dotWidth, dotHeight)
        view.layoutParams = lp
        view.setImageDrawable(ContextCompat.getDrawable(view.context, R.drawable.a0))
        view.visibility = GONE // 默认隐藏
        view.id = R.id.f0
        return view
    }

    /**
     * 隐藏bar点后，再显示圆形
     */
    private fun fadeOutDotView() {
        dotView.animate()
            .alpha(0f)
            .setDuration(fadeDuration)
            .withEndAction {
                // The button is only shown once the dot's fade has finished, so the two never
                // animate at the same time.
                showCircleView()
            }
            .start()
    }

    /**
     * 显示圆形视图B
     */
    private fun showCircleView() {
        dotView.visibility = GONE
        dotView.alpha = 1f
        dotView.layout(0,0,0,0)
        // Repositioned before it becomes visible, so it appears at the restored spot rather than
        // at its last dragged position.
        recoverCirclePosition()
        circleView.scaleX = 0f
        circleView.scaleY = 0f
        circleView.alpha = 0f
        circleView.visibility = VISIBLE
        circleView.animate()
            .scaleX(1f)
            .scaleY(1f)
            .alpha(1f)
            .setDuration(scaleDuration)
            .setInterpolator(OvershootInterpolator(1.5f))
            .start()
    }

    /**
     * 显示dot符，需要基于左和右来展示，左：Gravity.START | Gravity.TOP,右：Gravity.END | Gravity.TOP
     */
    private fun showDotView(isLeft: Boolean) {
        circleView.visibility = GONE
        // Scale and alpha go back to 1 after the shrink in switchToViewC, so a later show starts
        // from normal values.
        circleView.scaleX = 1f
        circleView.scaleY = 1f
        circleView.alpha = 1f
        val lp = dotView.layoutParams as FrameLayout.LayoutParams
        // The dot hugs the edge the button left from, at the height saved in topOffset.
        lp.gravity = if (isLeft) Gravity.START or Gravity.TOP else Gravity.END or Gravity.TOP
        lp.topMargin = topOffset
        dotView.layoutParams = lp
        if (isLeft) {
            // Rotated half a turn on the left edge so the same image faces the other way.
            dotView.rotation = 180f
        } else {
            dotView.rotation = 0f
        }

        dotView.alpha = 0f
        dotView.visibility = VISIBLE
        dotView.animate()
            .alpha(1f)
            .setDuration(scaleDuration)
            .start()
    }

    /**
     * 视图B 的圆球缩小隐藏后切换到三点状态
     */
    private fun switchToViewC(isLeft: Boolean, exitTop: Int) {
        this@InnerFloatAIBarLayout.isLeft = isLeft
        // Keeps the whole dot inside the layout: with height 2000, dot height 60 and exitTop 1980,
        // topOffset becomes 1940.
        topOffset = exitTop.coerceIn(0, this@InnerFloatAIBarLayout.height - dotView.measuredHeight)

        // Shrinks over fadeDuration, and only then shows the dot.
        circleView.animate()
            .scaleX(0f)
            .scaleY(0f)
            .alpha(0f)
            .setDuration(fadeDuration)
            .withEndAction {
                showDotView(isLeft)
            }
            .start()
    }

    private fun isCircleVisible(): Boolean = circleView.visibility == VISIBLE

    /**
     * Compares against the child's frame in this layout's coordinates, the same space as ev.x and
     * ev.y in onInterceptTouchEvent; a hidden view never matches.
     */
    private fun isPointInside(target: View, x: Float, y: Float): Boolean {
        if (target.visibility != VISIBLE) return false
        val left = target.left
        val top = target.top
        val right = target.right
        val bottom = target.bottom
        return x >= left && x < right && y >= top && y < bottom
    }

    override fun addShowCallback(block: (() -> Unit)?) {
        barView.show(block)
    }

    override fun addHideCallback(block: (() -> Unit)?) {
        barView.hide(block)
    }

    private fun buildDragHelper(): ViewDragHelper {
        return ViewDragHelper.create(this, 1.0f, object : ViewDragHelper.Callback() {
            override fun tryCaptureView(child: View, pointerId: Int): Boolean {
                // Only the visible round button can be dragged; the bar and the dot never are.
                val shouldCapture = child === circleView && isCircleVisible()
                // 允许拖动的子视图
                return shouldCapture
            }

            override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
                val viewWidth = releasedChild.width
                val currentLeft = releasedChild.left
                val parentWidth = this@InnerFloatAIBarLayout.width
                // More than half the button is outside when its right edge is under half a width
                // from the left border, or its left edge is under half a width from the right
                // border. With width 150 and parentWidth 1080, left -80 gives 70 < 75 and
                // collapses to the left; left 1010 exceeds 1005 and collapses to the right.
                val threshold = viewWidth / 2

                /**  判断圆球是否有超过半径的部分滑出左右边界，若有则切换为三点状态。
                 * 否则吸附到最近的一侧
                 */
                val isRevealedAtLeft = (currentLeft + viewWidth) < threshold
                val isRevealedAtRight = currentLeft > (parentWidth - threshold)
                val isMostlyRevealed = isRevealedAtLeft || isRevealedAtRight
                if (isMostlyRevealed) {
                    // Kept so the whole button height lies within the layout.
                    val exitTop = releasedChild.top.coerceIn(
                        0,
                        this@InnerFloatAIBarLayout.height - releasedChild.height
                    )
                    switchToViewC(isRevealedAtLeft, exitTop)
                    return
                }

                // 吸附到左侧或右侧
                val newLeft = if (currentLeft + viewWidth / 2 < parentWidth / 2) {
                    // Snaps by the button's centre against the parent's middle: with parentWidth
                    // 1080 and width 150, left 400 gives centre 475 < 540 and snaps to 0;
                    // otherwise it snaps to 930.
                    0
                } else {
                    parentWidth - viewWidth
                }
                val newTop = releasedChild.top.coerceIn(
                    0,
                    this@InnerFloatAIBarLayout.height - releasedChild.height
                )

                // Undoes any fade applied in onViewPositionChanged while it overhung an edge.
                releasedChild.alpha = 1f
                // Saved so computeScroll can turn them into layout margins once the settle
                // animation ends.
                pendingLeft = newLeft
                pendingTop = newTop
                dragHelper.settleCapturedViewAt(newLeft, newTop)
                // Triggers a redraw, which runs computeScroll and drives the settle animation.
                invalidate()
            }

            // Unclamped so the button can be dragged past the edges, which the collapse check in
            // onViewReleased needs.
            override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
                // 水平方向不限制拖动范围
                return left
            }

            override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
                // 垂直方向不限制拖动范围
                return top
            }

            // Non-zero drag ranges let the helper capture the clickable button once a move passes
            // touch slop.
            override fun getViewHorizontalDragRange(child: View): Int {
                return child.width
            }

            override fun getViewVerticalDragRange(child: View): Int {
                return child.height
            }

            override fun onViewPositionChanged(
                changedView: View,
                left: Int,
                top: Int,
                dx: Int,
                dy: Int
            ) {
                if (changedView !== circleView) return

                // 计算圆球超出父布局右边缘或左边缘的像素数，超出越多越透明

                val parentWidth = this@InnerFloatAIBarLayout.width

                // visibleAtLeft is the overhang past the right edge and visibleAtRight the
                // overhang past the left edge; the larger of the two drives the fade.
                val visibleAtLeft =
                    maxOf(0, changedView.width + left - parentWidth)
                val visibleAtRight = maxOf(0, -left)
                val exitVisiblePx = maxOf(visibleAtLeft, visibleAtRight).toFloat()

                changedView.alpha = if (exitVisiblePx > 0f) {
                    (1f - (exitVisiblePx / fadeDistance)).coerceIn(0.4f, 1f)
                } else {
                    1f
                }
            }
        })
    }

    /**
     * Result of the last intercept decision; onTouchEvent passes events to the helper only while
     * it is true.
     */
    private var shouldDragHelperWork = false

    /**
     * Both are set only by onViewReleased and cleared once committed, so a non-null pair means a
     * finished settle still has to be written into layout params.
     */
    private var pendingLeft: Int? = null
    private var pendingTop: Int? = null

    override fun computeScroll() {
        // 处理拖拽释放后的吸附动画
        if (dragHelper.continueSettling(true)) {
            // 动画未结束，继续刷新
            postInvalidateOnAnimation()
        } else {
            // 动画已结束，且 pendingLeft/Top 有值，说明是"位移动画"阶段的收尾工作
            val left = pendingLeft
            val top = pendingTop
            if (left != null && top != null) {
                pendingLeft = null
                pendingTop = null
                placeCircleView(left, top)
            }
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // The superclass result is ignored; whether to intercept depends only on the drag helper.
        super.onInterceptTouchEvent(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A press is reported only when the down lands on the visible button.
                if (isCircleVisible() && isPointInside(circleView, ev.x, ev.y)) {
                    notifyTouchDown()
                }
            }

            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                notifyTouchUp()
            }
        }

        shouldDragHelperWork = if (isCircleVisible()) {
            // The helper sees every event here, DOWN included, so it can track the gesture, and
            // returns true once it has captured a drag.
            val ret = dragHelper.shouldInterceptTouchEvent(ev)
            L.i(TAG, "onInterceptTouchEvent(${ev.action}), dragHelper dealing. ret: $ret")
            ret
        } else {
            // With the button hidden, touches go straight to the bar and the dot.
            false
        }

        return shouldDragHelperWork
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (shouldDragHelperWork) {
            L.i(TAG, "onTouchEvent(${event.action}), dragHelper dealing.")
            // While dragging, the helper handles every event, and returning true keeps the rest of
            // the gesture coming here.
            dragHelper.processTouchEvent(event)
            if (event.actionMasked == MotionEvent.ACTION_UP) {
                notifyTouchUp()
            } else if (event.actionMasked == MotionEvent.ACTION_CANCEL) {
                notifyTouchUp()
            }
            return true
        }

        when (event.actionMasked) {
            MotionEvent.ACTION_UP -> {
                notifyTouchUp()
            }

            MotionEvent.ACTION_CANCEL -> {
                notifyTouchUp()
            }
        }
        return super.onTouchEvent(event)
    }

    private fun notifyTouchDown() {
        // Ignores repeated downs until a matching up has been reported.
        if (isPressed) {
            return
        }
        isPressed = true
        circleBarTouchListener?.onTouchAction(MotionEvent.ACTION_DOWN)
    }

    private fun notifyTouchUp() {
        // Ignores an up with no pending down, so the UP and CANCEL handling in both touch paths
        // reports it only once.
        if (!isPressed) {
            return
        }
        isPressed = false
        circleBarTouchListener?.onTouchAction(MotionEvent.ACTION_UP)
    }

    // 一些IAIBarViewGroup的接口实现
    override fun setAICircleBarTouchListener(l: AICircleBarTouchListener?) {
        circleBarTouchListener = l
    }

    override fun setAIBarParams(routeParams: Map<String, String>) {
        barView.setAIBarParams(routeParams)
    }

    override fun setAIBarParams(params: AIBarParams) {
        // Converted to a route map, then handled the same way as the map overload.
        barView.setAIBarParams(params.toRouteParams())
    }

    override fun getAIBarShowStyle(): AIBarShowStyle {
        return barView.getAIBarShowStyle()
    }

    override fun setAIBarInputThemeMode(isDark: Boolean) {
        barView.setAIBarInputThemeMode(isDark)
    }

    override fun setAIBarClickListener(listener: AIBarClickListener?) {
        barView.setAIBarClickListener(listener)
    }

    override fun setAIBarBackgroundColor(color: String?) {
        barView.setAIBarBackgroundColor(color)
    }

    companion object {
        /**
         * Tag for the L.i logs in the touch handlers.
         */
        private const val TAG = "InnerFloatAIBarLayout"
    }
}
