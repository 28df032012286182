/*
 * Plays a RecyclerView's queued item animations in three ordered phases: entries of the shared
 * pendingAnimations map are split into removals, moves and additions, each group is sorted by
 * adapter position, and the groups run one after another. Each create method builds a parallel
 * AnimatorSet from the inherited createAnimator and registers every animator in runningAnimations
 * under lock.
 */
package com.calverex.smart.ai.aiassistant.v2

import android.animation.Animator
import android.animation.AnimatorSet
import androidx.recyclerview.widget.RecyclerView

/**
 * 带顺序控制的ItemAnimator扩展
 */
class OrderedItemAnimator(
    offsetDistance: Int = 180,
    animDuration: Long = 350L,
    animDelay: Long = 60L,
    startAlpha: Float = 0.1f,
    endAlpha: Float = 1f
) : FlyInItemAnimator(
    mOffsetDistance = offsetDistance,
    mAnimDuration = animDuration,
    mAnimDalay = animDelay,
    mStartAlpha = startAlpha,
    mEndAlpha = endAlpha
) {

    /**
     * 重写动画执行方法，按顺序执行
     */
    override fun runPendingAnimations() {
        // The nested synchronized blocks in the create methods reenter this same monitor, so they
        // do not block.
        synchronized(lock) {
            if (pendingAnimations.isEmpty()) return

            // 按类型分组
            val removeAnimations = mutableListOf<AnimationHolder>()
            val moveAnimations = mutableListOf<AnimationHolder>()
            val addAnimations = mutableListOf<AnimationHolder>()

            // isRemove is tested first, so an entry flagged as both remove and move counts as a
            // removal; anything else counts as an addition.
            pendingAnimations.forEach { (holder, info) ->
                when {
                    info.isRemove -> removeAnimations.add(AnimationHolder(holder, info))
                    info.isMove -> moveAnimations.add(AnimationHolder(holder, info))
                    else -> addAnimations.add(AnimationHolder(holder, info))
                }
            }

            // 按position排序（关键：确保顺序）
            removeAnimations.sortBy { it.holder.adapterPosition }
            // A holder whose position is unknown reports -1 and sorts to the front of its group.
            moveAnimations.sortBy { it.holder.adapterPosition }
            addAnimations.sortBy { it.holder.adapterPosition }

            // Clearing after every entry was copied into the lists loses nothing and starts the
            // next batch empty.
            pendingAnimations.clear()

            // 按顺序执行：先删除，再移动，最后添加
            AnimatorSet().apply {
                // Moves start only after every removal has ended, and additions only after every
                // move; an empty group yields an empty set with no delay.
                playSequentially(
                    createRemoveAnimations(removeAnimations),
                    createMoveAnimations(moveAnimations),
                    createAddAnimations(addAnimations)
                )
                start()
            }
        }
    }

    /**
     * 创建添加动画（按顺序，带延迟）
     */
    fun createAddAnimations(adds: List<AnimationHolder>): AnimatorSet {
        val animatorSet = AnimatorSet()
        val animators = mutableListOf<Animator>()

        // Delays grow with each item's place in the sorted list: with the default 60 ms the first
        // addition starts at once and the fourth waits 180 ms.
        adds.forEachIndexed { index, animHolder ->
            val animator = createAnimator(animHolder.holder, animHolder.info, index)
            synchronized(lock) {
                runningAnimations.put(animHolder.holder, animator)
            }
            // 添加递增延迟
            animator.startDelay = (index * mAnimDalay)
            animators.add(animator)
        }

        animatorSet.playTogether(animators)
        // With a moveDuration of 250 the add set waits 62 ms, since Long division drops the
        // fraction.
        animatorSet.startDelay = if (adds.isNotEmpty()) moveDuration / 4 else 0
        return animatorSet
    }

    /**
     * 创建移动动画
     */
    fun createMoveAnimations(moves: List<AnimationHolder>): AnimatorSet {
        val animatorSet = AnimatorSet()
        val animators = mutableListOf<Animator>()

        moves.forEachIndexed { index, animHolder ->
            val animator = createAnimator(animHolder.holder, animHolder.info, index)
            synchronized(lock) {
                runningAnimations.put(animHolder.holder, animator)
            }
            animators.add(animator)
        }

        animatorSet.playTogether(animators)
        // Moves wait half of moveDuration, 125 ms for 250, then all start together.
        animatorSet.startDelay = if (moves.isNotEmpty()) moveDuration / 2 else 0
        return animatorSet
    }

    /**
     * 创建删除动画
     */
    fun createRemoveAnimations(removes: List<AnimationHolder>): AnimatorSet {
        val animatorSet = AnimatorSet()
        val animators = mutableListOf<Animator>()

        removes.forEachIndexed { index, animHolder ->
            val animator = createAnimator(animHolder.holder, animHolder.info, index)
            synchronized(lock) {
                runningAnimations.put(animHolder.holder, animator)
            }
            animators.add(animator)
        }

        animatorSet.playTogether(animators)
        return animatorSet
    }

    data class AnimationHolder(
        val holder: RecyclerView.ViewHolder,
        val info: AnimatorInfo
    )

    companion object
}
