/*
 * Binds one scene card in a room grid. bind shows the name and tints the card and icon from the
 * scene's hex colour. A tap runs the scene through ThingHomeSdk, with a 500 ms debounce. The
 * options menu offers edit and, optionally, scene management, and each action first passes an
 * admin-permission check. TV mode is fixed when the holder is built: it hides the menu icon, drops
 * long press, restyles the background on focus and runs the scene on D-pad confirm. cachedBgColor
 * carries the parsed colour from setBgColor to updateBackground, and lastClickTime persists across
 * rebinds. Holders are expected to come from create, which inflates the card at a fixed height.
 */
package com.calverex.smart.homepage.light.room.dpc.widget.execution

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.calverex.android.eventbus.ThingLiveBus
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.router.UrlBuilder
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.home.sdk.bean.RoomInfoBean
import com.calverex.smart.homepage.dimenToPx
import com.calverex.smart.homepage.getResString
import com.calverex.smart.homepage.light.room.dpc.util.LightHomeWindowMonitor
import com.calverex.smart.homepage.light.room.dpc.util.TvHomeFocusPolicy
import com.calverex.smart.light.scene.ui.event.LightSceneEvent
import com.calverex.smart.light.scene.ui.option.Option
import com.calverex.smart.light.scene.ui.option.OptionsManager
import com.calverex.smart.homepage.light.util.LightHomeUtil
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.theme.R
import com.calverex.smart.theme.config.util.ColorUtil
import com.calverex.smart.thingpackconfig.PackConfig
import com.calverex.smart.widget.ThingTextView
import com.calverex.stencil.utils.ViewUtil
import com.calverex.utilscore.ui.ThingToastUtil

/**
 * 灯光执行项 ViewHolder。
 *
 * 负责：点击执行、弹窗菜单、长按弹窗、菜单操作前的权限校验以及图标点击区域扩大。
 */
class LightExecutionItemHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    /**
     * 统一的日志 Tag，便于排查执行流程。
     */
    private val tag: String = "LightExecutionItemHolder"

    /**
     * TV 模式标识。
     */
    private val tvMode: Boolean = LightHomeWindowMonitor.isTvUiMode(itemView.context)

    /**
     * 场景名称视图，统一缓存以避免重复查找。
     */
    private val sceneNameView: ThingTextView by lazy { findSceneNameView(itemView) }

    /**
     * 右侧更多图标视图。
     */
    private val rightIconView: View by lazy { findRightIconView(itemView) }

    /**
     * 默认图标颜色。
     */
    private val iconColor: Int by lazy { defaultIconColor(itemView) }

    /**
     * 菜单偏移量配置。
     */
    private val menuOffset: Float by lazy { defaultMenuOffset() }

    /**
     * 高亮颜色。
     */
    private val highlightColor: Int by lazy { defaultHighlightColor(itemView) }

    /**
     * 默认文字颜色。
     */
    private val textColor: Int by lazy { defaultTextColor() }

    /**
     * 卡片圆角半径。
     */
    private val cornerRadius: Float by lazy { defaultCornerRadius() }

    /**
     * 解析后的背景色缓存，解析失败时为 null。
     */
    private var cachedBgColor: Int? = null

    /**
     * 图标菜单点击监听，复用单个实例避免重复分配。
     */
    private val optionClickListener: Option.OptionClickListener by lazy {
        // Built once per holder. The scene comes from option.data on each call rather than from
        // the captured holder state, so the listener stays correct after rebinds.
        createOptionClickListener(itemView, this)
    }

    /**
     * 上次点击时间，用于防抖，避免用户重复触发执行导致多次下发。
     */
    private var lastClickTime: Long = 0

    /**
     * The default key listener set here is replaced in bindClick. The replacement forwards every
     * key except confirm to TvHomeFocusPolicy.dispatchItemKey.
     */
    init {
        if (tvMode) {
            TvHomeFocusPolicy.bindDefaultKeyListener(itemView)
            itemView.setOnFocusChangeListener { _, hasFocus ->
                applyFocusStyle(hasFocus)
            }
        }
    }

    /**
     * 绑定场景数据与交互逻辑。
     */
    fun bind(item: RoomInfoBean.SceneInRoom) {
        sceneNameView.text = item.ruleName
        if (tvMode) {
            sceneNameView.maxLines = 1
            sceneNameView.ellipsize = TextUtils.TruncateAt.END
            sceneNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
        }
        // The colour must be cached before any background refresh reads it. In TV mode the
        // following applyFocusStyle also resets the text colour to match the current focus.
        setBgColor(item.backgroundColor)
        if (tvMode) {
            applyFocusStyle(itemView.isFocused)
        }
        // Must run before the menu listener is set below, because bindIconColor clears the icon's
        // click listener.
        bindIconColor(item.backgroundColor)
        bindClick(item)
        // Rebuilt on every bind so the options carry the current scene. Each display gets a copy
        // through toList.
        val optionList = buildOptionList(item)
        if (tvMode) {
            // In TV mode the menu can't be reached by icon or by long press.
            rightIconView.visibility = View.GONE
            rightIconView.setOnClickListener(null)
            itemView.setOnLongClickListener(null)
        } else {
            // 点击图标弹出菜单，长按卡片同样触发菜单。
            ViewUtil.setOnClickListener(rightIconView) {
                OptionsManager.showOptions(itemView.context, null, optionList.toList(), rightIconView, menuOffset)
            }
            itemView.setOnLongClickListener {
                OptionsManager.showOptions(it.context, null, optionList.toList(), it, menuOffset)
                true
            }
        }
    }

    /**
     * 查找场景名称视图。
     */
    private fun findSceneNameView(view: View): ThingTextView =
        view.findViewById(com.calverex.smart.home.ui.light.R.id.scene)

    /**
     * 查找右侧图标视图。
     */
    private fun findRightIconView(view: View): View =
        view.findViewById(com.calverex.smart.home.ui.light.R.id.iv_right_icon)

    /**
     * 读取默认图标颜色。
     */
    private fun defaultIconColor(view: View): Int =
        ContextCompat.getColor(view.context, R.color.e)

    /**
     * 读取菜单偏移量。
     */
    private fun defaultMenuOffset(): Float =
        dimenToPx(R.dimen.e).toFloat()

    /**
     * 读取高亮颜色。
     */
    private fun defaultHighlightColor(view: View): Int =
        ContextCompat.getColor(view.context, R.color.Y)

    /**
     * 读取默认文字颜色。
     */
    private fun defaultTextColor(): Int = Color.WHITE

    /**
     * 读取默认圆角半径。
     */
    private fun defaultCornerRadius(): Float =
        dimenToPx(R.dimen.e).toFloat()

    /**
     * 创建场景菜单点击监听，根据不同菜单类型执行不同操作。
     */
    private fun createOptionClickListener(
        view: View,
        holder: LightExecutionItemHolder
    ): Option.OptionClickListener = Option.OptionClickListener { _, option ->
        when (option.type) {
            // Type 11 opens the editor. The action runs as the callback passed to
            // checkAdminPermission.
            11 -> {
                // 编辑菜单：打开场景编辑页。
                LightHomeUtil.checkAdminPermission(view.context) {
                    openEditScene(view, option)
                }
            }

            // Type 13 opens scene management, behind the same admin check.
            13 -> {
                // 发送场景事件。
                LightHomeUtil.checkAdminPermission(view.context) {
                    sendSceneEvent(holder, option)
                }
            }
        }
    }

    /**
     * 打开场景编辑页。
     */
    private fun openEditScene(itemView: View, option: Option) {
        val urlBuilder = UrlBuilder(
            itemView.context,
            "editSmartScene"
        )
        // Relies on option.data being the SceneInRoom attached in buildOptionList; any other type
        // makes the cast throw.
        val sceneInRoom = option.data as RoomInfoBean.SceneInRoom
        urlBuilder.putString("sceneId", sceneInRoom.ruleId)
        UrlRouter.execute(urlBuilder)
    }

    /**
     * 发送场景事件通知。
     */
    private fun sendSceneEvent(holder: LightExecutionItemHolder, option: Option) {
        try {
            val cache = option.data
            val scene = cache as? RoomInfoBean.SceneInRoom
            val sceneId = scene?.ruleId
            // A non-scene payload still sends an event, with a null sceneId.
            ThingLiveBus.of(LightSceneEvent::class.java).openSceneManagement().send(sceneId)
        } catch (e: Throwable) {
            // 发送失败时忽略。
        }
    }

    /**
     * 更新背景样式（统一处理非 TV 模式与 TV 聚焦样式）。
     */
    private fun updateBackground(isFocused: Boolean) {
        // In TV mode the focus state alone decides the fill colour; the scene's own colour is not
        // used.
        if (tvMode) {
            val bgRes = if (isFocused) {
                com.calverex.smart.home.ui.light.R.color.light_tv_home_card_focus_bg
            } else {
                com.calverex.smart.home.ui.light.R.color.light_tv_home_card_bg
            }
            val fillColor = ContextCompat.getColor(itemView.context, bgRes)
            // mutate() gives this view its own drawable state, so the colour change doesn't leak
            // into other views that share the layout's background. A new drawable is used when the
            // background isn't a GradientDrawable.
            val existingBackground = (itemView.background as? GradientDrawable)?.mutate() as? GradientDrawable
            val background = existingBackground ?: GradientDrawable()
            background.cornerRadius = cornerRadius
            background.setColor(fillColor)
            background.setStroke(0, Color.TRANSPARENT)
            itemView.background = background
        } else {
            // Outside TV mode, only a GradientDrawable background from the layout is restyled; any
            // other background is left as it is.
            val background = itemView.background?.mutate() as? GradientDrawable ?: return
            // Uses the scene colour at 10% alpha, or the theme colour when parsing failed.
            val bgColor = (cachedBgColor?.let { ColorUtil.adjustAlpha(it, 0.1f) })
                ?: ContextCompat.getColor(itemView.context, R.color.t)
            background.cornerRadius = cornerRadius
            background.setColor(bgColor)
            background.setStroke(0, Color.TRANSPARENT)
        }
    }

    /**
     * 应用文字颜色与背景样式。
     */
    private fun applyFocusStyle(hasFocus: Boolean) {
        sceneNameView.setTextColor(textColor)
        updateBackground(hasFocus)
    }

    /**
     * 记录背景色并刷新背景。
     */
    private fun setBgColor(color: String?) {
        // "FF8800" is parsed as "#FF8800". A null colour becomes "#null", which fails to parse,
        // leaving the cache null so the theme fallback applies.
        cachedBgColor = runCatching {
            if (color?.startsWith("#") == true) {
                Color.parseColor(color)
            } else {
                // 未携带前缀 `#` 时补齐后再解析。
                Color.parseColor("#$color")
            }
        }.getOrNull()
        updateBackground(itemView.isFocused)
    }

    /**
     * 按背景色生成图标颜色并扩大点击热区。
     */
    private fun bindIconColor(bgColor: String?) {
        if (tvMode) {
            rightIconView.visibility = View.GONE
            return
        }
        // A blank or unparsable colour falls back to iconColor. Otherwise the same base colour is
        // used at 10% alpha for the oval behind the icon and at 80% for the glyph tint.
        val colorInt = runCatching {
            if (bgColor.isNullOrBlank()) {
                iconColor
            } else if (bgColor.startsWith("#")) {
                Color.parseColor(bgColor)
            } else {
                Color.parseColor("#$bgColor")
            }
        }.getOrElse { iconColor }
        val iconBackgroundColor = ColorUtil.adjustAlpha(colorInt, 0.1f)
        val iconForegroundColor = ColorUtil.adjustAlpha(colorInt, 0.8f)
        rightIconView.visibility = View.VISIBLE
        rightIconView.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(iconBackgroundColor)
        }
        (rightIconView as? ImageView)?.apply {
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setImageResource(
                com.calverex.smart.native_uibizcomponents.R.drawable.h
            )
            setColorFilter(iconForegroundColor)
        }
        // 清除图标上已有的点击监听。
        rightIconView.setOnClickListener(null)
        rightIconView.setOnLongClickListener(null)
        // Enlarges the icon's touch target on every side by the base dimension h.
        expandClickArea(rightIconView, dimenToPx(com.calverex.smart.base.R.dimen.h))
    }

    /**
     * 绑定点击执行事件，并在 TV 模式下处理方向键触发执行。
     */
    private fun bindClick(item: RoomInfoBean.SceneInRoom) {
        itemView.isClickable = true
        // Replaced on every bind, so a tap always runs the scene currently shown.
        itemView.setOnClickListener {
            executeScene(item)
        }
        if (tvMode) {
            // Only ACTION_UP of centre/enter is consumed here, giving one performClick per press.
            // All other keys go to the default item key policy that init installed.
            itemView.setOnKeyListener { view, keyCode, event ->
                if (event.action == KeyEvent.ACTION_UP &&
                    (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
                ) {
                    L.i(tag, "dpad confirm, ruleId=${item.ruleId}")
                    view.performClick()
                    true
                } else {
                    // Non-confirm keys, and confirm key-down events, go to the shared policy,
                    // which decides whether they are consumed.
                    TvHomeFocusPolicy.dispatchItemKey(view, keyCode, event)
                }
            }
        }
    }

    /**
     * 执行场景，做简单防抖并输出关键日志便于排查。
     */
    private fun executeScene(item: RoomInfoBean.SceneInRoom) {
        val now = SystemClock.elapsedRealtime()
        // elapsedRealtime is monotonic, so changing the wall clock can't break the debounce. Taps
        // within 500 ms of the previous accepted tap are dropped.
        if (now - lastClickTime < 500) {
            return
        }
        // Set before the ruleId check, so a tap on a scene with no id also starts the 500 ms
        // window.
        lastClickTime = now
        val ruleId = item.ruleId
        if (ruleId.isNullOrBlank()) {
            L.e(tag, "executeScene skipped, empty ruleId")
            return
        }
        L.i(tag, "executeScene click, ruleId=$ruleId")
        // A null instance gets a toast instead of a silent failure.
        val sceneInstance = ThingHomeSdk.newSceneInstance(ruleId)
        if (sceneInstance == null) {
            L.e(tag, "executeScene skipped, sceneInstance is null, ruleId=$ruleId")
            ThingToastUtil.showToast(itemView.context, "scene instance is null")
            return
        }
        sceneInstance.executeScene(object : IResultCallback {
            override fun onError(code: String?, error: String?) {
                L.e(tag, "executeScene failed, ruleId=$ruleId, code=$code, error=$error")
                // Prefers a non-blank error, then a non-blank code. For example, error "" with
                // code "-1" shows "-1"; if both are blank, no toast is shown.
                val message = (error?.takeIf { it.isNotBlank() } ?: code)?.takeIf { it.isNotBlank() }
                if (!message.isNullOrBlank()) {
                    ThingToastUtil.showToast(itemView.context, message)
                }
            }

            override fun onSuccess() {
                L.i(tag, "executeScene success, ruleId=$ruleId")
            }
        })
    }
    /**
     * 组装菜单数据。
     */
    private fun buildOptionList(item: RoomInfoBean.SceneInRoom): MutableList<Option> {
        val optionList = mutableListOf<Option>()
        // The scene-management option appears only when the pack config enables open_diyHome, and
        // it is listed before edit.
        if (PackConfig.getBoolean("open_diyHome", false)) {
            optionList.add(
                Option(
                    getResString(com.calverex.smart.light.scene.home.R.string.e),
                    iconColor,
                    13,
                    item,
                    optionClickListener
                )
            )
        }
        // The edit option is always present, so the menu is never empty.
        optionList.add(
            Option(
                getResString(com.calverex.smart.light.scene.home.R.string.d),
                iconColor,
                11,
                item,
                optionClickListener
            )
        )
        return optionList
    }

    /**
     * 扩大图标视图的点击区域。
     */
    fun expandClickArea(view: View, extraPadding: Int) {
        // Needs a View parent to own the TouchDelegate, and returns without doing anything
        // otherwise. The parent keeps only one delegate, so each call replaces the previous one.
        val parentView = view.parent as? View ?: return
        // Posting waits until layout, so getHitRect returns the icon's laid-out bounds in the
        // parent.
        parentView.post {
            val rect = Rect()
            view.getHitRect(rect)
            // A hit rect spanning 100 to 140 on both axes with extraPadding 12 becomes 88 to 152.
            rect.top -= extraPadding
            rect.bottom += extraPadding
            rect.left -= extraPadding
            rect.right += extraPadding
            parentView.touchDelegate = TouchDelegate(rect, view)
        }
    }

    companion object {
        /**
         * 统一的创建入口，集中处理布局与布局参数。
         */
        @JvmStatic
        fun create(parent: ViewGroup): LightExecutionItemHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                com.calverex.smart.home.ui.light.R.layout.light_room_scene_card_layout,
                parent,
                false
            )
            // Replaces the inflated layout params: the card fills the row width and takes its
            // height from dimension e0.
            val cardHeight = dimenToPx(com.calverex.smart.base.R.dimen.e0)
            view.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                cardHeight
            )
            // Setting the minimum width to 0 lets narrow grid columns shrink the card.
            view.minimumWidth = 0
            return LightExecutionItemHolder(view)
        }
    }
}
