/*
 * A FrameLayout that inflates its own title-bar layout in the constructor, keeps the title text,
 * more and close buttons, toolbar and divider, and colours the toolbar and divider by whether the
 * theme's b1 colour is dark. Callers then set the title and click listeners through the setters,
 * which only act on views the layout actually contains.
 */
package com.calverex.smart.light.scene.tab.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.calverex.smart.light.scene.home.R
import com.calverex.smart.theme.ThingTheme

/**
 * MiniApp 标题栏
 *
 * 显示页面标题，以及“更多”和“关闭”按钮。
 */
class LightMiniAppTitleBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var titleText: TextView? = null
    private var moreButton: ImageView? = null
    private var closeButton: ImageView? = null
    private var toolbarLayout: LinearLayout? = null
    private var divider: View? = null

    init {
        // attachToRoot true places the inflated views directly under this FrameLayout, so the
        // findViewById calls below search its own children.
        LayoutInflater.from(context).inflate(R.layout.light_mini_app_title_bar, this, true)
        titleText = findViewById(R.id.tv_title)
        moreButton = findViewById(R.id.iv_more)
        closeButton = findViewById(R.id.iv_close)
        toolbarLayout = findViewById(R.id.ll_toolbar)
        divider = findViewById(R.id.v_divider)

        // 根据主题背景色是否为深色设置背景
        try {
            // Dark here means ThingTheme.b1 is a dark colour, not the system night setting; dark
            // picks the dark drawable and divider colour, otherwise the light pair.
            val isDarkMode = ThingTheme.isDarkColor(ThingTheme.b1)
            if (isDarkMode) {
                toolbarLayout?.setBackgroundResource(R.drawable.bg_title_bar_dark)
                divider?.setBackgroundColor(context.resources.getColor(com.calverex.smart.theme.R.color.dark_divider))
            } else {
                toolbarLayout?.setBackgroundResource(R.drawable.bg_title_bar_light)
                divider?.setBackgroundColor(context.resources.getColor(com.calverex.smart.theme.R.color.light_divider))
            }
        } catch (e: Exception) {
            // Any failure in theme lookup or resource loading is only printed, leaving whatever
            // backgrounds the layout itself set.
            e.printStackTrace()
        }
    }

    fun setCloseListener(l: OnClickListener) {
        closeButton?.setOnClickListener(l)
    }

    fun setMoreListener(l: OnClickListener) {
        moreButton?.setOnClickListener(l)
    }

    fun setTitle(title: String?) {
        titleText?.text = title
    }
}
