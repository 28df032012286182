/*
 * Provides an AI chat-bar card view that, once given route parameters, loads agent guide data,
 * reports view and click statistics, and opens the assistant chat page in text or voice mode.
 * Construction reads styled attributes, inflates the layout, wires the logo, text and voice views
 * to jumpToChatPage, and leaves the card invisible. onAttachedToWindow then posts show, which
 * slides and fades the card in and starts the border animation. applyParams stores routeParams and
 * event data that getFromPage, jumpToChatPage and the report methods read later, while
 * requestAgentGuide fills agentGuide asynchronously and calls refreshAgentViews. The companion
 * checks a mini app ID against a comma-separated PackConfig list.
 */
package com.calverex.smart.ai.aiassistant.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.os.Bundle
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.calverex.smart.ai.aiassistant.AIAssistantModuleApp
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.bean.AgentGuideBean
import com.calverex.smart.ai.aiassistant.ui.supportsVoiceInput
import com.calverex.smart.ai.aiassistant.util.AiStatUtils
import com.calverex.smart.ai.aiassistant.util.AiTemporaryUserActionHelper
import com.calverex.smart.ai.aiassistant.util.ColorUtils
import com.calverex.smart.ai.aiassistant.v2.model.AssistantModel
import com.calverex.smart.ai.assistant.data.AIBarShowStyle
import com.calverex.smart.ai.assistant.view.AIBarClickListener
import com.calverex.smart.ai.assistant.view.AIBarParams
import com.calverex.smart.ai.assistant.view.AIBarView
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.thingpackconfig.PackConfig
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * AI聊天栏视图，继承自AIBarView，用于显示AI对话入口及交互功能。
 *
 * @param context 上下文环境
 * @param attrs XML属性集
 * @param defStyleAttr 默认样式属性
 * @param currentStyle 当前样式
 */
class InnerAIBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    currentStyle: Int = 0
) : AIBarView(context, attrs, defStyleAttr) {

    /** 自定义属性：样式类型 */
    private var style: Int = currentStyle

    /** 日间模式上下文（使用淡色控件属性） */
    private val lightContext by lazy {
        // Clears only the night bits and forces day, keeping the rest of uiMode; e.g. 0x21 (normal
        // type, night yes) & ~0x30 = 0x01, then | 0x10 gives 0x11.
        val config = Configuration(resources.configuration).apply {
            uiMode = (uiMode and Configuration.UI_MODE_NIGHT_MASK.inv()) or
                    Configuration.UI_MODE_NIGHT_NO
        }
        // The override configuration makes colors resolved through this wrapper use day resources
        // whatever mode the system is in.
        ContextThemeWrapper(context, R.style.c).apply {
            applyOverrideConfiguration(config)
        }
    }

    /** 夜间模式上下文（使用暗色控件属性） */
    private val nightContext by lazy {
        // Same bit handling as lightContext, but ORs in UI_MODE_NIGHT_YES so night resources are
        // picked.
        val config = Configuration(context.resources.configuration).apply {
            uiMode = (uiMode and Configuration.UI_MODE_NIGHT_MASK.inv()) or
                    Configuration.UI_MODE_NIGHT_YES
        }
        ContextThemeWrapper(context, R.style.c).apply {
            applyOverrideConfiguration(config)
        }
    }

    /** 路由参数（用于页面跳转） */
    private var routeParams: Map<String, String>? = null

    /** 智能体引导配置（从AssistantModel加载） */
    private var agentGuide: AgentGuideBean? = null

    /** 事件名称（用于埋点统计） */
    private var eventName: String? = null

    /** 事件参数（用于埋点统计） */
    private var eventParams: Map<String, String>? = null

    /** 卡片是否已上报曝光事件 */
    private var cardViewReported = false

    /** AI聊天栏点击事件监听器 */
    private var clickListener: AIBarClickListener? = null

    /** AI聊天栏文本视图 */
    private var barTextView: TextView? = null

    /** 语音输入按钮视图 */
    private var voiceButton: View? = null

    /** 渐变边框视图 */
    private var borderView: GradientBorderView? = null

    /**
     * Static helper used before any bar exists, so it depends only on PackConfig and not on
     * instance state.
     */
    companion object {
        /**
         * 检查指定的小程序 ID 是否支持显示 AI 聊天栏。
         *
         * 支持的小程序列表可通过 PackConfig 的 "ai_bar_supported_miniprograms" 配置项进行配置，
         * 多个小程序 ID 使用逗号分隔。
         *
         * @param miniAppId 要检查的小程序 ID
         * @return true 表示该小程序支持 AI 聊天栏，false 表示不支持
         */
        @JvmStatic
        fun isSupportedMiniApp(miniAppId: String): Boolean {
            if (miniAppId.isEmpty()) {
                L.i("AIBarView", "isSupportAIBarView: miniAppId is empty")
                return false
            }
            // Each entry is trimmed, so a config value "a, b" yields ["a", "b"].
            val supportedList = PackConfig.getString("ai_bar_supported_miniprograms", "")
                .split(",")
                .map { it.trim() }

            // Matching is exact and case-sensitive against the trimmed entries; with "a, b", "b"
            // matches and "B" does not.
            val isSupported = supportedList.contains(miniAppId)
            L.i(
                "AIBarView",
                "isSupportAIBarView: contains=${supportedList} miniAppId=$miniAppId isSupported=${isSupported}"
            )
            return isSupported
        }
    }


    init {
        // 解析自定义XML属性
        val ta = context.obtainStyledAttributes(attrs, R.styleable.s)
        // The XML value wins over the constructor's currentStyle; currentStyle is used only when
        // the attribute is absent.
        style = ta.getInt(R.styleable.s_aiBarStyle, style)
        val showLogo = ta.getBoolean(R.styleable.s_aiBarShowLogo, true)
        val defaultText = ta.getString(R.styleable.s_aiBarText)
        ta.recycle()

        // 设置根布局背景色
        setBackgroundColor(ContextCompat.getColor(context, R.color.a))

        // 加载布局并绑定控件
        val rootView = LayoutInflater.from(context).inflate(R.layout.j, this, true)
        borderView = rootView.findViewById<GradientBorderView>(R.id.v2)

        val logoView = rootView.findViewById<View>(R.id.Z2)
        // Called after inflation because setLogoVisible looks up the logo and text children by id
        // and does nothing if they are missing.
        setLogoVisible(showLogo)
        // Logo and text both open the chat in "text" mode; only the voice button passes "voice".
        logoView?.setOnClickListener { jumpToChatPage(context, "text") }
        val barTv = rootView.findViewById<TextView>(R.id.q)
        barTextView = barTv
        barTv?.apply {
            setOnClickListener { jumpToChatPage(context, "text") }
            // 自定义属性覆盖引导文案
            if (!defaultText.isNullOrEmpty()) {
                text = defaultText
            }
        }
        voiceButton = rootView.findViewById<View>(R.id.s)
        voiceButton?.setOnClickListener { jumpToChatPage(context, "voice") }
        // agentGuide is still null here, so this hides the voice button until a guide with voice
        // support is loaded.
        refreshAgentViews()
        val containerView = rootView.findViewById<CardView>(R.id.X3)
        // 初始状态：隐藏
        containerView.alpha = 0f
        // The card stays hidden until showWithAnimation makes it visible.
        containerView.visibility = View.INVISIBLE
        // Registers a layout listener on the card; each call adds another one.
        applyCornerRadius()
    }

    /**
     * 获取来源页面参数
     *
     * 根据路由参数中的source字段判断来源，
     * 设备面板来源返回pid，小程序来源返回miniappId。
     *
     * @return 来源页面参数Map
     */
    private fun getFromPage(): Map<String, String> {
        // A missing source is treated like any non-"devicepanel" value, so the result falls to the
        // mini app branch.
        val source = routeParams?.get("source") ?: ""
        val isDevicePanel = source == "devicepanel"
        val map = when {
            isDevicePanel -> {
                val pid = routeParams?.get("pid") ?: ""
                mapOf("position_type" to "devicepanel", "pid" to pid)
            }

            else -> {
                // Prefers "miniappId" and falls back to "miniapp_id"; e.g. only miniapp_id=m1
                // gives {position_type=miniapp, miniappid=m1}.
                val miniAppId = routeParams?.get("miniappId") ?: routeParams?.get("miniapp_id") ?: ""
                mapOf("position_type" to "miniapp", "miniappid" to miniAppId)
            }
        }
        return map
    }

    /**
     * 跳转到AI聊天页面
     *
     * 根据输入类型（文本/语音）构建路由参数，
     * 通知点击监听器并执行页面跳转。
     *
     * @param context 上下文环境
     * @param type 输入类型（"text"/"voice"）
     */
    private fun jumpToChatPage(context: Context, type: String) {
        L.i("AIBarView", "jumpToChatPage: params=$routeParams click=$clickListener")
        // Everything in this lambda depends on guardLogin running it; the click report below does
        // not.
        AiTemporaryUserActionHelper.guardLogin(context) {
            // The listener is told of every click, even when no route params are set and no
            // navigation follows.
            clickListener?.onAIBarClick(type, routeParams, eventName, eventParams)
            // With null or empty routeParams there is nothing to route with, so the page is not
            // opened.
            if (routeParams.isNullOrEmpty()) return@guardLogin
            val extras = Bundle()
            // 按输入类型传递对应参数
            when (type) {
                "voice" -> extras.putString("inputMode", type)
                "text" -> extras.putInt("input_status", 1)
            }
            val bundle = routeParams?.let { paramsToBundle(it) }
            // extras go in after the route params, so an "inputMode" or "input_status" key in
            // routeParams is overwritten.
            bundle?.putAll(extras)
            // With a loaded guide, the module opens the page using that guide; otherwise it falls
            // back to the generic assistant URL route.
            agentGuide?.let {
                AIAssistantModuleApp.jumpToChatPage(context, bundle, it)
            } ?: UrlRouter.open(context, "thingsmart://aiAssistant", bundle)
        }
        // Called outside the guardLogin lambda, so a click is reported whether or not navigation
        // happens.
        reportCardClick()
    }

    /**
     * 应用路由参数并同步事件数据
     *
     * 保存路由参数、事件名称与事件参数，
     * 请求智能体引导配置，并上报卡片曝光事件。
     *
     * @param params 路由参数Map
     * @param eventName 事件名称
     * @param eventParams 事件参数
     */
    fun applyParams(
        params: Map<String, String>,
        eventName: String?,
        eventParams: Map<String, String>?
    ) {
        routeParams = params
        this.eventName = eventName
        this.eventParams = eventParams
        L.i("AIBarView", "setAIBarParams: params=$params hash:${params.hashCode()}")
        // An empty map skips the request, leaving any earlier agentGuide in place.
        requestAgentGuide(params)
        // Reports at most once per instance, so later applyParams calls with other params add no
        // second view event.
        reportCardView()
    }

    /**
     * 显示卡片动画
     *
     * 从底部滑入并淡入，
     * 结束后启动渐变边框动画。
     *
     * @param onEnd 动画结束后的回调
     */
    fun showWithAnimation(onEnd: (() -> Unit)?) {
        val cardView = findViewById<View>(R.id.X3)
        cardView.visibility = View.VISIBLE
        cardView.alpha = 0f
        // Starts one card height below its place; a height of 0 gives no slide, only the fade.
        cardView.translationY = cardView.height.toFloat()
        cardView.animate()
            .alpha(1f)
            .translationY(0f)
            .setDuration(800)
            .withEndAction { onShowAnimationEnd(800, onEnd) }
            .start()
        // The background fades in alongside the card with the same duration but has no end action.
        val bgView = findViewById<View>(R.id.N4)
        bgView.alpha = 0f
        bgView.animate().alpha(1f).setDuration(800).start()
    }

    /**
     * 处理显示动画结束
     *
     * 启动渐变边框动画并触发结束回调。
     *
     * @param duration 动画时长
     * @param onEnd 动画结束后的回调
     */
    private fun onShowAnimationEnd(duration: Long, onEnd: (() -> Unit)?) {
        // The border animation is given the same 800 ms duration as the entrance.
        borderView?.startReverseAnimation(duration)
        onEnd?.invoke()
    }

    /**
     * 将Map类型参数转换为Bundle
     *
     * 将String键值对转换为Android Bundle格式。
     *
     * @param data String类型的Map参数
     */
    fun paramsToBundle(data: Map<String, String>): Bundle {
        // Each entry becomes a String extra under the same key; an empty map gives an empty
        // Bundle.
        val bundle = Bundle()
        data.forEach { (key, value) ->
            bundle.putString(key, value)
        }
        return bundle
    }

    /**
     * 刷新智能体引导视图
     *
     * 根据智能体引导配置更新输入框默认文本和语音按钮可见性。
     */
    fun refreshAgentViews() {
        val agentCommand = agentGuide?.agentCommandBean
        // An empty or missing defaultInput keeps the current text instead of clearing it.
        agentCommand?.defaultInput?.takeIf { it.isNotEmpty() }?.let { barTextView?.text = it }
        // A null guide or command counts as no voice support, so the button is GONE rather than
        // INVISIBLE and gives up its space.
        val showVoiceBtn = agentCommand?.let { supportsVoiceInput(it) } ?: false
        voiceButton?.visibility = if (showVoiceBtn) View.VISIBLE else View.GONE
    }

    /**
     * 显示卡片动画（接口实现）
     *
     * 委托给内部动画方法执行显示动画。
     *
     * @param onEnd 动画结束后的回调
     */
    override fun show(onEnd: (() -> Unit)?) {
        showWithAnimation(onEnd)
    }

    /**
     * 隐藏卡片动画（接口实现）
     *
     * 委托给内部动画方法执行隐藏动画。
     *
     * @param onEnd 动画结束后的回调
     */
    override fun hide(onEnd: (() -> Unit)?) {
        hideWithAnimation(onEnd)
    }

    /**
     * 获取AI聊天栏显示样式
     *
     * 当前实现返回APPEND样式（追加显示）。
     */
    override fun getAIBarShowStyle(): AIBarShowStyle {
        return AIBarShowStyle.APPEND
    }

    /**
     * 视图附加到窗口时的回调
     *
     * 在布局完成后执行初始显示动画。
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // post runs show after onAttachedToWindow returns instead of inside it; each re-attach
        // replays the entrance.
        post {
            show {}
        }
    }

    /**
     * 视图从窗口分离时的回调
     *
     * 清理点击监听器引用，防止内存泄漏。
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // After a re-attach, clicks reach no listener until setAIBarClickListener is called again.
        clickListener = null
    }

    /**
     * 应用圆角半径到卡片视图
     *
     * 根据卡片高度动态计算圆角半径（圆形效果），
     * 并同步应用到渐变边框视图。
     */
    fun applyCornerRadius() {
        val cv = findViewById<CardView>(R.id.X3) ?: return
        val gradientBtnView = findViewById<GradientBorderView>(R.id.v2)
        cv.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
            val h = v.height
            // Skips passes before the card has a height, so the radius is never set to 0.
            if (h <= 0) return@addOnLayoutChangeListener
            // Half the height makes the ends fully round, e.g. a height of 96 px gives a radius of
            // 48.
            val radius = h / 2f
            // Only writes when the value changes, so a later layout pass with the same height
            // makes no updates.
            if (cv.radius != radius) {
                cv.radius = radius
            }
            // 同步应用到渐变边框视图
            if (gradientBtnView != null) {
                if (gradientBtnView.cornerRadius != radius) {
                    gradientBtnView.cornerRadius = radius
                }
            }
        }
    }

    /**
     * 上报卡片点击数据
     *
     * 获取来源页面参数，并上报卡片点击事件到AI统计平台。
     */
    fun reportCardClick() {
        // Sends the source map from getFromPage with the click event, then the caller's own event
        // when an eventName was set.
        val fromPageData = getFromPage()
        AiStatUtils.reportAiEvent(
            "thing_XlvLEmxxUvpK77JbjLGID6Ui8X0k9kL1",
            "card_click",
            mapOf("position_info" to fromPageData)
        )
        eventName?.let {
            // A null eventParams is sent as an empty map, not skipped.
            AiStatUtils.reportStat(it, eventParams ?: emptyMap())
        }
    }

    /**
     * 上报卡片曝光数据
     *
     * 防重复上报，仅首次曝光时上报到AI统计平台。
     */
    fun reportCardView() {
        if (cardViewReported) return
        val fromPageData = getFromPage()
        AiStatUtils.reportAiEvent(
            "thing_2YVvlg50EZPEjUvXIpUSB3qCLvKVgVCt",
            "card_view",
            mapOf("position_info" to fromPageData)
        )
        // Set only after the report call returns, so an exception there would leave it false for
        // the next applyParams.
        cardViewReported = true
    }

    /**
     * 设置AI聊天栏背景颜色
     *
     * 解析颜色字符串并应用到N4视图的渐变背景，
     * 空字符串时使用默认颜色。
     *
     * @param color 颜色字符串
     */
    override fun setAIBarBackgroundColor(color: String?) {
        val backgroundView = findViewById<View>(R.id.N4)
        try {
            L.i("AIBarView", "setAIBarBackgroundColor: color=$color")
            // 空字符串或null时使用默认颜色
            if (color.isNullOrEmpty()) {
                backgroundView?.setBackground(
                    ColorUtils.createGradientDrawable(
                        0.2f,
                        ContextCompat.getColor(context, R.color.a)
                    )
                )
                return
            }
            // A null result only logs; the previous background stays.
            val parsedColor = ColorUtils.parseColor(color)
            if (parsedColor != null) {
                backgroundView?.setBackground(
                    ColorUtils.createGradientDrawable(0.2f, parsedColor)
                )
            } else {
                L.e("AIBarView", "setAIBarBackgroundColor: Unable to parse color: $color")
            }

        } catch (e: IllegalArgumentException) {
            L.e("AIBarView", "setAIBarBackgroundColor: Invalid color format: $color", e)
        }
    }

    /**
     * 设置AI聊天栏点击事件监听器
     *
     * @param listener 点击事件监听器
     */
    override fun setAIBarClickListener(listener: AIBarClickListener?) {
        clickListener = listener
        L.i("AIBarView", "setAIBarClickListener click=${clickListener}")
    }

    /**
     * 应用输入框主题模式
     *
     * 根据主题模式切换日夜间控件样式：
     * - 背景使用 t 颜色
     * - 文本使用 g 颜色
     * - 语音按钮使用 x 颜色
     *
     * @param isDark 是否为深色模式
     */
    override fun setAIBarInputThemeMode(isDark: Boolean) {
        // Both contexts are built lazily on first use and reused for every later call.
        val themedContext = if (isDark) nightContext else lightContext

        // Resets the root background, so it also undoes a clear done earlier by setTag.
        setBackgroundColor(ContextCompat.getColor(themedContext, R.color.a))

        // 使用 themedContext 取颜色，按日夜间主题解析
        findViewById<View>(R.id.N4)?.let { backgroundView ->
            val backgroundColor = ContextCompat.getColor(themedContext, com.calverex.smart.theme.R.color.t)
            // Replaces any color set through setAIBarBackgroundColor with the themed color t.
            backgroundView.background =
                ColorUtils.createGradientDrawable(0.2f, backgroundColor)
        }

        // The card and the background view both take color t, so they match in each mode.
        findViewById<CardView>(R.id.X3)?.let { cardView ->
            cardView.setCardBackgroundColor(ContextCompat.getColor(themedContext, com.calverex.smart.theme.R.color.t))
        }


        findViewById<TextView>(R.id.q)?.let { textView ->
            val textColor = ContextCompat.getColor(themedContext, com.calverex.smart.theme.R.color.g)
            textView.setTextColor(textColor)
        }

        findViewById<ImageView>(R.id.s)?.let { imageView ->
            ImageViewCompat.setImageTintList(
                imageView,
                ColorStateList.valueOf(ContextCompat.getColor(themedContext, com.calverex.smart.theme.R.color.x))
            )
        }
    }

    /**
     * 设置AI聊天栏参数（基础重载）
     *
     * @param params 路由参数Map
     */
    override fun setAIBarParams(params: Map<String, String>) {
        applyParams(params, null, null)
    }

    /**
     * 设置AI聊天栏显示文本
     *
     * 直接更新输入框默认文本，覆盖自定义属性。
     *
     * @param text 要显示的文本
     */
    fun setBarText(text: String) {
        barTextView?.text = text
    }

    /**
     * 设置Logo图标可见性
     *
     * 控制Logo图标显示/隐藏，并同步调整文本左边距。
     *
     * @param visible 是否可见
     */
    fun setLogoVisible(visible: Boolean) {
        val logoView = findViewById<View?>(R.id.Z2)
        if (logoView != null) {
            logoView.visibility =
                if (visible) View.VISIBLE else View.GONE
            val aiBarTextView: TextView? = findViewById(R.id.q)
            aiBarTextView?.let { textView ->
                val layoutParams = textView.layoutParams as LinearLayout.LayoutParams
                // Visible and hidden logos use different dimension resources for the text's left
                // margin.
                val leftMargin = if (visible) {
                    logoView.resources.getDimensionPixelSize(com.calverex.dimencompat.R.dimen.Y)
                } else {
                    logoView.resources.getDimensionPixelSize(com.calverex.dimencompat.R.dimen.s)
                }
                layoutParams.leftMargin = leftMargin
                "setLogoVisible: ai_bar_text.leftMargin=${layoutParams.leftMargin}"
                // Reassigning layoutParams triggers a new layout with the margin applied; the cast
                // above needs a LinearLayout parent.
                textView.layoutParams = layoutParams
            }
        }
    }

    /**
     * 设置标签
     *
     * 当标签为非空字符串时，清除背景。
     *
     * @param tag 标签
     */
    override fun setTag(tag: Any?) {
        super.setTag(tag)
        // Only a non-empty String tag clears the root background; other tag types and empty
        // strings keep it.
        if (getTag() is String) {
            val tagStr = getTag() as String
            L.i("AIBarView", "onAttachedToWindow: tag=$tagStr")
            if (tagStr.isNotEmpty()) {
                background = null
            }
        }

    }

    /**
     * 请求智能体引导配置
     *
     * 调用AssistantModel获取智能体引导配置，回调后刷新视图。
     *
     * @param params 路由参数Map
     */
    fun requestAgentGuide(params: Map<String, String>) {
        if (params.isEmpty()) return
        AssistantModel
            .getAgentGuide(context, paramsToBundle(params), object : AssistantModel.AgentGuideCallback {
                override fun onGuideLoaded(data: AgentGuideBean?) {
                    // The callback may pass null, which clears the guide; refreshAgentViews then
                    // hides the voice button.
                    agentGuide = data
                    refreshAgentViews()
                }
            })
    }

    /**
     * 设置AI聊天栏参数（扩展版）
     *
     * 接收完整参数对象，包含路由参数、事件名称和事件参数。
     *
     * @param params 完整参数对象
     */
    override fun setAIBarParams(params: AIBarParams) {
        // Same path as the map overload, but also carries the event name and params used by
        // reportCardClick.
        applyParams(params.routeParams, params.eventName, params.eventParams)
    }

    /**
     * 隐藏卡片动画
     *
     * 向底部滑出并淡出，同时背景淡出。
     *
     * @param onEnd 动画结束后的回调
     */
    fun hideWithAnimation(onEnd: (() -> Unit)?) {
        val cardView = findViewById<View>(R.id.X3)
        // Visibility stays VISIBLE after this; the card ends transparent and shifted down by its
        // height.
        cardView.animate()
            .alpha(0f)
            .translationY(cardView.height.toFloat())
            .setDuration(800)
            .withEndAction { onEnd?.invoke() }
            .start()
        val bgView = findViewById<View>(R.id.N4)
        // Alpha is forced to 1 first so the fade always runs from fully opaque, even if the
        // entrance fade was still running.
        bgView.alpha = 1f
        bgView.animate().alpha(0f).setDuration(800).start()
    }

}
