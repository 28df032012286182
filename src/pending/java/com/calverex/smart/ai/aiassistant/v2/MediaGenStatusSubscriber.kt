/*
 * Passes the MQTT media status flow and an empty lambda to FlowKt.g. It then collects the result
 * with a MediaGenStatusCollector for this activity.
 */
package com.calverex.smart.ai.aiassistant.v2

import com.calverex.smart.ai.aiassistant.business.MqttSubscribe
import kotlinx.coroutines.flow.FlowKt

/**
 * 订阅媒体生成状态消息流
 * 收到后更新对话容器中对应卡片状态
 */
internal suspend fun AIChatActivity.subscribeMediaGenStatus() {
    FlowKt.g(MqttSubscribe.instance.mediaGenStatusFlow()) { }
        .collect(MediaGenStatusCollector(this))
}
