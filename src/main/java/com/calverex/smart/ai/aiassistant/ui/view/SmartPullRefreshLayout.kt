/*
 * Implements pull-to-refresh over a content view. Once the content cannot scroll further up, a
 * downward drag past touch slop is intercepted, and content and header move down by half the
 * finger travel. The pull height selects PULLING or RELEASE_READY, and lifting the finger in
 * RELEASE_READY holds the content at triggerHeight, enters REFRESHING and invokes the listener.
 * The header, which must implement CustomHeaderController, hears every state change and pull move;
 * finishRefresh must be called to leave REFRESHING, and no new pull starts before that.
 */
package com.calverex.smart.ai.aiassistant.ui.view

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

fun dpToPixels(dp: Int): Int {
    return dpToPx(dp)
}

/**
 * Converts with the system display metrics and truncates: at density 2.75, 64dp gives 176 px.
 */
fun dpToPx(dp: Int): Int {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp.toFloat(),
        Resources.getSystem().displayMetrics
    ).toInt()
}

/**
 * A pull-to-refresh frame: its content view is pulled down past the trigger height and let go to
 * refresh, and a header view that is a CustomHeaderController follows the pull above it.
 */
class SmartPullRefreshLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    enum class PullState { IDLE, PULLING, RELEASE_READY, REFRESHING }

    interface CustomHeaderController {
        fun onPullStateChanged(state: PullState, oldState: PullState)

        fun onPullProgress(progress: Float, pullHeight: Int, triggerHeight: Int)

        fun onRefreshFinished(success: Boolean)

        fun getHeaderViewTranslationY(): Int
    }

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var header: View? = null
    private var content: View? = null
    private var downY = 0f
    private var dragging = false
    private var pullHeight = 0
    private var onRefresh: (() -> Unit)? = null

    /**
     * Also used as the header's height, but read only when setHeaderView adds the header.
     */
    var triggerHeight: Int = dpToPx(64)

    var state: PullState = PullState.IDLE
        private set

    fun setHeaderView(view: View) {
        require(view is CustomHeaderController)
        header?.let { removeView(it) }
        header = view
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, triggerHeight))
        // Places a new header at the current pull position at once, so a header swapped mid-pull
        // is not left at its initial offset.
        movePull(pullHeight)
    }

    fun setContentView(view: View) {
        content?.let { removeView(it) }
        content = view
        // Index 0 draws the content beneath the header.
        addView(view, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setOnRefreshListener(listener: () -> Unit) {
        onRefresh = listener
    }

    /** Ends a refresh: the header hears the result, then the content goes back up. */
    fun finishRefresh(success: Boolean) {
        // Ignored unless refreshing, so a second or stray call does nothing.
        if (state != PullState.REFRESHING) return
        controller()?.onRefreshFinished(success)
        movePull(0)
        changeState(PullState.IDLE)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dy = ev.y - downY
                // Taken only when not refreshing, the finger moved down more than the slop and the
                // content is at its top; a null content counts as at top. Resetting downY makes
                // the pull start from zero here rather than jumping by the slop.
                if (state != PullState.REFRESHING && dy > touchSlop && content?.canScrollVertically(-1) != true) {
                    dragging = true
                    downY = ev.y
                }
            }
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = event.y
                // Claiming the down lets later moves reach this view when no child took the touch.
                return state != PullState.REFRESHING
            }
            MotionEvent.ACTION_MOVE -> {
                if (state == PullState.REFRESHING) return false
                val dy = event.y - downY
                if (!dragging && abs(dy) > touchSlop) dragging = true
                if (dragging) {
                    // Upward travel is clamped to 0 and downward travel halved: with triggerHeight
                    // 176, a 300 px drag gives 150 (PULLING) and a 360 px drag gives 180
                    // (RELEASE_READY).
                    movePull((dy.coerceAtLeast(0f) * DRAG_RATE).toInt())
                    changeState(
                        when {
                            pullHeight >= triggerHeight -> PullState.RELEASE_READY
                            pullHeight > 0 -> PullState.PULLING
                            else -> PullState.IDLE
                        }
                    )
                }
                return true
            }
            // A cancel counts like a lift, so a cancelled gesture in RELEASE_READY still starts a
            // refresh; positions jump without animation.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                if (state == PullState.RELEASE_READY) {
                    movePull(triggerHeight)
                    changeState(PullState.REFRESHING)
                    onRefresh?.invoke()
                } else if (state != PullState.REFRESHING) {
                    movePull(0)
                    changeState(PullState.IDLE)
                }
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    private fun controller(): CustomHeaderController? = header as? CustomHeaderController

    private fun movePull(height: Int) {
        pullHeight = height
        content?.translationY = height.toFloat()
        header?.let {
            // Keeps the header's bottom on the content's top, shifted by the controller's offset:
            // with triggerHeight 176, pull 88 and offset 0, the header sits at -88.
            it.translationY = (height - triggerHeight).toFloat() + (controller()?.getHeaderViewTranslationY() ?: 0)
        }
        controller()?.onPullProgress((height.toFloat() / triggerHeight).coerceIn(0f, 1f), height, triggerHeight)
    }

    private fun changeState(newState: PullState) {
        // Repeats are dropped, so the header hears each state only once per change.
        if (newState == state) return
        val old = state
        state = newState
        controller()?.onPullStateChanged(newState, old)
    }

    private companion object {
        const val DRAG_RATE = 0.5f
    }
}
