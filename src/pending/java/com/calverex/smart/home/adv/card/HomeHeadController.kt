/*
 * Renders the home header card: it shows the home name, allows renaming in edit mode, and outside
 * edit mode opens a popover menu of navigation entries. onViewCreated wires both click handlers
 * once, and bindData only refreshes the name text. showHub wraps a ThingCommonListPopover in a
 * PopupWindow and fills it with options from hubList. On pads it measures the popover and places
 * it above the anchor when there is too little room below. hubList is built on first use, so
 * whether the room entry appears depends on BusinessHelper.isSupportRoom at that moment.
 */
package com.calverex.smart.home.adv.card

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.calverex.smart.api.MicroContext
import com.calverex.smart.common.BusinessHelper
import com.calverex.smart.home.adv.R
import com.calverex.smart.home.adv.adminCheck
import com.calverex.smart.home.adv.api.base.BaseViewController
import com.calverex.smart.home.adv.api.bean.HomeCardDataDiff
import com.calverex.smart.home.adv.api.bean.HomeHeadBean
import com.calverex.smart.home.adv.api.ui.ICardActionController
import com.calverex.smart.homepage.b
import com.calverex.smart.theme.ThingTheme
import com.calverex.smart.uispecs.component.toast.ThingToast
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils
import com.calverex.smart.widget.common.popover.ThingCommonListPopover
import com.calverex.stencil.utils.PadUtil

class HomeHeadController(controller: ICardActionController, editMode: Boolean) : BaseViewController(96, R.layout.home_adv_card_head, controller, editMode) {

    override fun onViewCreated(view: View) {
        // Renaming is available only in edit mode and runs behind adminCheck. The dialog is
        // prefilled with the name's current text.
        view.findViewById<View>(R.id.home_name).setOnClickListener {
            if (editMode) {
                b(it.context)?.let { activity ->
                    adminCheck(activity) {
                        FamilyDialogUtils.showInputDialog(
                            it.context,
                            getAppString(R.string.family_name),
                            "", getAppString(
                                R.string.input_family_name
                            ),
                            (it as TextView).text?.toString() ?: "",
                            object : FamilyDialogUtils.SaveListener {
                                override fun onConfirm(s: String): Boolean {
                                    // An empty name shows a toast and returns false without
                                    // calling updateName.
                                    if (TextUtils.isEmpty(s)) {
                                        ThingToast.showToast(
                                            MicroContext.getApplication(),
                                            getAppString(R.string.family_name_not_empty)
                                        )
                                        return false
                                    }
                                    controller.updateName(s)
                                    return true
                                }

                                // Cancelling leaves the name unchanged.
                                override fun onCancel() {
                                }
                            })
                    }
                }
            }
        }
        view.findViewById<View>(R.id.edit_home).setOnClickListener {
            // Outside edit mode the button opens the hub menu anchored to itself; in edit mode the
            // tap does nothing.
            if (!editMode) {
                showHub(it.context, hubList, it)
            }
        }
    }

    /**
     * Any other data type leaves the previously shown name in place.
     */
    override fun bindData(view: View, data: HomeCardDataDiff?, cardValid: Boolean) {
        if (data is HomeHeadBean) {
            view.findViewById<TextView>(R.id.home_name).text = data.name
        }
    }

    override fun canDelete(): Boolean = false

    override fun provideContainerLayout(context: Context, cardType: Int, viewType: Int): ViewGroup {
        val root = super.provideContainerLayout(context, cardType, viewType)
        // Marks the container root with the edit_mode_ignore_this tag so code that reads this tag
        // can tell the header apart.
        root.setTag(R.id.edit_mode_ignore_this, "1")
        return root
    }

    /**
     * Returns the height of the decor child whose id is statusBarBackground. It returns 0 when no
     * such child exists or it has not been laid out yet.
     */
    private fun getStatusHeight(decorView: ViewGroup): Int {
        var mStatusHeight = 0
        for (i in 0 until decorView.childCount) {
            val v = decorView.getChildAt(i)
            val id = v.id
            if (id == android.R.id.statusBarBackground) {
                mStatusHeight = v.height
                break
            }
        }
        return mStatusHeight
    }

    /**
     * An AT_MOST spec of 9999 in both directions yields the view's content size, capped at 9999,
     * before it is attached.
     */
    private fun measure(view: View) {
        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(9999, View.MeasureSpec.AT_MOST)
        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(9999, View.MeasureSpec.AT_MOST)
        view.measure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Returns early when b(context) gives null, so no popup is created.
     */
    private fun showHub(context: Context, hubList: ArrayList<DiyHomeMenuHubItem>, anchor: View) {
        val activity = b(context) ?: return
        val popupWindow = PopupWindow(context)
        popupWindow.height = WindowManager.LayoutParams.WRAP_CONTENT
        popupWindow.width = WindowManager.LayoutParams.WRAP_CONTENT
        popupWindow.setBackgroundDrawable(ColorDrawable())
        popupWindow.isFocusable = true
        val decorView = activity.window.decorView
        // The decor view stands in for the content area, so the space checks below use the full
        // window size.
        val contentView = decorView
        val location = intArrayOf(0, 0)
        anchor.getLocationInWindow(location)
        /*计算弹出位置*/
        val parent = FrameLayout(context)
        parent.minimumWidth = context.resources.getDimensionPixelSize(com.calverex.smart.base.R.dimen.n)
        val temp = ThingCommonListPopover(context)
        var shouldGravity = true
        temp.setArrowOrientation(0)
        temp.setItemClickListener(HomeDiyMenuPopItemClickListener(popupWindow, hubList))
        temp.setOptions(hubList.map { it.toOption(context) })

        ViewCompat.y0(
            temp,
            ColorStateList.valueOf(ThingTheme.b4)
        )
        ViewCompat.z0(temp, PorterDuff.Mode.SRC_IN)

        // The room below is decor height minus popover height minus anchor height minus the
        // anchor's y. Example: 1600-500-80-1100 = -80, which is below zero, so the arrow flips and
        // the popup is placed manually.
        if (PadUtil.isPad()) {
            measure(temp)
            if (contentView.height - temp.measuredHeight - anchor.height - location[1] < 0) {
                shouldGravity = false
                temp.setArrowOrientation(1)
            }
        }

        val arrowDimen = context.resources.getDimensionPixelSize(com.calverex.smart.base.R.dimen.h)
        val dotDimen = context.resources.getDimensionPixelSize(com.calverex.smart.base.R.dimen.q)
        // This lines the arrow up with the anchor's centre. Example: width 1080, anchor width 96,
        // anchor x 960, dot 8, arrow 20: 1080-48-960-4-20 = 48.
        temp.setArrowRightMargin(
            contentView.width - (anchor.width / 2) - location[0] - (dotDimen / 2) - arrowDimen
        )
        temp.setArrowDirection(2)
        parent.addView(temp, FrameLayout.LayoutParams(-2, -2))


        popupWindow.contentView = parent
        // The default path drops down below the anchor. The flipped path measures the content,
        // right-aligns it to the window, and sets y to the anchor's y minus the popup height plus
        // the status bar height.
        if (shouldGravity) {
            popupWindow.showAsDropDown(anchor, 0, 0, Gravity.NO_GRAVITY)
        } else {
            measure(popupWindow.contentView)
            val x = contentView.width - popupWindow.contentView.measuredWidth
            val y = location[1] - popupWindow.contentView.measuredHeight + getStatusHeight(
                contentView as ViewGroup
            )
            popupWindow.showAtLocation(activity.window.decorView, 0, x, y)
        }
    }

    /**
     * Built once on first access. Each item's action calls the card controller, and the list order
     * is the menu order: all devices, then rooms when supported, then edit cards.
     */
    private val hubList: ArrayList<DiyHomeMenuHubItem> by lazy {
        ArrayList<DiyHomeMenuHubItem>().apply {
            add(
                DiyHomeMenuHubItem(
                    R.drawable.home_adv_more_hub_all_dev,
                    R.string.home_adv_device_list_entry
                ) {
                    controller.entryAllDevicePage()
                }
            )

            // The room entry is included only if room support is reported when the list is first
            // built; later changes do not update it.
            if (BusinessHelper.isSupportRoom()) {
                add(
                    DiyHomeMenuHubItem(
                        R.drawable.home_adv_more_hub_all_room,
                        R.string.home_adv_room_list_entry
                    ) {
                        controller.entryAllRoomPage()
                    }
                )
            }

            add(
                DiyHomeMenuHubItem(
                    R.drawable.home_adv_more_hub_editcard,
                    R.string.home_adv_more_hub_editcard
                ) {
                    // Passing -1, -1 is the same call the empty page makes when it opens home
                    // editing.
                    controller.editHome(-1, -1)
                }
            )
        }
    }
}
