/*
 * RecyclerView hands each change to an animate method, which ends any animation the holder already
 * has, sets the view's start state and records the holder with its kind in the pending map.
 * runPendingAnimations then empties that map in one batch and builds a staggered animator for each
 * entry. Each animator is tracked in the running map while it runs. When an animator ends, it
 * reports its item finished, and the last one to end also reports the whole run finished.
 * endAnimation and endAnimations jump items straight to their final state and report them, and
 * isRunning holds while either map has entries.
 */
package com.calverex.smart.ai.aiassistant.v2

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

/**
 * Items added to the list fly in from [mOffsetDistance] pixels below while fading from
 * [mStartAlpha] to [mEndAlpha], each [mAnimDalay] ms after the one before; removed items fade out
 * and moved items slide to their place. Every kind lasts [mAnimDuration] ms.
 */
open class FlyInItemAnimator(
    protected val mOffsetDistance: Int = 30,
    protected val mAnimDuration: Long = 250L,
    protected val mAnimDalay: Long = 30L,
    protected val mStartAlpha: Float = 0f,
    protected val mEndAlpha: Float = 1f,
) : SimpleItemAnimator() {

    /**
     * The kind of a pending item: remove, move, or an add when neither flag is set.
     */
    data class AnimatorInfo(
        val isRemove: Boolean = false,
        val isMove: Boolean = false,
    )

    /**
     * Guards both maps, because animator callbacks and RecyclerView calls both change them.
     */
    protected val lock = Any()
    /**
     * A LinkedHashMap keeps the order of the animate calls, so the batch index and with it the
     * stagger delay follow the order in which the items were given.
     */
    protected val pendingAnimations: MutableMap<RecyclerView.ViewHolder, AnimatorInfo> = LinkedHashMap()
    /**
     * At most one animator per holder; a newer entry replaces an older one for the same holder.
     */
    protected val runningAnimations: MutableMap<RecyclerView.ViewHolder, Animator> = HashMap()

    /**
     * Reports the same duration for every kind to RecyclerView, matching the duration each
     * AnimatorSet is given in createAnimator.
     */
    init {
        addDuration = mAnimDuration
        removeDuration = mAnimDuration
        moveDuration = mAnimDuration
        changeDuration = mAnimDuration
    }

    override fun animateRemove(holder: RecyclerView.ViewHolder): Boolean {
        // Finishes and reports any earlier animation of this holder first, so it is never reported
        // twice or left hanging. Returning true makes RecyclerView call runPendingAnimations.
        endAnimation(holder)
        synchronized(lock) { pendingAnimations[holder] = AnimatorInfo(isRemove = true) }
        return true
    }

    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        endAnimation(holder)
        // Places the view at its start state before the first frame is drawn, so it does not flash
        // at its final place: with the defaults, 30 px lower and fully transparent.
        holder.itemView.translationY = mOffsetDistance.toFloat()
        holder.itemView.alpha = mStartAlpha
        synchronized(lock) { pendingAnimations[holder] = AnimatorInfo() }
        return true
    }

    override fun animateMove(holder: RecyclerView.ViewHolder, fromX: Int, fromY: Int, toX: Int, toY: Int): Boolean {
        val view = holder.itemView
        // Adds the current translation so that a move which interrupts a running one starts from
        // where the view is shown. This is read before endAnimation, which may reset the
        // translation.
        val startX = fromX + view.translationX.toInt()
        val startY = fromY + view.translationY.toInt()
        endAnimation(holder)
        val deltaX = toX - startX
        val deltaY = toY - startY
        // If the view already sits at the target, there is nothing to animate: the move is
        // reported finished at once, and false tells RecyclerView not to wait.
        if (deltaX == 0 && deltaY == 0) {
            dispatchMoveFinished(holder)
            return false
        }
        // Shifts the view back to its old place so it can slide to zero. Example: fromY 100 and
        // toY 40 give deltaY -60 and translationY 60.
        view.translationX = -deltaX.toFloat()
        view.translationY = -deltaY.toFloat()
        synchronized(lock) { pendingAnimations[holder] = AnimatorInfo(isMove = true) }
        return true
    }

    override fun animateChange(
        oldHolder: RecyclerView.ViewHolder,
        newHolder: RecyclerView.ViewHolder?,
        fromLeft: Int,
        fromTop: Int,
        toLeft: Int,
        toTop: Int,
    ): Boolean {
        // A change that keeps the same holder is animated as a move. Otherwise both holders are
        // reported finished at once with no animation.
        if (oldHolder === newHolder) {
            return animateMove(oldHolder, fromLeft, fromTop, toLeft, toTop)
        }
        dispatchChangeFinished(oldHolder, true)
        newHolder?.let { dispatchChangeFinished(it, false) }
        return false
    }

    /**
     * The animation of one pending item: an [AnimatorSet] that starts [position] times the delay
     * after the batch and reports the item finished when it ends.
     */
    open fun createAnimator(holder: RecyclerView.ViewHolder, info: AnimatorInfo, position: Int): Animator {
        val view = holder.itemView
        val set = AnimatorSet()
        // A remove fades from the current alpha to 0, a move slides the translation back to 0, and
        // an add does both, rising to its place and fading to mEndAlpha.
        when {
            info.isRemove -> set.play(ObjectAnimator.ofFloat(view, View.ALPHA, view.alpha, 0f))
            info.isMove -> set.playTogether(
                ObjectAnimator.ofFloat(view, View.TRANSLATION_X, view.translationX, 0f),
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, view.translationY, 0f),
            )
            else -> set.playTogether(
                ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, view.translationY, 0f),
                ObjectAnimator.ofFloat(view, View.ALPHA, view.alpha, mEndAlpha),
            )
        }
        set.duration = mAnimDuration
        // Staggers the batch; with the defaults, the fourth item (position 3) waits 90 ms.
        set.startDelay = position * mAnimDalay
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                when {
                    info.isRemove -> dispatchRemoveStarting(holder)
                    info.isMove -> dispatchMoveStarting(holder)
                    else -> dispatchAddStarting(holder)
                }
            }

            override fun onAnimationEnd(animation: Animator) {
                synchronized(lock) {
                    // Removes the entry only if it still points to this set, so that a newer
                    // animator registered for the same holder is not dropped.
                    if (runningAnimations[holder] === set) runningAnimations.remove(holder)
                }
                when {
                    info.isRemove -> {
                        // Restores full opacity so the view is visible if RecyclerView reuses it.
                        view.alpha = 1f
                        dispatchRemoveFinished(holder)
                    }
                    info.isMove -> dispatchMoveFinished(holder)
                    else -> dispatchAddFinished(holder)
                }
                // Checked after this animator's entry is removed, so the last animator to end
                // reports the whole run finished.
                if (!isRunning) dispatchAnimationsFinished()
            }
        })
        return set
    }

    override fun runPendingAnimations() {
        // Takes a snapshot and clears the map under the lock, then builds and starts the animators
        // outside it, because their callbacks take the lock themselves.
        val batch = synchronized(lock) {
            pendingAnimations.toList().also { pendingAnimations.clear() }
        }
        batch.forEachIndexed { index, (holder, info) ->
            val animator = createAnimator(holder, info, index)
            // Registered before start so that onAnimationEnd, and endAnimation, can find it.
            synchronized(lock) { runningAnimations[holder] = animator }
            animator.start()
        }
    }

    override fun endAnimation(item: RecyclerView.ViewHolder) {
        // An item still pending has never started. It is set to its final state here and reported
        // finished directly, because no animator exists to do it.
        val pending = synchronized(lock) { pendingAnimations.remove(item) }
        if (pending != null) {
            val view = item.itemView
            view.translationX = 0f
            view.translationY = 0f
            when {
                pending.isRemove -> dispatchRemoveFinished(item)
                pending.isMove -> dispatchMoveFinished(item)
                else -> {
                    view.alpha = mEndAlpha
                    dispatchAddFinished(item)
                }
            }
        }
        // A running animator is ended, which jumps it to its end values and fires onAnimationEnd,
        // and that does the reporting.
        synchronized(lock) { runningAnimations[item] }?.end()
    }

    override fun endAnimations() {
        // Iterates over copies, because endAnimation and end() remove entries from the maps.
        synchronized(lock) { pendingAnimations.keys.toList() }.forEach(::endAnimation)
        synchronized(lock) { runningAnimations.values.toList() }.forEach { it.end() }
        dispatchAnimationsFinished()
    }

    override fun isRunning(): Boolean = synchronized(lock) {
        pendingAnimations.isNotEmpty() || runningAnimations.isNotEmpty()
    }
}
