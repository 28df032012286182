/*
 * Shows one or two recommendation cards from a list and moves through the list two at a time on
 * refresh. setInspirations checks the list size, picks the pair to show and hands each item to
 * bindItem, which sets the icon, text, click handling, exposure report and mini-app preload. The
 * rotation start index is kept in user shared preferences, so it outlives this view instance. The
 * in-memory last list size sends that index back to 0 whenever the list length changes.
 * resetDisplay clears both values, and the next setInspirations call starts again from the first
 * pair.
 */
package com.calverex.smart.ai.aiassistant.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.zenlanex.smart.gzlminiapp.open.api.AbsMiniAppPreService
import com.calverex.smart.ai.aiassistant.R
import com.calverex.smart.ai.aiassistant.ui.data.AiRecommendShortcutItem
import com.calverex.smart.ai.aiassistant.ui.data.RecommenRequestFromType
import com.calverex.smart.ai.aiassistant.util.AiStatUtils
import com.calverex.smart.ai.aiassistant.util.AiTemporaryUserActionHelper
import com.calverex.smart.ai.aiassistant.util.DeviceController
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.sec.storage.ThingSecurityUserSharePreferenceUtil
import com.calverex.smart.api.SmartInitializer
import com.calverex.smart.common.ktx.imageviewktx.loadImage
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.thingappai.api.OnAppAIDevOpRecUIService

class AIInspirationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val firstContainer: LinearLayout
    private val firstIcon: ImageView
    private val firstText: TextView
    private val secondContainer: LinearLayout
    private val secondIcon: ImageView
    private val secondText: TextView
    /**
     * The lookup runs only on first access, and its result can be null, so every use goes through
     * a safe call.
     */
    private val appAIDevOpRecUIServiceLazy = lazy {
        serviceOf(OnAppAIDevOpRecUIService::class)
    }
    private val onAppAIDevOpRecUIService by appAIDevOpRecUIServiceLazy

    companion object {
        /**
         * Preference key under which displayStartIndex is stored.
         */
        private const val KEY_DISPLAY_START_INDEX = "ai_inspiration_display_start_index"
    }

    /** 显示起始索引：0 表示显示 [0,1]，1 表示显示 [1,2]（从索引 1 起轮播） */
    private var displayStartIndex: Int
        get() = ThingSecurityUserSharePreferenceUtil.getInt(KEY_DISPLAY_START_INDEX, 0).coerceAtLeast(0)
        set(value) = ThingSecurityUserSharePreferenceUtil.set(KEY_DISPLAY_START_INDEX, value.coerceAtLeast(0))

    /** 上次收到的 list size，用于列表长度变化时重置轮播到从 0 展示 */
    private var lastInspirationCount: Int = -1

    init {
        LayoutInflater.from(context).inflate(R.layout.view_ai_inspiration, this, true)
        firstContainer = findViewById(R.id.ll_inspiration_first)
        firstIcon = findViewById(R.id.iv_inspiration_icon_first)
        firstText = findViewById(R.id.tv_inspiration_text_first)
        secondContainer = findViewById(R.id.ll_inspiration_second)
        secondIcon = findViewById(R.id.iv_inspiration_icon_second)
        secondText = findViewById(R.id.tv_inspiration_text_second)
    }

    /** 绑定单条灵感卡片（图标、文案、点击、预下载小程序） */
    fun bindItem(
        item: AiRecommendShortcutItem?,
        container: LinearLayout,
        icon: ImageView,
        text: TextView
    ) {
        // A null item hides the card; setInspirations passes null as the second item when the list
        // has one entry.
        if (item == null) {
            container.isVisible = false
            return
        }
        container.isVisible = true

        // Computed once for the icon and the exposure report; the click listener checks quickType
        // again on its own.
        val isAppAIItem = item.quickType == "AppAI"
        if (isAppAIItem) {
            // AppAI 本地入口：使用固定图标
            icon.isVisible = true
            icon.setImageResource(R.drawable.ic_ai_inspiration_app_ai)
        } else {
            // 其他入口：有图标时加载，否则隐藏
            if (!item.icon.isNullOrEmpty()) {
                icon.isVisible = true
                icon.loadImage(item.icon)
            } else {
                icon.isVisible = false
            }
        }
        text.text = item.name ?: ""

        // Each bind replaces the listener, so a click always acts on the item from the latest
        // bind.
        container.setOnClickListener {
            if (item.quickType == "AppAI") {
                // If the service is unavailable, a click on an AppAI card does nothing.
                onAppAIDevOpRecUIService?.let { service ->
                    service.init(context)
                    service.reportEntryClick()
                }
                return@setOnClickListener
            }
            AiTemporaryUserActionHelper.guardLogin(context) {
                DeviceController.handleShortcut(context, item)
            }
            // This is called outside the guardLogin lambda, so the event is reported on every
            // non-AppAI click, whether or not the shortcut runs.
            AiStatUtils.reportAiEvent(
                "thing_WSPfan0iZ4JLrMMsIjCHhepnYux229r7",
                "card_click",
                mapOf("position_info" to mapOf("position_type" to "home_top_hero"))
            )
        }
        // Exposure is reported on every bind, so each setInspirations call that shows an AppAI
        // card reports it again.
        if (isAppAIItem) {
            onAppAIDevOpRecUIService?.reportEntryExposure()
        }
        // 有链接时预下载小程序
        item.link?.takeIf { it.isNotEmpty() }?.let { link ->
            L.i("AI_LOG_AIInspirationView", "inspiration preDownloadMiniAppsByUrl: $link")
            serviceOf(AbsMiniAppPreService::class)?.preDownloadMiniAppsByUrl(listOf(link))
        }
    }

    fun setInspirations(inspirations: List<AiRecommendShortcutItem>?,requestFrom:RecommenRequestFromType) {
        val list = inspirations ?: emptyList()
        // Before the smart init succeeds, a list with a single item is not enough and the whole
        // view is hidden.
        val minCount = if (SmartInitializer.isSmartInitSuccess) 1 else 2
        if (list.size < minCount) {
            isVisible = false
            // Setting 0 rather than leaving the old count means the next list that can be shown
            // counts as changed and restarts the rotation.
            lastInspirationCount = 0
            return
        }

        // 列表长度变化时重置轮播，从 0 开始重新计算
        if (list.size != lastInspirationCount) {
            displayStartIndex = 0
            lastInspirationCount = list.size
        }

        val total = list.size
        // With one or two items the stored index is neither read nor advanced.
        val (displayFirst, displaySecond) = when (total) {
            1 -> list[0] to null
            2 -> list[0] to list[1]
            else -> {
                // 刷新时起始索引步进 2，展示下一组
                if (requestFrom==RecommenRequestFromType.REFRESH){
                    // Example with total 5: successive REFRESH calls move the index 0 → 2 → 4 → 1
                    // → 3 → 0. Other request types show the stored pair again.
                    displayStartIndex = (displayStartIndex + 2) % total
                }
                val idxA = (displayStartIndex % total).coerceIn(0, total - 1)
                // The second index wraps past the end. With total 5 and start 4, the pair is
                // [4,0].
                val idxB = ((displayStartIndex + 1) % total).coerceIn(0, total - 1)
                list[idxA] to list[idxB]
            }
        }

        isVisible = true
        bindItem(displayFirst, firstContainer, firstIcon, firstText)
        bindItem(displaySecond, secondContainer, secondIcon, secondText)

        // bindItem has just set a null card to GONE. INVISIBLE here keeps the second slot's space
        // in the layout, so the first card does not shift.
        secondContainer.visibility = if (displaySecond == null) View.INVISIBLE else View.VISIBLE
    }

    /** 代码重置卡片位置时调用，恢复默认展示 [0,1] */
    fun resetDisplay() {
        // This does not rebind; the cards change on the next setInspirations call, which then
        // starts from [0,1].
        displayStartIndex = 0
        lastInspirationCount = -1
    }
}
