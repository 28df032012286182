/*
 * Reads the widget load timeout from PackConfig and falls back to 10000 when the value is out of
 * range.
 */
package com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card.miniappwidget

import com.calverex.smart.thingpackconfig.PackConfig

import kotlin.jvm.JvmStatic

/**
 * 小组件加载超时时间（毫秒）。
 *
 * 从 PackConfig 读取，键名 MINI_WIDGET_TIMEOUT_MS_NG，失败或超出合理范围时回退为默认值。
 */
object MiniWidgetTimeoutConfig {

    /**
     * 返回配置的超时时间（毫秒）。默认 10000。超过 1000–60000 毫秒时使用默认值。
     */
    @JvmStatic
    fun getTimeoutMs(): Long {
        return try {
            val value = PackConfig.getLong("MINI_WIDGET_TIMEOUT_MS_NG", 10_000)
            // The range is inclusive, so 1000 and 60000 pass while 500 or 90000 become 10000. Any
            // Throwable from the read also yields 10000.
            if (value in 1_000L..60_000L) value else 10_000L
        } catch (_: Throwable) {
            10_000L
        }
    }
}
