/*
 * Base class for pull-to-refresh header views. It receives SmartPullRefreshLayout callbacks
 * through CustomHeaderController, records the latest state and progress, and forwards each
 * callback to an abstract hook that subclasses implement to update their UI. Subclasses also get a
 * rotation animation helper and report a header translation of 0 unless they override it. Every
 * subclass is measured at exactly the size its parent offers.
 */
package com.calverex.smart.ai.aiassistant.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout

/**
 * 自定义下拉刷新头部视图的基类
 *
 */
abstract class BaseCustomHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), SmartPullRefreshLayout.CustomHeaderController {


    /**
     * 当前状态
     */
    var currentState: SmartPullRefreshLayout.PullState = SmartPullRefreshLayout.PullState.IDLE

    /**
     * 当前进度
     */
    var currentProgress: Float = 0f

    /**
     * 状态改变时调用
     */
    abstract fun onStateChanged(
        state: SmartPullRefreshLayout.PullState,
        oldState: SmartPullRefreshLayout.PullState
    )

    /**
     * 进度改变时调用
     *
     * @param progress 进度
     * @param pullHeight 当前下拉高度（像素）
     * @param triggerHeight 触发刷新的高度（像素）
     */
    abstract fun updateProgressView(
        progress: Float,
        pullHeight: Int,
        triggerHeight: Int
    )

    /**
     * 刷新结束时调用
     */
    abstract fun onRefreshResult(success: Boolean)

    override fun onPullStateChanged(
        state: SmartPullRefreshLayout.PullState,
        oldState: SmartPullRefreshLayout.PullState
    ) {
        // Stored before the hook is called, so code inside onStateChanged that reads currentState
        // already sees the new state.
        currentState = state
        onStateChanged(state, oldState)
    }

    override fun onPullProgress(progress: Float, pullHeight: Int, triggerHeight: Int) {
        currentProgress = progress
        updateProgressView(progress, pullHeight, triggerHeight)
    }

    override fun onRefreshFinished(success: Boolean) {
        onRefreshResult(success)
    }

    override fun getHeaderViewTranslationY(): Int {
        return 0
    }

    /**
     * 动画更新旋转角度
     */
    fun animateRotation(view: View, rotation: Float, duration: Long = 200) {
        // The rotation is an absolute angle in degrees, not an amount added to the current angle.
        view.animate()
            .rotation(rotation)
            .setDuration(duration)
            .setInterpolator(DecelerateInterpolator())
            .start()
    }

    /**
     * AT_MOST and UNSPECIFIED specs are both treated as EXACTLY. With UNSPECIFIED the size is
     * often 0, so the header can measure as 0 pixels in that direction.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)

        // 设置为固定尺寸
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )

        // 强制设置我们的尺寸
        setMeasuredDimension(width, height)
    }
}
