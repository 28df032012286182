/*
 * Drives per-tab content in a floating container above the tabs. Getters implementing
 * IAboveTabsContent are attached to the container and get hide and show callbacks as the selected
 * tab and the container's visibility change. A global layout listener, registered only while the
 * container is attached to a window, keeps the tab content's bottom padding equal to the
 * container's height. Callbacks fire only while containerVisible is true. After release() the
 * listeners are removed, the state is reset and padding is no longer adjusted.
 */
package com.calverex.smart.hometab

import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.tab.IAboveTabsContent
import com.calverex.smart.api.tab.ITabGetter

internal class AboveTabsCoordinator(
    private val container: FrameLayout,
    private val tabContent: FrameLayout?
) {
    private val tabGetters = mutableListOf<ITabGetter>()
    /**
     * -1 means no selection; onTabSelected stores any pos, even out of range, so every lookup goes
     * through getOrNull or a bounds check.
     */
    private var currentPos = -1
    private var containerVisible = false
    /**
     * Caches container height plus tab bar height, so the layout listener skips setPadding when
     * neither has changed.
     */
    private var lastContentHeight = -1
    private var released = false
    private var observer: ViewTreeObserver? = null

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        adjustTabContentPadding()
    }

    private val attachStateListener = object : View.OnAttachStateChangeListener {
        // A detach removes the layout listener, so it is added again on each attach, but not after
        // release.
        override fun onViewAttachedToWindow(v: View) {
            if (!released) {
                val vto = v.viewTreeObserver
                vto.addOnGlobalLayoutListener(layoutListener)
                observer = vto
            }
        }
        override fun onViewDetachedFromWindow(v: View) {
            removeLayoutListener()
        }
    }

    /**
     * An already attached container gets no attach callback for the current attachment, so the
     * listener is added here directly.
     */
    init {
        container.addOnAttachStateChangeListener(attachStateListener)
        if (container.isAttachedToWindow) {
            val vto = container.viewTreeObserver
            vto.addOnGlobalLayoutListener(layoutListener)
            observer = vto
        }
    }

    /**
     * 全量替换 Tab 列表。
     *
     * 将 new List 同步到 tabGetters。
     */
    fun setTabGetters(tabGetters: List<ITabGetter>) {
        this.tabGetters.clear()
        this.tabGetters.addAll(tabGetters)
        tabGetters.forEach {
            (it as? IAboveTabsContent)?.let { content ->
                L.i(TAG, "attachAll, getter ${content.javaClass.simpleName} impl IAboveTabsContent, then onAttachAboveTabsContainer & onAboveTabsHide.")
                // Every content starts hidden; the selected one is shown again below if the
                // container is visible, otherwise only through onTabSelected or setVisible(true).
                content.onAttachAboveTabsContainer(this.container)
                content.onAboveTabsHide()
            }
        }
        // currentPos survives the replacement, so it can now point at a different getter, or at
        // none if the new list is shorter.
        if (containerVisible) {
            (this.tabGetters.getOrNull(currentPos) as? IAboveTabsContent)?.onAboveTabsShow()
        }
    }

    /**
     * Tab 切换时回调。
     * 根据 pos 通知对应的 IAboveTabsContent：离开 Tab 隐藏，进入 Tab 显示。
     */
    fun onTabSelected(pos: Int) {
        L.i(TAG, "onTabSelected: $pos")

        val prevPos = currentPos
        currentPos = pos

        if (!containerVisible) return  // 容器隐藏时不回调，等 setVisible(true) 时恢复
        // Example: selecting 2 and then 3 while hidden, then setVisible(true), shows only tab 3.
        if (prevPos == pos) return  // 同一 Tab 不回调

        (prevPos?.takeIf { it != -1 && it < tabGetters.size }?.let {
            L.i(TAG, "onTabSelected, prevPos: $prevPos onAboveTabsHide")
            tabGetters[it] as? IAboveTabsContent
        })?.onAboveTabsHide()
        (pos.takeIf { it >= 0 && it < tabGetters.size }?.let {
            L.i(TAG, "onTabSelected, pos: $pos onAboveTabsShow")
            tabGetters[it] as? IAboveTabsContent
        })?.onAboveTabsShow()
    }

    /**
     * 容器显隐回调。
     *
     * - [visible] = false：通知当前 Tab 隐藏，并隐藏容器
     * - [visible] = true  ：显示容器，并通知当前 Tab 显示
     */
    fun setVisible(visible: Boolean) {
        L.i(TAG, "setVisible: $visible, containerVisible: $containerVisible")
        // Repeated calls with the same value are ignored, so contents never get a duplicate show
        // or hide.
        if (containerVisible == visible) return
        containerVisible = visible

        val currentItem = tabGetters.getOrNull(currentPos) as? IAboveTabsContent
        if (visible) {
            container.visibility = View.VISIBLE
            currentItem?.onAboveTabsShow()
        } else {
            // The content is told to hide before the container goes GONE, and is shown only after
            // it is VISIBLE.
            currentItem?.onAboveTabsHide()
            container.visibility = View.GONE
        }
    }

    /**
     * 根据悬浮容器高度调整 Tab 内容的底部 padding
     * */
    private fun adjustTabContentPadding() {
        if (released || tabContent == null) return
        val tabBarHeight = container.context.resources
            .getDimensionPixelSize(com.calverex.smart.appshell.R.dimen.tab_bar_height)
        // A GONE container counts as 0 even if measuredHeight still holds an old value. Example:
        // tab bar 56, container 120 gives contentHeight 176 and bottom padding 120; hiding gives
        // 56 and padding 0.
        val containerHeight = if (container.visibility == View.GONE) 0 else container.measuredHeight
        val contentHeight = containerHeight + tabBarHeight
        if (lastContentHeight == contentHeight) return
        lastContentHeight = contentHeight
        tabContent.setPadding(
            tabContent.paddingLeft,
            tabContent.paddingTop,
            tabContent.paddingRight,
            containerHeight
        )
        L.i(TAG, "adjustTabContentPadding: paddingBottom=$containerHeight")
    }

    private fun removeLayoutListener() {
        // A null observer means nothing is registered. A dead observer cannot be used, so only a
        // live one is unregistered.
        val vto = observer ?: return
        try {
            if (vto.isAlive) {
                vto.removeOnGlobalLayoutListener(layoutListener)
            }
        } catch (e: Exception) {
            L.e(TAG, "removeLayoutListener fail", e)
        }
        observer = null
    }

    fun release() {
        if (released) return
        released = true
        container.removeOnAttachStateChangeListener(attachStateListener)
        removeLayoutListener()
        try {
            // The container's current observer can differ from the stored one, so removal is tried
            // there as well.
            container.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        } catch (e: Exception){

        }
        // The list is dropped without sending onAboveTabsHide to the contents.
        tabGetters.clear()
        currentPos = -1
        containerVisible = false
    }

    companion object {
        private const val TAG = "AboveTabsCoordinator"
    }
}
