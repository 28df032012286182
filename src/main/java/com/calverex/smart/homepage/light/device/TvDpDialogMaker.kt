/*
 * Builds the TV variant of a device's shortcut dialog from a list of pager pages, keeping only
 * switch-type pages. With no switch pages it hands off to LightShortCutDialogUtil and throws, so
 * the caller never gets a dialog. Otherwise it builds the dialog, makes it 560dp wide and gives
 * the content a rounded surface. With more than one page it also restyles the tab strip, redoing
 * that from a posted Runnable on every focus change and page selection until the window detaches.
 * Chosen values are reported to the caller only when the dialog is dismissed.
 */
package com.calverex.smart.homepage.light.device

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean
import com.calverex.smart.device.list.api.dp.ui.IDpDialogFactory
import com.calverex.smart.device.list.api.dp.ui.IDpDialogMaker
import com.calverex.smart.device.list.api.ext.findService
import com.calverex.smart.device.list.dp.ShortcutDialogManager
import com.calverex.smart.home.ui.light.R
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService
import com.calverex.smart.homepage.light.view.LightShortCutDialogUtil
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener
import com.calverex.smart.uispecs.component.dialog.TitleManager
import com.calverex.smart.uispecs.component.dialog.bean.ContentViewPagerBean
import com.calverex.smart.uispecs.component.shortcutview.api.ShortcutDialog
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils
import kotlin.math.roundToInt

/**
 * Implements IDpDialogMaker; all page content comes from the injected factory, and this class only
 * handles the window, the tabs and result collection.
 */
class TvDpDialogMaker(private val factory: IDpDialogFactory) : IDpDialogMaker {

    override fun makeDialog(
        context: Context,
        uiBean: HomeItemUIBean,
        data: List<ContentViewPagerBean>,
        listener: FamilyDialogUtils.ConfirmReturnListener,
    ): ShortcutDialog {
        // Only switch pages reach the factory and the dismiss handler, so other content types are
        // never shown or reported here.
        val switchItems = filterSwitchItems(data)
        // The empty case shows no dp dialog: the generic shortcut path gets a listener that
        // reports a device click, and the exception tells the caller there is nothing to return.
        if (switchItems.isEmpty()) {
            LightShortCutDialogUtil.buildShortCutDialog(
                context,
                uiBean,
                createTvEmptyMoreListener(uiBean),
            )
            throw EmptyTvShortcutException()
        }

        // A null from buildDialog becomes an IllegalStateException, so the return value is never
        // null.
        val dialog = ShortcutDialogManager.Builder.create()
            .setContentManager(factory.provideContent(context, uiBean, switchItems, listener))
            .setTitleManager(TitleManager(context, "", false))
            .setGravity(false)
            .setCanceledOnTouchOutside(true)
            .setCancelable(true)
            .build()
            .buildDialog(context) ?: throw IllegalStateException("Unable to show TV dp dialog")

        // A transparent window background lets the rounded content drawable set the visible shape.
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Fixed width of 560dp, so at density 2.0 the window is 1120px wide; height follows
            // the content.
            setLayout(dpToPx(context, 560), android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        applyContentBackground(context, dialog)
        // With a single page there are no tabs to balance or highlight.
        if (switchItems.size > 1) {
            enhanceTitleTabs(context, dialog)
        }
        // Dismissal is the only point where results are sent, whether the dialog closed by back,
        // outside touch or otherwise.
        dialog.setOnDismissListener {
            val resultMap = HashMap<Int, Any>()
            // Keys come from each view bean's own position, not the list index, and null values
            // are left out. For example, pages at positions 0 and 3 where only 3 has a value give
            // {3=value}.
            switchItems.forEach { pagerBean ->
                val vb = pagerBean.getContentTypeViewBean()
                if (vb.currentObject != null) {
                    resultMap[vb.position] = vb.currentObject
                }
            }
            listener.onConfirm(resultMap)
        }
        return dialog
    }

    /**
     * The content frame's first child gets its background later, in a posted task; if the window
     * or frame is missing, nothing changes.
     */
    private fun applyContentBackground(context: Context, dialog: ShortcutDialog) {
        val decorView = dialog.window?.findViewById<ViewGroup>(android.R.id.content) ?: return
        decorView.post {
            applyRoundedBackground(decorView, context)
        }
    }

    private fun applyRoundedBackground(root: ViewGroup, context: Context) {
        // If the content frame still has no child when the task runs, no background is set.
        val contentView = root.getChildAt(0) ?: return
        val density = context.resources.displayMetrics.density
        contentView.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // 20dp corners, for example 60px at density 3.
            cornerRadius = density * 20f
            setColor(ContextCompat.getColor(context, R.color.light_tv_profile_surface))
        }
    }

    /**
     * Tab styling runs on the whole decor view, so every ll_top found anywhere in the window
     * counts as a tab.
     */
    private fun enhanceTitleTabs(context: Context, dialog: ShortcutDialog) {
        val root = dialog.window?.decorView as? ViewGroup ?: return
        val viewPager = root.findViewById<ViewPager>(com.calverex.smart.uispecs.R.id.k2)
        val activeColor = ContextCompat.getColor(context, com.calverex.smart.theme.R.color.Y)
        val inactiveColor = Color.WHITE
        val focusedTabColor = ContextCompat.getColor(context, R.color.light_tv_profile_item_focused)
        val unfocusedTabColor = Color.TRANSPARENT
        // Re-applied whenever focus or the selected page changes.
        val refreshDecorations = Runnable {
            refreshTabDecorations(
                root,
                viewPager,
                context,
                focusedTabColor,
                unfocusedTabColor,
                activeColor,
                inactiveColor,
            )
        }
        root.post(refreshDecorations)
        // Any focus move anywhere in the window triggers a full restyle of all tabs.
        val focusChangeListener = ViewTreeObserver.OnGlobalFocusChangeListener { _, _ ->
            root.post(refreshDecorations)
        }
        root.viewTreeObserver.addOnGlobalFocusChangeListener(focusChangeListener)

        val pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                root.post(refreshDecorations)
            }
        }
        viewPager?.addOnPageChangeListener(pageChangeListener)
        root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) = Unit

            // Removes both listeners and this callback once the window goes away, so they do not
            // hold the dialog's views. The observer is checked with isAlive first, because
            // removing from a dead observer throws.
            override fun onViewDetachedFromWindow(v: View) {
                if (root.viewTreeObserver.isAlive) {
                    root.viewTreeObserver.removeOnGlobalFocusChangeListener(focusChangeListener)
                }
                viewPager?.removeOnPageChangeListener(pageChangeListener)
                root.removeOnAttachStateChangeListener(this)
            }
        })
        root.post(refreshDecorations)
    }

    private fun refreshTabDecorations(
        root: ViewGroup,
        viewPager: ViewPager?,
        context: Context,
        focusedTabColor: Int,
        unfocusedTabColor: Int,
        activeColor: Int,
        inactiveColor: Int,
    ) {
        applyTabDecorationsNow(
            root = root,
            viewPager = viewPager,
            context = context,
            focusedTabColor = focusedTabColor,
            unfocusedTabColor = unfocusedTabColor,
            activeColor = activeColor,
            inactiveColor = inactiveColor,
        )
    }

    /**
     * Each call finds the tabs again, lays them out evenly, then colors each one from the current
     * page and focus state.
     */
    private fun applyTabDecorationsNow(
        root: ViewGroup,
        viewPager: ViewPager?,
        context: Context,
        focusedTabColor: Int,
        unfocusedTabColor: Int,
        activeColor: Int,
        inactiveColor: Int,
    ) {
        val tabTargets = findTabTargets(root)
        layoutTabsEvenly(tabTargets)
        tabTargets.forEach { target ->
            val isSelected = target.position == (viewPager?.currentItem ?: 0)
            // hasFocus also covers focus held by a child of the focus host.
            val isFocused =
                target.focusHost.isFocused || target.focusHost.hasFocus()

            // Only a focused tab gets a filled rounded background; the others get a transparent
            // one of the same shape.
            target.tabRoot.background = createRoundedDrawable(
                context = context,
                color = if (isFocused) focusedTabColor else unfocusedTabColor,
            )

            // Selected or focused tabs use the active color; any other tab is white. The same
            // color tints the icon font text and an ImageView icon if present.
            val textColor = if (isSelected || isFocused) activeColor else inactiveColor
            target.tabRoot.findViewById<TextView>(R.id.tv_iconfont)?.setTextColor(textColor)
            target.tabRoot.findViewById<View>(R.id.icon)?.let { iconView ->
                (iconView as? ImageView)?.setColorFilter(textColor)
            }
        }
    }

    /**
     * Depth-first search for ll_top containers. Their order in the tree becomes the tab position
     * that is compared with ViewPager.currentItem.
     */
    private fun findTabTargets(root: View): List<TabDecorationTarget> {
        val result = LinkedHashMap<ViewGroup, TabDecorationTarget>()

        fun collect(view: View) {
            if (view !is ViewGroup) return
            // The search does not go into a found ll_top, so nested ll_top views are ignored.
            if (view.id == R.id.ll_top) {
                // The tab root is the ll_top's parent, or the ll_top itself if it has no ViewGroup
                // parent.
                val tabRoot = view.parent as? ViewGroup ?: view
                val focusHost = findFocusableTabRoot(tabRoot, root)
                // Keyed by tab root: a second ll_top under the same root replaces the entry but
                // keeps its original slot.
                result[tabRoot] = TabDecorationTarget(result.size, focusHost, tabRoot, view)
                return
            }
            for (index in 0 until view.childCount) {
                collect(view.getChildAt(index))
            }
        }

        collect(root)
        return result.values.toList()
    }

    /**
     * Walks up from the tab root to the first focusable or clickable view below root, falling back
     * to the tab root itself.
     */
    private fun findFocusableTabRoot(tabRoot: ViewGroup, root: View): View {
        var current: View? = tabRoot
        while (current != null && current != root) {
            if (current.isFocusable || current.isClickable) {
                return current
            }
            // Stepping onto root ends the walk, so root is never returned.
            current = (current.parent as? View)?.takeIf { it != root }
        }
        return tabRoot
    }

    /**
     * Makes every tab an equal-weight share of the container, which must be a LinearLayout or
     * nothing is changed.
     */
    private fun layoutTabsEvenly(tabTargets: List<TabDecorationTarget>) {
        if (tabTargets.isEmpty()) return
        val tabContainer = tabTargets.first().tabRoot.parent as? LinearLayout ?: return
        // weightSum equals the tab count, so 3 tabs at weight 1 each take a third of the width.
        val totalWeight = tabTargets.size.toFloat()
        if (tabContainer.weightSum != totalWeight) {
            tabContainer.weightSum = totalWeight
        }
        if (tabContainer.gravity != Gravity.CENTER) {
            tabContainer.gravity = Gravity.CENTER
        }
        // Container width is the parent's width minus the container's own padding, for example
        // 1000 - 20 - 20 = 960px. A zero result before layout leaves the width unchanged.
        val parentWidth = (tabContainer.parent as? View)?.width ?: tabContainer.width
        val contentWidth = parentWidth - tabContainer.paddingLeft - tabContainer.paddingRight
        if (contentWidth > 0) {
            val containerLayoutParams = tabContainer.layoutParams
            // Each assignment is guarded so a repeated refresh with no change does not request
            // another layout.
            if (containerLayoutParams.width != contentWidth) {
                containerLayoutParams.width = contentWidth
                tabContainer.layoutParams = containerLayoutParams
            }
        }
        tabTargets.forEach { target ->
            val layoutParams = target.tabRoot.layoutParams as? LinearLayout.LayoutParams
                ?: LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
            if (layoutParams.width != 0 || layoutParams.weight != 1f) {
                layoutParams.width = 0
                layoutParams.weight = 1f
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                target.tabRoot.layoutParams = layoutParams
            }
            target.tabRoot.minimumWidth = 0
            if (target.tabRoot is RelativeLayout && target.tabRoot.gravity != Gravity.CENTER) {
                target.tabRoot.gravity = Gravity.CENTER
            }
            target.contentView.apply {
                if (this is LinearLayout && gravity != Gravity.CENTER) {
                    gravity = Gravity.CENTER
                }
                // Centering rules are added only when the content sits in a RelativeLayout; with
                // other layout params the rest of this block is skipped.
                val contentLayoutParams =
                    this.layoutParams as? RelativeLayout.LayoutParams ?: return@apply
                contentLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                contentLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                contentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
                contentLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                contentLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
                this.layoutParams = contentLayoutParams
            }
        }
    }

    private fun createRoundedDrawable(
        context: Context,
        color: Int,
    ): android.graphics.drawable.GradientDrawable {
        val density = context.resources.displayMetrics.density
        return android.graphics.drawable.GradientDrawable().apply {
            shape = android.graphics.drawable.GradientDrawable.RECTANGLE
            // 16dp corners, 4dp smaller than the dialog surface.
            cornerRadius = 16f * density
            setColor(color)
        }
    }

    /**
     * Used only on the empty path: confirm sends a home_device_click event with the item id
     * through the common logic service, if one is found. Both callbacks return true.
     */
    private fun createTvEmptyMoreListener(homeItemUIBean: HomeItemUIBean): BooleanConfirmAndCancelListener {
        return object : BooleanConfirmAndCancelListener {
            override fun onCancel(p0: Any?): Boolean = true

            override fun onConfirm(p0: Any?): Boolean {
                val logicService = findService(AbsHomeCommonLogicService::class)
                logicService?.sendEvent(
                    "home_device_click",
                    Bundle().apply {
                        putString("id", homeItemUIBean.id)
                    },
                )
                return true
            }
        }
    }

    /**
     * Rounds to the nearest pixel, so 560dp at density 1.5 gives 840px.
     */
    private fun dpToPx(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density).roundToInt()

    /**
     * One styled tab: its order index, the view checked for focus, the view that gets the
     * background, and the ll_top holding its icon and text.
     */
    private data class TabDecorationTarget(
        val position: Int,
        val focusHost: View,
        val tabRoot: ViewGroup,
        val contentView: ViewGroup,
    )
}
