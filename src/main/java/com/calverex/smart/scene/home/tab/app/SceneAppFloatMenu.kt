/*
 * Shows a popup menu for one chat app next to an anchor view, and adds a HollowView to the
 * activity's decor view that targets the anchor and, after layout, the popup content. The
 * constructor records the anchor's window position, measures the content and decides whether it
 * fits below the anchor. showMenu then either drops the menu down below the anchor or places it
 * above at a computed position, and attaches the overlay. On dismissal the overlay is removed,
 * without animation if dismissInstantly set its flag first, and then the optional onDismiss
 * callback runs.
 */
package com.calverex.smart.scene.home.tab.app

import android.animation.Animator
import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.core.widget.PopupWindowCompat
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.homepage.getDimension
import com.calverex.smart.scene.business.util.UIUtil
import com.calverex.smart.scene.home.databinding.SceneAppFloatMenuLayoutBinding
import com.calverex.smart.scene.home.widget.HollowView
import com.calverex.smart.theme.R

class SceneAppFloatMenu(
    private val activity: Activity,
    private val appChatId: String,
    private val actions: List<SceneAppMenuAction>,
    private val anchor: View,
    private val onActionClick: (String, SceneAppMenuAction) -> Unit
) : PopupWindow(activity) {

    private val decorView: View = activity.window.decorView
    /**
     * This is captured once in init, and both the fit check and the placement above the anchor
     * read it, so a later move of the anchor is not reflected.
     */
    private val anchorLocation = IntArray(2)
    private val binding = SceneAppFloatMenuLayoutBinding.inflate(
        LayoutInflater.from(activity), null, false
    )
    private var hollowView: HollowView? = null
    private var onDismiss: (() -> Unit)? = null
    /**
     * Set only by dismissInstantly, and read by dismissHollowView to skip the exit animation.
     */
    private var instantDismiss = false
    /**
     * Decided in setupContent before any showMenu call; it becomes false only when the measured
     * menu would overflow the space under the anchor.
     */
    private var fitsBelow = true
    private val cornerRadius by lazy { loadCornerRadius() }
    private val hollowTargetPadding by lazy { loadHollowPadding() }

    init {
        // Must run before setupContent, which reads anchorLocation for the fit check.
        anchor.getLocationInWindow(anchorLocation)
        setupContent()
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        width = anchor.width
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable())
        isFocusable = true
        contentView = binding.root
        // Runs on every dismiss path, including taps outside the popup, so overlay cleanup happens
        // here and not in each caller.
        setOnDismissListener {
            dismissHollowView()
            onDismiss?.invoke()
        }
    }

    fun setOnDismiss(callback: (() -> Unit)?) {
        onDismiss = callback
    }

    fun showMenu(gravity: Int, yoff: Int = 0) {
        val marginPx = UIUtil.dp2px(activity, 12f)
        if (fitsBelow) {
            PopupWindowCompat.showAsDropDown(this, anchor, 0, marginPx + yoff, gravity)
        } else {
            // 展示在上方时需要向上回退菜单高度 + 间距
            measureView(contentView)
            val x = anchorLocation[0]
            // With the anchor at y=800, a menu 300 px tall, a 36 px margin and yoff 0, y is 464,
            // so the menu's bottom sits one margin above the anchor.
            val y = anchorLocation[1] - contentView.measuredHeight - marginPx - yoff
            // 直接计算包含 yoff 后的最终 Y 坐标
            showAtLocation(activity.window.decorView, Gravity.NO_GRAVITY, x, y)
        }
        attachHollowView()
    }

    fun dismissInstantly() {
        // Set before dismiss so the dismiss listener sees it, and it stays set for the rest of
        // this popup's life.
        instantDismiss = true
        if (isShowing) {
            dismiss()
        }
    }

    private fun setupContent() {
        // 删除点击
        binding.menuContainer.setOnClickListener {
            // Only the first action is reported. With an empty list the tap is logged and the
            // popup stays open.
            val action = actions.firstOrNull()
            if (action == null) {
                L.w(
                    "SceneAppFloatMenu",
                    "delete click ignored, empty actions, appChatId=$appChatId"
                )
                return@setOnClickListener
            }
            onActionClick(appChatId, action)
            if (isShowing) dismiss()
        }
        // 计算是否下方能完整展示菜单
        val root = binding.root
        measureView(root)
        // This is the space left under the anchor after the system bar, the anchor, the menu and
        // the 12 dp margin. For example, decor 2400, bar 100, anchor top 1900 and height 200, menu
        // 300 and margin 36 leave -236, so the menu goes above.
        val outHeight = decorView.height - UIUtil.getSystemBarHeight(activity) - anchorLocation[1] - anchor.height - root.measuredHeight - UIUtil.dp2px(activity, 12f)
        if (outHeight < 0) {
            fitsBelow = false
        }
    }

    private fun measureView(view: View) {
        // AT_MOST with a large bound yields the content's wrapped size, which both the fit check
        // and the placement above use.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(9999, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(9999, View.MeasureSpec.AT_MOST)
        )
    }

    private fun attachHollowView() {
        // Prevents adding the overlay twice if showMenu runs again while it is still attached.
        if (hollowView?.parent != null) return
        if (hollowView == null) {
            hollowView = HollowView(activity)
        }
        // The overlay can be hosted only when the decor view is a FrameLayout; otherwise no
        // overlay is added.
        val container = decorView as? FrameLayout ?: return
        val holeView = hollowView ?: return
        holeView.setHollowTarget(null, anchor, cornerRadius)
        // 监听弹窗内容布局完成，更新挖孔位置
        contentView?.post {
            // The hole around the popup is added only once the content has a window position; a
            // location of zero on both axes counts as not yet placed and is skipped.
            if (isShowing && contentView != null && contentView.parent != null) {
                val contentLocation = IntArray(2)
                contentView.getLocationInWindow(contentLocation)
                if (contentLocation[0] > 0 || contentLocation[1] > 0) {
                    holeView.addHollowView(contentView, hollowTargetPadding)
                    holeView.invalidate()
                }
            }
        }
        container.addView(holeView)
        holeView.animateShow()
    }

    /**
     * Attached with instantDismiss removes the overlay at once, attached without it animates out
     * and removes it at the end, and detached only releases it. Every path clears hollowView, so a
     * later showMenu creates a new overlay.
     */
    private fun dismissHollowView() {
        hollowView?.let { hole ->
            if (hole.parent != null && instantDismiss) {
                (hole.parent as? ViewGroup)?.removeView(hole)
                hole.release()
                hollowView = null
            } else if (hole.parent != null) {
                hole.animateDismiss(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {
                        (hole.parent as? ViewGroup)?.removeView(hole)
                        hole.release()
                        hollowView = null
                    }
                    // A cancelled animation still removes and releases the overlay, so it is not
                    // left attached.
                    override fun onAnimationCancel(animation: Animator) { onAnimationEnd(animation) }
                    override fun onAnimationRepeat(animation: Animator) {}
                })
            } else {
                hole.release()
                hollowView = null
            }
        }
    }

    private fun loadCornerRadius(): Float {
        return getDimension(R.dimen.e)
    }

    private fun loadHollowPadding(): Float {
        return getDimension(R.dimen.e)
    }

}
