/*
 * Supplies TV-specific dialog content for switch entries by building a ContentSwitchManager and
 * wrapping it in a ContentCustomManager that forwards the view and data. It then restyles the view
 * for remote-control focus. The switch row is made focusable, every TextView is turned white and
 * made non-focusable, and the status text turns yellow while the switch row has focus. Color
 * updates are posted to the root view, so they run after the current focus or touch event. Every
 * other content type gets null.
 */
package com.calverex.smart.homepage.light.device

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.calverex.smart.device.list.api.bean.ui.HomeItemUIBean
import com.calverex.smart.device.list.api.dp.ui.IDpCustomContentProvider
import com.calverex.smart.home.ui.light.R
import com.calverex.smart.uispecs.component.dialog.ContentCustomManager
import com.calverex.smart.uispecs.component.dialog.ContentViewpagerManager
import com.calverex.smart.uispecs.component.dialog.IContentManager
import com.calverex.smart.uispecs.component.dialog.IDialogListener
import com.calverex.smart.uispecs.component.dialog.bean.AbsContentTypeViewBean
import com.calverex.smart.uispecs.component.dialog.bean.ContentTypeEnum
import com.calverex.smart.uispecs.component.dialog.bean.ContentTypeSwitchBean
import com.calverex.smart.uispecs.component.shortcutview.ContentSwitchManager

/**
 * 电视特化的内容provider，完全复用控制功能面板的内容
 */
internal class TvDpCustomContentProvider(
    private val fallback: IDpCustomContentProvider
) : IDpCustomContentProvider {

    /**
     * Returns null when the type is not TYPE_SWITCH, when data is not a ContentTypeSwitchBean, or
     * when the manager's context reference yields null.
     */
    override fun provideContentManager(
        manager: ContentViewpagerManager,
        uiBean: HomeItemUIBean,
        type: ContentTypeEnum,
        data: AbsContentTypeViewBean,
        position: Int
    ): IContentManager? {
        // 只处理 TYPE_SWITCH，完全使用 ContentSwitchManager 实现
        if (type == ContentTypeEnum.TYPE_SWITCH && data is ContentTypeSwitchBean) {
            val context = manager.getContextRef().get() ?: return null
            val dialogListener = manager.getDialogListener()
            // 直接使用 ContentSwitchManager
            val contentSwitchManager = ContentSwitchManager(context, data, dialogListener)
            // 包装为 ContentCustomManager
            val wrapped = wrapContentManager(context, contentSwitchManager)
            // 为电视端添加 ll_switch 的焦点处理
            val contentView = wrapped.getContentView(null)
            // The row is made focusable before the recursive pass in applyTvFocusStyle. That pass
            // changes only TextViews, so the row stays focusable unless it is itself a TextView.
            val llSwitch = contentView.findViewById<View>(R.id.ll_switch)
            if (llSwitch != null) {
                llSwitch.isFocusable = true
                llSwitch.isFocusableInTouchMode = true
            }
            
            // 应用电视端样式，确保文字为白色
            applyTvFocusStyle(context, wrapped.getContentView(null))
            return wrapped
        }
        // 其他类型返回null
        return null
    }

    /**
     * 应用电视端焦点样式，让文字根据焦点状态显示白色或黄色
     */
    private fun applyTvFocusStyle(context: android.content.Context, root: View) {
        // 首先递归处理所有文字：设为白色并禁用焦点
        disableFocusRecursively(root)
        
        // If either view is missing, the texts have already been turned white, but no focus-based
        // coloring is attached.
        val tvStatus = root.findViewById<TextView>(R.id.tv_status) ?: return
        val llSwitch = root.findViewById<View>(R.id.ll_switch) ?: return
        
        val yellowColor = ContextCompat.getColor(context, com.calverex.smart.theme.R.color.Y)
        val whiteColor = Color.WHITE
        
        // 更新文字颜色的函数
        val updateTextColor = Runnable {
            updateStatusTextColor(tvStatus, llSwitch, yellowColor, whiteColor)
        }
        
        // 初始化颜色
        root.post(updateTextColor)
        
        // 监听 ll_switch 的焦点变化，更新文字颜色
        llSwitch.setOnFocusChangeListener { _, _ ->
            root.post(updateTextColor)
        }
        
        // Returning false leaves the touch unconsumed, so normal click handling still runs; the
        // color is checked again on ACTION_UP because a touch can change focus.
        llSwitch.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                root.post(updateTextColor)
            }
            false
        }
    }
    
    /**
     * 递归处理所有 TextView：文字设为白色并禁用焦点
     */
    private fun disableFocusRecursively(view: View) {
        // A TextView is treated as a leaf and only ViewGroups are descended into, so views that
        // are neither keep their focus settings.
        if (view is TextView) {
            view.setTextColor(Color.WHITE)
            view.isFocusable = false
            view.isFocusableInTouchMode = false
        } else if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                disableFocusRecursively(view.getChildAt(i))
            }
        }
    }
    
    /**
     * 更新状态文字颜色
     */
    private fun updateStatusTextColor(
        tvStatus: TextView,
        llSwitch: View,
        yellowColor: Int,
        whiteColor: Int
    ) {
        // isFocused is read when the posted runnable runs, so the color reflects the focus state
        // after the triggering event has been handled.
        if (llSwitch.isFocused) {
            // 获得焦点时变黄色
            tvStatus.setTextColor(yellowColor)
        } else {
            // 失去焦点变白色
            tvStatus.setTextColor(whiteColor)
        }
    }

    /**
     * 包装IContentManager，内容视图和数据都委托给原 manager
     */
    private fun wrapContentManager(
        context: android.content.Context,
        manager: IContentManager
    ): IContentManager {
        // The placeholder view only satisfies the ContentCustomManager constructor; getContentView
        // below returns the wrapped manager's view instead.
        val dummyView = View(context)
        return object : ContentCustomManager(context, dummyView) {
            override fun getContentView(dialog: Dialog?): View {
                return manager.getContentView(dialog)
            }

            override fun getData(): Any? {
                return manager.getData()
            }
        }
    }
}
