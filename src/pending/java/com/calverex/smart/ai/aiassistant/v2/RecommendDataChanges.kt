package com.calverex.smart.ai.aiassistant.v2

import com.calverex.smart.ai.aiassistant.business.MqttSubscribe
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.g

/**
 * Collects the MQTT recommend data change flow and hands each emission
 * to [RecommendDataCollector].
 */
internal suspend fun CoroutineScope.collectRecommendDataChanges(activity: AIChatActivity) {
    val source = MqttSubscribe.aiRecommendDataChangeFlow()
    val transform = recommendDataTransform()
    // The collector receives this scope so it can check isActive on every emission.
    val collector = RecommendDataCollector(activity, this)
    // Suspends until the flow ends or the scope is cancelled. Emissions are handled one at a time,
    // in order.
    source.g(transform).collect { collector.onRecommendDataChange(it) }
}
