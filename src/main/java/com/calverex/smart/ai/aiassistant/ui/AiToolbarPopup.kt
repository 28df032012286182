/*
 * Builds the content for the assistant toolbar's pop-up menu. `source` is the single ordered list
 * of entries, each a (drawable, string, click action) triple. `optionSource` turns it into popover
 * options in the same order, and `ItemClickListener` uses a tapped option's index to look up and
 * run the matching action. The `PopupWindow` is created lazily, wraps its content and is dismissed
 * before any action runs.
 */
package com.calverex.smart.ai.aiassistant.ui

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.ui.bottomSheet.SupportAiDevFragment
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.theme.ThingTheme
import com.calverex.smart.widget.common.popover.IThingCommonPopoverItemListener
import com.calverex.smart.widget.common.popover.option.ThingCommonPopoverOption
import com.calverex.smart.widget.common.popover.option.text.ThingCommonPopoverDefaultOptionLabelTextIcon

class AiToolbarPopup(
    private val activity: FragmentActivity,
    private val activityResultLauncher: ActivityResultLauncher<Intent>
) : DefaultLifecycleObserver {

    /**
     * Created on first access. Setting a background drawable together with focusable true lets the
     * window take focus and close when the user touches outside it.
     */
    private val popup: PopupWindow by lazy {
        PopupWindow(activity).apply {
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            setBackgroundDrawable(ColorDrawable())
            setFocusable(true)
        }
    }

    // 菜单项点击：关闭弹窗并执行对应的操作
    private inner class ItemClickListener : IThingCommonPopoverItemListener {
        /**
         * The index lines up with `source` only because `optionSource` is mapped from `source`
         * without reordering or filtering. Actions receive a null View, so none of them may rely
         * on their argument.
         */
        override fun onItemClick(index: Int, option: String) {
            popup.dismiss()
            source[index].third.onClick(null)
        }
    }

    /**
     * Each entry takes its icon from the triple's first value and its label from the second. The
     * icon size and tint come from the shared theme resources.
     */
    private val optionSource: List<ThingCommonPopoverOption> by lazy {
        source.map {
            ThingCommonPopoverOption(
                ThingCommonPopoverDefaultOptionLabelTextIcon(
                    ContextCompat.getDrawable(activity, it.first),
                    activity.resources.getDimension(com.calverex.smart.theme.R.dimen.G),
                    ThingTheme.B3().n1,
                    false
                ),
                activity.getString(it.second)
            )
        }
    }

    /**
     * The list order here sets the menu order. Any entry added must keep its three parts together,
     * since both option building and click dispatch read them by the same position.
     */
    val source: List<Triple<Int, Int, View.OnClickListener>> by lazy {
        listOf(
            Triple(R.drawable.n, R.string.p0, View.OnClickListener {
                SupportAiDevFragment.show(activity.supportFragmentManager, "AiAssistantHome")
            }),
            Triple(R.drawable.i, R.string.R, View.OnClickListener {
                // Opens a mini-app route through `UrlRouter`, passing a fixed `uniqueCode` in the
                // bundle.
                val bundle = bundleOf("uniqueCode" to "entryoxtcp9dwzr3iy")
                val url = UrlRouter.makeBuilder(activity, "miniApp", bundle)
                UrlRouter.execute(url)
            }),
            Triple(R.drawable.m, R.string.g0, View.OnClickListener {
                // Goes through the injected launcher, so the result returns to whoever registered
                // that launcher.
                activityResultLauncher.launch(Intent(activity, AiRecommendSetActivity::class.java))
            }),
        )
    }
}
