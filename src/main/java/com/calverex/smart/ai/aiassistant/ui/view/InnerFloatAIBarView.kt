/*
 * A floating chat bar that inflates its own layout, slides and fades a card in when attached to a
 * window, and sends taps to the assistant chat page. Route params given through setAIBarParams are
 * stored, reported once as a view event, and used to fetch an agent guide in the background; the
 * guide's result sets the bar text and whether the voice icon shows. Taps on the logo and text
 * pass "text" and taps on the icon pass "voice" to jumpToChatPage. jumpToChatPage tells the click
 * listener first, then opens chat and reports a click only when route params are non-empty. The
 * theme and background-color overrides recolor the same child views, taking colors from lazily
 * built light or night contexts.
 */
package com.calverex.smart.ai.aiassistant.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.TouchDelegate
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
import com.calverex.smart.ai.aiassistant.util.ColorUtils
import com.calverex.smart.ai.aiassistant.v2.model.AssistantModel
import com.calverex.smart.ai.assistant.data.AIBarShowStyle
import com.calverex.smart.ai.assistant.view.AIBarClickListener
import com.calverex.smart.ai.assistant.view.AIBarParams
import com.calverex.smart.ai.assistant.view.AIBarView
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.router.UrlRouter

/**
 * An AI Bar View that displays as a floating overlay element.
 * This implementation shows a floating AI chat bar with animations and styling.
 */
class InnerFloatAIBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AIBarView(context, attrs, defStyleAttr) {

    /**
     * Route params from the latest setAIBarParams call; null until then, and read by
     * getRouteParam, getFromPage and jumpToChatPage.
     */
    private var routeParams: Map<String, String>? = null
    /**
     * Copies the current configuration, clears the night bits with the inverted mask, then ORs in
     * UI_MODE_NIGHT_NO, so colors resolved through this context always come from non-night
     * resources, whatever the system mode is.
     */
    private val lightContext by lazy {
        val config = Configuration(resources.configuration).apply {
            uiMode = (uiMode and Configuration.UI_MODE_NIGHT_MASK.inv()) or
                    Configuration.UI_MODE_NIGHT_NO
        }
        ContextThemeWrapper(context, R.style.c).apply {
            applyOverrideConfiguration(config)
        }
    }
    /**
     * Night counterpart of lightContext: forcing UI_MODE_NIGHT_YES makes color lookups resolve
     * night-qualified resources; it is built only on the first dark theme request.
     */
    private val nightContext by lazy {
        val config = Configuration(context.resources.configuration).apply {
            uiMode = (uiMode and Configuration.UI_MODE_NIGHT_MASK.inv()) or
                    Configuration.UI_MODE_NIGHT_YES
        }
        ContextThemeWrapper(context, R.style.c).apply {
            applyOverrideConfiguration(config)
        }
    }
    private var borderView: GradientBorderView? = null
    private var barText: TextView? = null
    private var iconView: View? = null
    /**
     * Set by each agent guide callback, even to null; refreshContent reads it for text and icon,
     * and jumpToChatPage uses it to choose the chat route.
     */
    private var agentGuide: AgentGuideBean? = null
    /**
     * Cleared in onDetachedFromWindow, so a detached bar stops forwarding clicks to it.
     */
    private var clickListener: AIBarClickListener? = null

    private var eventName: String? = null
    private var eventParams: Map<String, String>? = null
    /**
     * Guard that keeps trackCardView to one report per view instance, even when params are set
     * many times.
     */
    private var cardViewTracked = false

    /**
     * Displays this view with a modern animation effect
     */
    override fun show(onAnimationEnd: (() -> Unit)?) {
        showWithAnimation(onAnimationEnd)
    }

    /**
     * Hides this view with a modern animation effect
     */
    override fun hide(onAnimationEnd: (() -> Unit)?) {
        hideWithAnimation(onAnimationEnd)
    }

    /**
     * get show style
     */
    override fun getAIBarShowStyle(): AIBarShowStyle {
        return AIBarShowStyle.FLOAT
    }

    /**
     * Attributes are read and recycled before inflation. refreshContent runs while agentGuide is
     * still null, so the voice icon starts GONE. The card starts transparent and INVISIBLE so that
     * the show animation started on attach fades it in.
     */
    init {
        // Initialize view attributes from XML
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.s
        )
        // The logo shows when the attribute is absent.
        val showLogo = typedArray.getBoolean(R.styleable.s_aiBarShowLogo, true)
        val customText = typedArray.getString(R.styleable.s_aiBarText)

        typedArray.recycle()

        // attachToRoot is true, so the inflated views become children of this bar and findViewById
        // can find them.
        LayoutInflater.from(context).inflate(R.layout.k, this, true)

        // Initialize views
        borderView = findViewById(R.id.v2)
        val logo = findViewById<View>(R.id.Z2)
        // Configure Logo visibility based on attributes
        setLogoVisible(showLogo)

        logo?.setOnClickListener { jumpToChatPage(context, "text") }
        barText = findViewById(R.id.q)
        // Set custom text if provided
        barText?.let {
            it.setOnClickListener { jumpToChatPage(context, "text") }
            if (!customText.isNullOrEmpty()) {
                it.text = customText
            }
        }

        iconView = findViewById(R.id.s)
        iconView?.let {
            val padding = it.resources.getDimensionPixelSize(com.calverex.dimencompat.R.dimen.Y)
            // Grows the icon's touch area by the same dimension on all four sides; see
            // expandHitArea for how the area is computed.
            expandHitArea(it, padding, padding, padding, padding)
            it.setOnClickListener { jumpToChatPage(context, "voice") }
        }

        // Configure AI Bar style
        refreshContent()

        // Configure initial hidden state
        findViewById<CardView>(R.id.X3).apply {
            alpha = 0f
            visibility = View.INVISIBLE
        }

        // Registered after the card exists, so the pill corners track every later size change.
        applyInspirationPillCornerRadius()
    }

    private fun getRouteParam(key: String): String {
        // Missing params or a missing key give "" instead of null, so the event maps built from
        // these never hold null values.
        return routeParams?.get(key) ?: ""
    }

    private fun getFromPage() : Map<String, String>{
        // For example, {source=devicepanel, pid=abc} gives position_type devicepanel with pid abc.
        // Any other source gives miniapp with miniappId, falling back to miniapp_id, then "".
        return if (getRouteParam("source") == "devicepanel") {
            mapOf(
                "position_type" to "devicepanel",
                "pid" to getRouteParam("pid")
            )
        } else {
            mapOf(
                "position_type" to "miniapp",
                "miniappid" to (routeParams?.get("miniappId") ?: getRouteParam("miniapp_id"))
            )
        }
    }

    private fun applyInspirationPillCornerRadius() {
        val card = findViewById<CardView>(R.id.X3) ?: return
        val borderView = findViewById<GradientBorderView>(R.id.v2)
        card.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int, top: Int, right: Int, bottom: Int,
                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
            ) {
                // Half the height gives semicircular ends; for example, a 48 px tall card gets
                // radius 24f on both the card and the border. Height 0 before the first layout is
                // skipped, and each radius is reassigned only when it differs.
                val height = v.height
                if (height <= 0) return
                val radius = height / 2f
                if (card.radius != radius) {
                    card.radius = radius
                }
                if (borderView != null && borderView.cornerRadius != radius) {
                    borderView.cornerRadius = radius
                }
            }
        })
    }

    /**
     * Called when the view is attached to a window.
     * Starts the show animation once the view has been posted.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The posted show runs after the current message, when the card may already have the
        // height that showWithAnimation uses as its start offset.
        post {
            // Start animations after the view is posted to the UI thread
            show { }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        clickListener = null
    }

    private fun trackCardClick() {
        // Reports the click with the same position info as the view event. It then reports the
        // caller's event from AIBarParams if one was given, using an empty map when eventParams is
        // null.
        AiStatUtils.reportAiEvent("thing_XlvLEmxxUvpK77JbjLGID6Ui8X0k9kL1", "card_click", mapOf(
            "position_info" to getFromPage()
        ))
        eventName?.let { AiStatUtils.reportStat(it, eventParams ?: emptyMap()) }
    }

    private fun trackCardView() {
        if (cardViewTracked) return
        AiStatUtils.reportAiEvent("thing_2YVvlg50EZPEjUvXIpUSB3qCLvKVgVCt", "card_view", mapOf(
            "position_info" to getFromPage()
        ))
        cardViewTracked = true
    }

    private fun fetchAgentGuide(params: Map<String, String>) {
        // An empty map fetches nothing, and agentGuide keeps its previous value.
        if (params.isEmpty()) return
        AssistantModel.getAgentGuide(context, params.toBundle(), object : AssistantModel.AgentGuideCallback {
            override fun onGuideLoaded(data: AgentGuideBean?) {
                // A null result does not restore the old text, because refreshContent sets text
                // only for a non-empty defaultInput, but it does hide the voice icon.
                agentGuide = data
                refreshContent()
            }
        })
    }

    /**
     * Animates the AI Bar showing with a modern animation effect:
     * - Card container slides up from below with fade-in
     * - Border animation starts once the card animation ends
     */
    private fun showWithAnimation(onAnimationEnd: (() -> Unit)?) {
        // Card container animation: slide up from below with fade-in
        val chatView = findViewById<View>(R.id.X3)

        // The card starts one card height below its place and fully transparent, then rises and
        // fades in over 800 ms. The border animation and the caller's callback run only after this
        // card animation ends.
        chatView.apply {
            visibility = View.VISIBLE
            alpha = 0f
            translationY = height.toFloat()
        }.animate()
            .alpha(1f)
            .translationY(0f)
            .setDuration(800)
            .withEndAction {
                // Start border reverse animation after card animation
                borderView?.startReverseAnimation(800)
                onAnimationEnd?.invoke()
            }
            .start()

        // Start background fade-in immediately when show() is called
        findViewById<View>(R.id.N4).apply {
            // The background fades in at the same time as the card, over the same 800 ms.
            alpha = 0f
        }.animate()
            .alpha(1f)
            .setDuration(800)
            .start()
    }

    /**
     * Animates the AI Bar hiding with a transparency effect
     */
    private fun hideWithAnimation(onAnimationEnd: (() -> Unit)?) {
        // Card container animation: opacity to 0% with slide-down effect
        val chatView = findViewById<View>(R.id.X3)
        // Slides the card down by its height while fading it out; visibility stays VISIBLE, and
        // the callback waits for the card animation alone.
        chatView.animate()
            .alpha(0f)
            .translationY(chatView.height.toFloat())
            .setDuration(800)
            .withEndAction { onAnimationEnd?.invoke() }
            .start()

        // Start background fade-out immediately when hide() is called
        findViewById<View>(R.id.N4).apply {
            // Alpha is forced to 1 first, so the fade-out always runs the full range, even if a
            // show animation was cut short.
            alpha = 1f
        }.animate()
            .alpha(0f)
            .setDuration(800)
            .start()
    }

    override fun setAIBarParams(routeParams: Map<String, String>) {
        // This overload clears any event name and params stored by the AIBarParams overload.
        applyParams(routeParams, null, null)
    }

    override fun setAIBarParams(params: AIBarParams) {
        applyParams(params.routeParams, params.eventName, params.eventParams)
    }

    private fun applyParams(
        params: Map<String, String>,
        eventName: String?,
        eventParams: Map<String, String>?
    ) {
        // Params are stored before fetching, so the guide callback and later clicks see the new
        // values; trackCardView runs last because getFromPage reads routeParams.
        this.routeParams = params
        this.eventName = eventName
        this.eventParams = eventParams
        L.i("InnerFloatAIBarView", "setAIBarParams: params=$params hash:${params.hashCode()}")
        fetchAgentGuide(params)
        trackCardView()
    }

    private fun refreshContent() {
        val defaultInput = agentGuide?.agentCommandBean?.defaultInput
        if (!defaultInput.isNullOrEmpty()) {
            barText?.text = defaultInput
        }
        // The icon shows only when the guide has a command bean and supportsVoiceInput returns
        // true for it; a null guide or bean gives false and GONE.
        val showIcon = agentGuide?.agentCommandBean?.let { supportsVoiceInput(it) } == true
        iconView?.visibility = if (showIcon) View.VISIBLE else View.GONE
    }

    /**
     * Sets custom text for the AI Bar
     */
    fun setBarText(text: String) {
        barText?.text = text
    }

    /**
     * Configures the visibility of the Logo based on the provided flag.
     *
     * @param visible When true, the Logo will be displayed, otherwise, it will be hidden.
     */
    fun setLogoVisible(visible: Boolean) {
        val logo = findViewById<View>(R.id.Z2)
        logo?.let {
            it.visibility = if (visible) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.q)?.apply {
                val params = layoutParams as LinearLayout.LayoutParams
                // The text's left margin follows the logo: dimen Y when the logo is visible and
                // dimen s when it is hidden. Reassigning layoutParams makes the change take
                // effect.
                val leftMargin = if (visible) {
                    it.resources.getDimensionPixelSize(com.calverex.dimencompat.R.dimen.Y)
                } else {
                    it.resources.getDimensionPixelSize(com.calverex.dimencompat.R.dimen.s)
                }
                params.leftMargin = leftMargin
                layoutParams = params
            }
        }
    }

    override fun setTag(tag: Any?) {
        // super runs first so getTag returns the new tag. Any non-empty String tag drops the
        // background; other tags and "" leave it as it is.
        super.setTag(tag)

        // A non-empty string tag removes the view's background
        val viewTag = getTag()
        if (viewTag is String) {
            L.i("InnerFloatAIBarView", "onAttachedToWindow: tag=$viewTag")
            if (viewTag.isNotEmpty()) {
                background = null
            }
        }
    }


    fun jumpToChatPage(context: Context, type: String) {
        L.i("InnerFloatAIBarView", "jumpToChatPage: params=$routeParams click=$clickListener")

        // The listener is told about every tap, even without route params; navigation and click
        // tracking below run only when params exist.
        clickListener?.onAIBarClick(type, routeParams, eventName, eventParams)

        if (!routeParams.isNullOrEmpty()) {
            val bundle = Bundle()
            // "voice" adds inputMode=voice and "text" adds input_status=1; any other type adds
            // nothing.
            when (type) {
                "voice" -> bundle.putString("inputMode", type)
                "text" -> bundle.putInt("input_status", 1)
            }

            val parcelBundle = routeParams?.toBundle()
            // The type keys are merged into a new Bundle built from routeParams, so a type key
            // overwrites a route param of the same name.
            parcelBundle?.putAll(bundle)

            // With a loaded guide, the module opens chat with that guide; without one, the
            // assistant route is opened through UrlRouter with the same bundle.
            if (agentGuide != null) {
                AIAssistantModuleApp.jumpToChatPage(context, parcelBundle, agentGuide!!)
            } else {
                UrlRouter.open(context, "thingsmart://aiAssistant", parcelBundle)
            }

            trackCardClick()
        }
    }

    /**
     * Copies each entry as a String extra into a new Bundle; the map itself is not changed.
     */
    private fun Map<String, String>.toBundle(): Bundle {
        val bundle = Bundle()
        for ((key, value) in this) {
            bundle.putString(key, value)
        }
        return bundle
    }

    override fun setAIBarClickListener(listener: AIBarClickListener?) {
        this.clickListener = listener
        L.i("InnerFloatAIBarView", "setAIBarClickListener click=$clickListener")
    }

    override fun setAIBarInputThemeMode(isDark: Boolean) {
        // The same color resource t fills both the background gradient and the card, so the two
        // stay matched in either mode.
        val themedContext = if (isDark) nightContext else lightContext
        setBackgroundColor(
            ContextCompat.getColor(
                themedContext,
                R.color.a
            )
        )
        findViewById<View>(R.id.N4)?.let {
            it.background = ColorUtils.createGradientDrawable(
                gradientRatio = 0.2f,
                baseColor = ContextCompat.getColor(themedContext, com.calverex.smart.theme.R.color.t)
            )
        }
        findViewById<CardView>(R.id.X3)?.apply {
            setCardBackgroundColor(
                ContextCompat.getColor(
                    themedContext,
                    com.calverex.smart.theme.R.color.t
                )
            )
        }
        findViewById<TextView>(R.id.q)?.apply {
            setTextColor(
                ContextCompat.getColor(
                    themedContext,
                    com.calverex.smart.theme.R.color.g
                )
            )
        }
        findViewById<ImageView>(R.id.s)?.apply {
            ImageViewCompat.setImageTintList(
                this, ColorStateList.valueOf(
                    ContextCompat.getColor(
                        themedContext,
                        com.calverex.smart.theme.R.color.x
                    )
                )
            )
        }
    }

    override fun setAIBarBackgroundColor(color: String?) {
        // Apply the background color to the bar background view
        val aiBarBg = findViewById<View>(R.id.N4)
        try {
            L.i("InnerFloatAIBarView", "setAIBarBackgroundColor: color=$color")
            // Null or "" restores the default gradient, using this view's own context rather than
            // a themed one. An unparsable color is logged and leaves the current background.
            // IllegalArgumentException is caught and logged instead of being thrown.
            if (color.isNullOrEmpty()) {
                aiBarBg?.background = ColorUtils.createGradientDrawable(
                    gradientRatio = 0.2f,
                    baseColor = ContextCompat.getColor(context, R.color.a)
                )
                return
            }
            val parsedColor = ColorUtils.parseColor(color)
            if (parsedColor != null) {
                aiBarBg?.background =
                    ColorUtils.createGradientDrawable(gradientRatio = 0.2f, baseColor = parsedColor)
            } else {
                L.e("InnerFloatAIBarView", "setAIBarBackgroundColor: Unable to parse color: $color")
            }
        } catch (e: IllegalArgumentException) {
            // Log error if the color format is invalid
            L.e(
                "InnerFloatAIBarView",
                "setAIBarBackgroundColor: Invalid color format: $color",
                e
            )
        }
    }

    companion object {

        /**
         * 扩展 view 在 parent 中的可点击区域。
         *
         * 说明：
         * - 在 parent.post{} 中计算点击区域，并通过 TouchDelegate 设置到 parent 上。
         */
        fun expandHitArea(view: View, top: Int, bottom: Int, left: Int, right: Int) {
            val parent = view.parent as View
            // Runs in a post so the view's hit rect, in parent coordinates, reflects layout. For
            // example, bounds 0..40 with 8 on each side become -8..48. Assigning touchDelegate
            // replaces any delegate the parent already had.
            parent.post {
                val hitRect = Rect()
                view.getHitRect(hitRect)
                hitRect.top -= top
                hitRect.bottom += bottom
                hitRect.left -= left
                hitRect.right += right
                parent.touchDelegate = TouchDelegate(hitRect, view)
            }
        }
    }
}
