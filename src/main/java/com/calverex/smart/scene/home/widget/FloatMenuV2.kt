/*
 * Builds a popup menu for one scene whose rows come from the option types in menuData, and each
 * row, when tapped, runs its callback with sceneId and then closes the popup. At construction it
 * records the anchor's window position, measures the list, and decides once whether the menu fits
 * below the anchor. showAt either drops the menu down under the anchor or places it at an absolute
 * position above it, then adds a HollowView to the decor view with the anchor and, once laid out,
 * the popup content. Dismissing the popup animates that view out and releases it.
 */
package com.calverex.smart.scene.home.widget

import android.animation.Animator
import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.PopupWindowCompat
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.homepage.dimenToPx
import com.calverex.smart.scene.business.util.UIUtil
import com.calverex.smart.scene.home.databinding.DropdownMenuLayoutBinding
import com.calverex.smart.theme.R
import com.calverex.smart.widget.common.popover.IThingCommonPopoverItemListener
import com.calverex.smart.widget.common.popover.option.ThingCommonPopoverOption
import com.calverex.smart.widget.common.popover.option.icon.ThingCommonPopoverSimpleOptionIcon

class FloatMenuV2(private val activity: Activity, private val sceneId: String, menuData: DropdownMenuDataV2, private val anchor: View) : PopupWindow(activity) {

    /**
     * Captured once and used both for the fit check and as the parent the HollowView is added to.
     */
    private val decorView = activity.window.decorView
    /**
     * Null until the first showAt and set back to null after release, so a later show creates a
     * fresh instance.
     */
    private var hollowView: HollowView? = null
    /**
     * The anchor's radius; popupRadius reads the same dimension and is used for the popup content.
     */
    private val defaultRadius by lazy { dimenToPx(com.calverex.smart.theme.R.dimen.e).toFloat() }
    private val popupRadius by lazy { dimenToPx(com.calverex.smart.theme.R.dimen.e).toFloat() }

    /**
     * Filled only in init and reused by showAt for the above placement, so it goes stale if the
     * anchor moves afterwards.
     */
    private val anchorLocation = IntArray(2)

    private val binding = DropdownMenuLayoutBinding.inflate(LayoutInflater.from(activity), null, false)

    private var showBelow = true

    init {
        anchor.getLocationInWindow(anchorLocation)
        val colorBasePrimaryText = ContextCompat.getColor(activity, R.color.E)

        val options = mutableListOf<ThingCommonPopoverOption>()
        val optionToActionMap = mutableMapOf<ThingCommonPopoverOption, (String) -> Unit>()

        // Rows follow the key order of menuData.options, and only the three types handled below
        // produce a row.
        menuData.options.keys.forEach { type ->
            when (type) {
                DropdownMenuTypeV2.DELAY_EXECUTION -> {
                    options.add(
                        ThingCommonPopoverOption(
                            ThingCommonPopoverSimpleOptionIcon(
                                ResourcesCompat.getDrawable(
                                    activity.resources, com.calverex.smart.scene.home.R.drawable.f, null
                                ), colorBasePrimaryText
                            ), activity.getString(com.calverex.smart.scene.business.R.string.O)
                        )
                    )
                    // Stores the map's value for this type, or a fallback lambda when that value
                    // is null, so a tap never finds a missing action.
                    optionToActionMap[options.last()] = menuData.options[type]
                        ?: { L.e(TAG, "No action provided for $type") }
                }

                DropdownMenuTypeV2.CANCEL_DELAYED_EXECUTION -> {
                    options.add(
                        ThingCommonPopoverOption(
                            ThingCommonPopoverSimpleOptionIcon(
                                ResourcesCompat.getDrawable(
                                    activity.resources, com.calverex.smart.scene.home.R.drawable.f, null
                                ), colorBasePrimaryText
                            ), activity.getString(com.calverex.smart.scene.business.R.string.u0)
                        )
                    )
                    optionToActionMap[options.last()] = menuData.options[type]
                        ?: { L.e(TAG, "No action provided for $type") }
                }

                DropdownMenuTypeV2.EDIT_SCENE_DETAIL -> {
                    options.add(
                        ThingCommonPopoverOption(
                            ThingCommonPopoverSimpleOptionIcon(
                                ResourcesCompat.getDrawable(
                                    activity.resources, com.calverex.smart.scene.home.R.drawable.g, null
                                ), colorBasePrimaryText
                            ), activity.getString(com.calverex.smart.scene.business.R.string.F0)
                        )
                    )
                    optionToActionMap[options.last()] = menuData.options[type]
                        ?: { L.e(TAG, "No action provided for $type") }
                }
            }
        }

        binding.listPopover.setOptions(options)
        binding.listPopover.setItemClickListener(object : IThingCommonPopoverItemListener {
            override fun onItemClick(index: Int, option: String) {
                // The click index is used directly on options, so the popover must keep rows in
                // the order given to setOptions.
                val selectedOption = options[index]
                val action = optionToActionMap[selectedOption]
                action?.invoke(sceneId)
                // dismiss fires the dismiss listener set below, which tears down the HollowView.
                if (isShowing) {
                    dismiss()
                }
            }
        })

        val emptyItemBg = binding.listPopover
        emptyItemBg.hideShadow()
        emptyItemBg.hideDividers()
        emptyItemBg.setBottomMargin(0)
        emptyItemBg.setBackground(
            ContextCompat.getDrawable(
                binding.root.context, com.calverex.smart.scene.home.R.drawable.b
            )
        )

        // Measuring here gives measuredHeight a value before the fit check reads it.
        measureView(emptyItemBg)

        // Example: anchor top 1500, anchor height 100, list 600 and no margin give 2200; with
        // decor height 2340 and bar height 150, 2340 - 150 - 2200 = -10, so the menu goes above.
        val emptyBgBottomEdge = anchorLocation[1] + anchor.height + emptyItemBg.measuredHeight +
                ((emptyItemBg.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)

        // Not enough room below the anchor: the menu is shown above it instead
        if (decorView.height - UIUtil.getSystemBarHeight(activity) - emptyBgBottomEdge < 0) {
            showBelow = false
        }

        height = ViewGroup.LayoutParams.WRAP_CONTENT
        width = anchor.width

        isOutsideTouchable = true
        // A non-null background lets outside touches dismiss the popup on older platform versions.
        setBackgroundDrawable(ColorDrawable())
        isFocusable = true
        contentView = binding.root

        setOnDismissListener {
            dismissHollowView()
        }
    }

    /**
     * Cancel is routed to end so removal, release and the null reset run whether or not the
     * animation finishes; a view never attached is released at once.
     */
    private fun dismissHollowView() {
        hollowView?.let { hollow ->
            if (hollow.parent != null) {
                hollow.animateDismiss(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {
                        (hollow.parent as? ViewGroup)?.removeView(hollow)
                        hollow.release()
                        hollowView = null
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        onAnimationEnd(animation)
                    }

                    override fun onAnimationRepeat(animation: Animator) {}
                })
            } else {
                hollow.release()
                hollowView = null
            }
        }
    }

    private fun measureView(view: View) {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(9999, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(9999, View.MeasureSpec.AT_MOST)
        )
    }

    /**
     * gravity applies only to the drop-down branch, while yOffset moves the menu down when below
     * and up when above, on top of a 5dp gap.
     */
    fun showAt(gravity: Int, yOffset: Int) {
        val bottomMargin = UIUtil.dp2px(activity, 5f)
        if (showBelow) {
            PopupWindowCompat.showAsDropDown(this, anchor, 0, bottomMargin + yOffset, gravity)
        } else {
            contentView.let {
                measureView(it)
                // Example: anchor top 1500, content height 600, gap 14 and yOffset 0 place the
                // popup top at 886, aligned with the anchor's left edge.
                showAtLocation(
                    activity.window.decorView, Gravity.NO_GRAVITY,
                    anchorLocation[0], (anchorLocation[1] - contentView.measuredHeight - bottomMargin) - yOffset
                )
            }
        }
        // Called after showing so isShowing is already true when the posted position update runs.
        attachHollowView()
    }

    private fun attachHollowView() {
        // Prevents adding the same view to the decor twice while it is still attached.
        if (hollowView?.parent != null) return

        if (hollowView == null) hollowView = HollowView(activity)

        (decorView as? FrameLayout)?.let { decor ->
            hollowView?.let { hollow ->
                hollow.setHollowTarget(null, anchor, defaultRadius)

                // Posted so the popup content has been laid out and placed in the window before
                // its location is read.
                contentView?.post {
                    updateHollowPosition(hollow)
                }
                decor.addView(hollow)

                hollow.animateShow()
            }
        }
    }

    private fun updateHollowPosition(hollow: HollowView) {
        // The popup may be dismissed before the posted runnable runs, and then there is nothing to
        // cut out.
        if (!isShowing || contentView == null || contentView.parent == null) return

        val coords = IntArray(2)
        contentView.getLocationInWindow(coords)

        // A location of 0,0 is treated as not yet placed, so a popup sitting exactly at the origin
        // gets no cutout.
        if (coords[0] > 0 || coords[1] > 0) {
            hollow.addHollowView(
                contentView, popupRadius
            )
            hollow.invalidate()
        }
    }

    companion object {
        /**
         * Used only by the fallback action stored for a missing callback.
         */
        private const val TAG = "OptimizeManualList_FloatMenuV2"
    }
}
