/*
 * Animates a RecyclerView's queued items in adapter-position order, and strictOrder chooses
 * between playing them one after another or all together with their own delays.
 * runPendingAnimations copies the pending map and sorts its holders under lock, clears the queue,
 * and passes both to the sequential or staggered builder. That builder records each animator in
 * runningAnimations before starting one combined AnimatorSet.
 */
package com.calverex.smart.ai.aiassistant.v2

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import androidx.recyclerview.widget.RecyclerView

/**
 * 确保添加的消息按顺序依次展示动画的RecyclerView ItemAnimator
 * 集成FlyInItemAnimator的动画效果，同时添加顺序控制
 */
class SequentialFlyInItemAnimator @JvmOverloads constructor(
    offsetDistance: Int = 30,
    animDuration: Long = 250,
    animDelay: Long = 30,
    startAlpha: Float = 0f,
    endAlpha: Float = 1f,
    private val strictOrder: Boolean = true
) : FlyInItemAnimator(
    mOffsetDistance = offsetDistance,
    mAnimDuration = animDuration,
    mAnimDalay = animDelay,
    mStartAlpha = startAlpha,
    mEndAlpha = endAlpha
)  {


    override fun createAnimator(
        holder: RecyclerView.ViewHolder,
        info: AnimatorInfo,
        position: Int
    ): Animator {
        val animator = super.createAnimator(holder, info, position)

        // 如果需要严格顺序，禁用基于索引的延迟
        if (strictOrder && animator is AnimatorSet) {
            // Sequential play already separates the items, so in strict mode a parent
            // AnimatorSet's delay would only add a gap before each one; animators of other types
            // keep their delay.
            animator.startDelay = 0
        }

        return animator
    }

    /**
     * 创建顺序动画
     */
    fun createSequentialAnimations(
        sortedHolders: List<RecyclerView.ViewHolder>,
        animationInfos: Map<RecyclerView.ViewHolder, AnimatorInfo>
    ) {
        // A holder missing from animationInfos becomes null and is dropped, while index still
        // counts it, so index is the holder's place in sortedHolders.
        val animators = sortedHolders.mapIndexed { index, holder ->
            val info = animationInfos[holder] ?: return@mapIndexed null

            val animator = createAnimator(holder, info, index)
            synchronized(lock) {
                runningAnimations.put(holder, animator)
            }

            animator
        }.filterNotNull()

        if (animators.isNotEmpty()) {
            val animatorSet = AnimatorSet().apply {
                // Each item starts only after the previous one ends: with three items the third
                // begins once the first two are done.
                playSequentially(animators)
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                    }
                })
            }
            animatorSet.start()
        }
    }

    /**
     * 创建交错动画
     */
    fun createStaggeredAnimations(
        sortedHolders: List<RecyclerView.ViewHolder>,
        animationInfos: Map<RecyclerView.ViewHolder, AnimatorInfo>
    ) {
        val animators = sortedHolders.mapIndexed { index, holder ->
            val info = animationInfos[holder] ?: return@mapIndexed null

            val animator = createAnimator(holder, info, index)
            synchronized(lock) {
                runningAnimations.put(holder, animator)
            }

            animator
        }.filterNotNull()

        if (animators.isNotEmpty()) {
            // All animators start together and keep the delay the parent gave them, since
            // createAnimator zeroes delays only in strict mode.
            val animatorSet = AnimatorSet().apply {
                // 关键：使用playTogether播放多个AnimatorSet，利用它们内部的延迟实现交错效果
                playTogether(animators)
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                    }
                })
            }
            animatorSet.start()
        }
    }

    override fun runPendingAnimations() {
        synchronized(lock) {
            if (pendingAnimations.isEmpty()) return

            // 创建本地副本
            val animationInfos = HashMap(pendingAnimations)

            // 获取所有需要动画的ViewHolder并按position排序
            val sortedHolders = pendingAnimations.keys.sortedBy {
                it.adapterPosition
            }

            // Clearing is only possible after the copies are taken: both builders read
            // animationInfos and sortedHolders, not the emptied shared map.
            pendingAnimations.clear()

            // Both builders run while lock is still held; their own synchronized blocks reenter
            // it.
            if (strictOrder) {
                // 严格顺序：先清除所有可能的延迟，然后依次执行动画
                createSequentialAnimations(sortedHolders, animationInfos)
            } else {
                // 交错模式：允许动画重叠，但保持基本顺序
                createStaggeredAnimations(sortedHolders, animationInfos)
            }
        }
    }

    companion object
}
