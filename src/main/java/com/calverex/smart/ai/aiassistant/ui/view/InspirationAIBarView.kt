/*
 * A chat entry bar that inflates a layout with a text field, a logo and a voice button, and opens
 * a chat screen through UrlRouter when any of them is tapped. The host passes route params through
 * setAIBarParams. Non-empty params start an asynchronous guide request, and its default input
 * replaces the bar text unless setAiBarPlaceholder has already set one. Theme colors come from two
 * lazily built contexts that force light or night mode. The X3 card starts invisible in init and
 * is shown on attach or by animateIn, and its corner radius follows half its height on every
 * layout.
 */
package com.calverex.smart.ai.aiassistant.ui.view

import android.content.Context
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
import androidx.core.widget.ImageViewCompat
import com.calverex.smart.ai.aiassistant.bean.AgentGuideBean
import com.calverex.smart.ai.aiassistant.util.AiStatUtils
import com.calverex.smart.ai.aiassistant.util.AiTemporaryUserActionHelper
import com.calverex.smart.ai.aiassistant.util.ColorUtils
import com.calverex.smart.ai.aiassistant.util.isDarkTheme
import com.calverex.smart.ai.aiassistant.v2.model.AssistantModel
import com.calverex.smart.ai.assistant.data.AIBarShowStyle
import com.calverex.smart.ai.assistant.view.AIBarClickListener
import com.calverex.smart.ai.assistant.view.AIBarParams
import com.calverex.smart.ai.assistant.view.AIBarView
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.router.UrlRouter

/**
 * Reports APPEND as its show style and fills the base AIBarView hooks for animation, params, the
 * click listener and theming with the views of the inflated layout.
 */
class InspirationAIBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AIBarView(context, attrs, defStyleAttr) {

    private var gradientBorder: GradientBorderView? = null
    private var aiBarText: TextView? = null
    private var voiceButton: View? = null
    /**
     * Set only by the guide callback in requestAgentGuide and read by applyDefaultInput.
     */
    private var agentGuide: AgentGuideBean? = null
    private var routeParams: Map<String, String>? = null
    /**
     * Held as given; jumpToChatPage copies it into a new Bundle before adding keys, so the
     * caller's bundle is not changed by a tap.
     */
    private var jumpExtras: Bundle? = null
    private var eventName: String? = null
    private var eventParams: Map<String, String>? = null
    private var clickListener: AIBarClickListener? = null
    /**
     * Becomes true in setAiBarPlaceholder, and from then on a guide's default input no longer
     * overwrites the text.
     */
    private var placeholderApplied = false

    /**
     * Clears the night bits and then sets NIGHT_NO, so colors resolved here come from non-night
     * resources whatever mode the device is in; it is built on first use.
     */
    private val lightContext by lazy {
        Configuration(resources.configuration).apply {
            uiMode = uiMode and Configuration.UI_MODE_NIGHT_MASK.inv()
            uiMode = uiMode or Configuration.UI_MODE_NIGHT_NO
        }.let {
            ContextThemeWrapper(context, com.calverex.smart.ai.aiassistant.R.style.c).apply {
                applyOverrideConfiguration(it)
            }
        }
    }
    /**
     * Same as lightContext but forced to NIGHT_YES.
     */
    private val nightContext by lazy {
        Configuration(context.resources.configuration).apply {
            uiMode = uiMode and Configuration.UI_MODE_NIGHT_MASK.inv()
            uiMode = uiMode or Configuration.UI_MODE_NIGHT_YES
        }.let {
            ContextThemeWrapper(context, com.calverex.smart.ai.aiassistant.R.style.c).apply {
                applyOverrideConfiguration(it)
            }
        }
    }

    init {
        // showLogo defaults to true when the attribute is absent; the placeholder may be null.
        val ta = context.obtainStyledAttributes(attrs, com.calverex.smart.ai.aiassistant.R.styleable.s)
        val showLogo = ta.getBoolean(com.calverex.smart.ai.aiassistant.R.styleable.s_aiBarShowLogo, true)
        val placeholder = ta.getString(com.calverex.smart.ai.aiassistant.R.styleable.s_aiBarText)
        ta.recycle()

        // Attaching to this view makes the layout's children its own, so the findViewById calls
        // below and in later methods search them.
        val itemView = LayoutInflater.from(context).inflate(com.calverex.smart.ai.aiassistant.R.layout.k, this, true)
        gradientBorder = itemView.findViewById(com.calverex.smart.ai.aiassistant.R.id.v2)
        val logoButton = itemView.findViewById<View?>(com.calverex.smart.ai.aiassistant.R.id.Z2)
        // setLogoVisible looks views up itself, so it only takes effect after the inflate above.
        setLogoVisible(showLogo)
        logoButton?.setOnClickListener {
            jumpToChatPage(context, "text")
        }
        aiBarText = itemView.findViewById(com.calverex.smart.ai.aiassistant.R.id.q)
        aiBarText?.let { textView ->
            textView.setOnClickListener { jumpToChatPage(context, "text") }
            // A placeholder from XML does not set placeholderApplied, so a guide default input
            // arriving later still replaces it.
            if (!placeholder.isNullOrEmpty()) {
                textView.text = placeholder
            }
        }
        voiceButton = itemView.findViewById(com.calverex.smart.ai.aiassistant.R.id.s)
        voiceButton?.let { button ->
            val padding = button.resources.getDimensionPixelSize(com.calverex.dimencompat.R.dimen.Y)
            // The same dimen is added on all four sides; the work is posted to the parent so the
            // hit rect is read after layout.
            button.expandHitArea(padding, padding, padding, padding)
            button.setOnClickListener { jumpToChatPage(context, "voice") }
        }

        // agentGuide is still null during construction, so this call leaves the text as it is.
        applyDefaultInput()

        val inspirationParent = itemView.findViewById<CardView>(com.calverex.smart.ai.aiassistant.R.id.X3)
        // Stays hidden until onAttachedToWindow or showWithAnimation makes it visible.
        inspirationParent.alpha = 0f
        inspirationParent.visibility = View.INVISIBLE
        // Only the initial fill; setAIBarInputThemeMode later recolors the same card from the
        // forced-mode context.
        val initialFillRes = if (isDarkTheme()) {
            com.calverex.smart.theme.R.color.F
        } else {
            com.calverex.smart.theme.R.color.d
        }
        inspirationParent.setCardBackgroundColor(
            androidx.core.content.ContextCompat.getColor(context, initialFillRes)
        )
        applyInspirationPillCornerRadius()
    }

    override fun animateIn(callback: (() -> Unit)?) {
        showWithAnimation(callback)
    }

    override fun animateOut(callback: (() -> Unit)?) {
        hideWithAnimation(callback)
    }

    override fun getAIBarShowStyle(): AIBarShowStyle {
        return AIBarShowStyle.APPEND
    }

    override fun setAIBarParams(params: AIBarParams) {
        applyParams(params.routeParams, params.eventName, params.eventParams)
    }

    override fun setAIBarParams(routeParams: Map<String, String>) {
        applyParams(routeParams, null, null)
    }

    override fun setAIBarClickListener(listener: AIBarClickListener?) {
        clickListener = listener
        L.i(TAG, "setAIBarClickListener click=$clickListener")
    }

    /**
     * Every color here is resolved from the forced-mode context, so isDark wins even when the
     * device mode differs; it recolors this view's background, the N4 gradient, the X3 card, the q
     * text and the tint of s.
     */
    override fun setAIBarInputThemeMode(isDark: Boolean) {
        val themedContext = if (isDark) nightContext else lightContext
        setBackgroundColor(
            androidx.core.content.ContextCompat.getColor(
                themedContext,
                com.calverex.smart.ai.aiassistant.R.color.a
            )
        )

        findViewById<View>(com.calverex.smart.ai.aiassistant.R.id.N4)?.run {
            val bgColor = androidx.core.content.ContextCompat.getColor(
                themedContext,
                com.calverex.smart.theme.R.color.t
            )
            background = ColorUtils.createGradientDrawable(0.2f, bgColor)
        }

        findViewById<CardView>(com.calverex.smart.ai.aiassistant.R.id.X3)?.run {
            setCardBackgroundColor(
                androidx.core.content.ContextCompat.getColor(
                    themedContext,
                    com.calverex.smart.theme.R.color.t
                )
            )
        }

        findViewById<TextView>(com.calverex.smart.ai.aiassistant.R.id.q)?.run {
            setTextColor(
                androidx.core.content.ContextCompat.getColor(
                    themedContext,
                    com.calverex.smart.theme.R.color.g
                )
            )
        }

        findViewById<ImageView>(com.calverex.smart.ai.aiassistant.R.id.s)?.run {
            val tintColor = androidx.core.content.ContextCompat.getColor(
                themedContext,
                com.calverex.smart.theme.R.color.x
            )
            val tintList = android.content.res.ColorStateList.valueOf(tintColor)
            ImageViewCompat.setImageTintList(this, tintList)
        }
    }

    /**
     * Null or empty input resets to color a from the view's own context, and input that cannot be
     * parsed leaves the previous background in place.
     */
    override fun setAIBarBackgroundColor(color: String?) {
        val bg = findViewById<View>(com.calverex.smart.ai.aiassistant.R.id.N4)
        try {
            L.i(TAG, "setAIBarBackgroundColor: color=$color")
            if (color.isNullOrEmpty()) {
                bg?.background = ColorUtils.createGradientDrawable(0.2f, androidx.core.content.ContextCompat.getColor(context, com.calverex.smart.ai.aiassistant.R.color.a))
                return
            }
            val parsedColor = ColorUtils.parseColor(color)
            // Returns without touching the background, so the last good color stays.
            if (parsedColor == null) {
                L.e(TAG, "setAIBarBackgroundColor: Unable to parse color: $color")
                return
            }
            bg?.background = ColorUtils.createGradientDrawable(0.2f, parsedColor)
        } catch (ex: IllegalArgumentException) {
            L.e(TAG, "setAIBarBackgroundColor: Invalid color format: $color", ex)
        }
    }

    /**
     * Makes the card fully visible even when animateIn is never called, and sets this view's own
     * background to transparent, overriding any color setAIBarInputThemeMode set before attach.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val inspirationParent = findViewById<CardView>(com.calverex.smart.ai.aiassistant.R.id.X3)
        inspirationParent.alpha = 1f
        inspirationParent.visibility = View.VISIBLE
        setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, android.R.color.transparent))
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // After detach, taps still navigate but skip the listener until setAIBarClickListener is
        // called again.
        clickListener = null
    }

    override fun setTag(tag: Any?) {
        super.setTag(tag)
        // Only a non-empty String tag clears the background; other tag types and empty strings
        // leave it as it is.
        this.tag.takeIf { it is String }?.also {
            val tagString = it as String
            L.i(TAG, "onAttachedToWindow: tag=$tagString")
            if (tagString.isNotEmpty()) background = null
        }
    }

    /**
     * All three fields are replaced on each call, so the map-only overload resets eventName and
     * eventParams to null.
     */
    private fun applyParams(params: Map<String, String>, event: String?, eventProps: Map<String, String>?) {
        routeParams = params
        eventName = event
        eventParams = eventProps
        L.i(TAG, "setAIBarParams: params=$params hash:${params.hashCode()}")
        requestAgentGuide(params)
    }

    private fun requestAgentGuide(params: Map<String, String>) {
        // An empty map sends no request and keeps whatever guide was loaded before.
        if (params.isEmpty()) return
        // Each callback overwrites agentGuide, so with several requests the last one to answer
        // wins; a null result clears the guide and leaves the text unchanged.
        AssistantModel.getAgentGuide(context, params.toBundle(), object : AssistantModel.AgentGuideCallback {
            override fun onGuideLoaded(data: AgentGuideBean?) {
                agentGuide = data
                applyDefaultInput()
            }
        })
    }

    private fun applyDefaultInput() {
        if (placeholderApplied) return
        val defaultInput = agentGuide?.agentCommandBean?.defaultInput
        if (!defaultInput.isNullOrEmpty()) {
            aiBarText?.text = defaultInput
        }
    }

    fun jumpToChatPage(context: Context, type: String) {
        // The listener call and the navigation run inside the guardLogin block, but trackCardClick
        // below is called right after guardLogin returns, independent of that block.
        AiTemporaryUserActionHelper.guardLogin(context) {
            clickListener?.onAIBarClick(type, routeParams, eventName, eventParams)
            val extras = jumpExtras?.let { Bundle(it) } ?: Bundle()
            // Agent mode depends only on a non-empty agentKey string in the copied extras.
            val agentMode = extras.hasAgentKey()
            if (type == "voice") {
                extras.putString("inputMode", type)
            } else if (type == "text" && agentMode) {
                extras.putInt("input_status", 1)
            }
            extras.putString("openStyle", "1")
            val scheme = if (agentMode) "aiAssistant" else "ai_chat"
            UrlRouter.open(context, "thingsmart://$scheme", extras)
        }
        trackCardClick()
    }

    fun setJumpExtras(extras: Bundle?) {
        jumpExtras = extras
    }

    /**
     * Null or empty text is ignored and does not set the flag.
     */
    fun setAiBarPlaceholder(text: CharSequence?) {
        if (text.isNullOrEmpty()) return
        aiBarText?.text = text
        placeholderApplied = true
    }

    /**
     * Returns early when there is no logo view; otherwise the text's left margin switches between
     * the Y and s dimens, and the cast expects the text to sit in a LinearLayout.
     */
    fun setLogoVisible(visible: Boolean) {
        val logoView = findViewById<View?>(com.calverex.smart.ai.aiassistant.R.id.Z2) ?: return
        logoView.visibility = if (visible) View.VISIBLE else View.GONE
        findViewById<TextView?>(com.calverex.smart.ai.aiassistant.R.id.q)?.let { textView ->
            (textView.layoutParams as LinearLayout.LayoutParams).apply {
                leftMargin = if (visible) {
                    logoView.resources.getDimensionPixelSize(com.calverex.dimencompat.R.dimen.Y)
                } else {
                    logoView.resources.getDimensionPixelSize(com.calverex.dimencompat.R.dimen.s)
                }
                textView.layoutParams = this
            }
        }
    }

    private fun Bundle.hasAgentKey(): Boolean {
        return !getString("agentKey").isNullOrEmpty()
    }

    private fun trackCardClick() {
        val positionInfo = mapOf("position_type" to "home_top_hero")
        // The fixed card_click event is always reported; the host event follows only when
        // eventName is set, with an empty map if eventParams is null.
        AiStatUtils.reportAiEvent("thing_XlvLEmxxUvpK77JbjLGID6Ui8X0k9kL1", "card_click", mapOf("position_info" to positionInfo))
        eventName?.let { AiStatUtils.reportStat(it, eventParams ?: emptyMap()) }
    }

    /**
     * Every entry becomes a String extra under the same key.
     */
    private fun Map<String, String>.toBundle(): Bundle {
        return Bundle().apply {
            for ((key, value) in this@toBundle) {
                putString(key, value)
            }
        }
    }

    // Enlarges the touchable area of this view through a TouchDelegate on its parent.
    private fun View.expandHitArea(top: Int, bottom: Int, left: Int, right: Int) {
        (parent as View).run {
            // Example: a hit rect of 0,0,48,48 with padding 12 on each side becomes -12,-12,60,60;
            // the parent holds one delegate, so this replaces any earlier one.
            post {
                val rect = Rect()
                this@expandHitArea.getHitRect(rect)
                rect.top -= top
                rect.bottom += bottom
                rect.left -= left
                rect.right += right
                touchDelegate = TouchDelegate(rect, this@expandHitArea)
            }
        }
    }

    /**
     * The card starts shifted down by its own height, so if it has not been laid out yet the
     * height is 0 and it only fades in.
     */
    private fun showWithAnimation(callback: (() -> Unit)?) {
        val inspirationParent = findViewById<View>(com.calverex.smart.ai.aiassistant.R.id.X3)
        inspirationParent.visibility = View.VISIBLE
        inspirationParent.alpha = 0f
        inspirationParent.translationY = inspirationParent.height.toFloat()
        // The callback is tied only to the card's animation; the N4 fade runs for the same 800 ms
        // and is not awaited.
        inspirationParent.animate()
            .alpha(1f)
            .translationY(0f)
            .setDuration(800L)
            .withEndAction {
                callback?.invoke()
            }
            .start()

        val gradientBg = findViewById<View>(com.calverex.smart.ai.aiassistant.R.id.N4)
        gradientBg.alpha = 0f
        gradientBg.animate()
            .alpha(1f)
            .setDuration(800L)
            .start()
    }

    /**
     * Visibility is not reset at the end, so the card stays VISIBLE with alpha 0 and shifted down
     * by its height.
     */
    private fun hideWithAnimation(callback: (() -> Unit)?) {
        val inspirationParent = findViewById<View>(com.calverex.smart.ai.aiassistant.R.id.X3)
        inspirationParent.animate()
            .alpha(0f)
            .translationY(inspirationParent.height.toFloat())
            .setDuration(800L)
            .withEndAction {
                callback?.invoke()
            }
            .start()

        val gradientBg = findViewById<View>(com.calverex.smart.ai.aiassistant.R.id.N4)
        // Forces the gradient to full opacity first so the fade always starts from 1.
        gradientBg.alpha = 1f
        gradientBg.animate()
            .alpha(0f)
            .setDuration(800L)
            .start()
    }

    /**
     * The listener is added once from init and stays for the view's lifetime; it keeps both corner
     * radii at half the card's height.
     */
    private fun applyInspirationPillCornerRadius() {
        val cardView = findViewById<CardView>(com.calverex.smart.ai.aiassistant.R.id.X3) ?: return
        val gradientBorderView = findViewById<GradientBorderView>(com.calverex.smart.ai.aiassistant.R.id.v2)

        cardView.addOnLayoutChangeListener { view, _, _, _, _, _, _, _, _ ->
            val height = view.height.takeIf { it > 0 } ?: return@addOnLayoutChangeListener
            // Example: a height of 96 px gives a radius of 48, making the ends fully round.
            val targetRadius = height / 2f

            // Setting the radius only when it differs avoids redundant work on layouts where the
            // height did not change.
            if (cardView.radius != targetRadius) {
                cardView.radius = targetRadius
            }
            if (gradientBorderView?.cornerRadius != targetRadius) {
                gradientBorderView?.cornerRadius = targetRadius
            }
        }
    }

    companion object {
        private const val TAG = "InspirationAIBarView"
    }
}
