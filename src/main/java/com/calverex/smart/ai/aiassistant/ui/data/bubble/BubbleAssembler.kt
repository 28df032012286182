/*
 * Copies the server bubble list and, unless Onboard bubbles have reached their configured maximum,
 * swaps the first smart or inspiration bubble for the local one.
 */
package com.calverex.smart.ai.aiassistant.ui.data.bubble

import com.calverex.smart.ai.aiassistant.ui.data.AIRecommendData

/**
 * 前端氛围气泡拼装类
 */
object BubbleAssembler {

    /**
     * 装配气泡列表，主要将本地气泡按照对应的类型进行替换
     */
    fun assembleBubbles(
        data: AIRecommendData?,
        localSmartBubble: BubbleModel?
    ): List<BubbleModel> {
        // A null or empty server list yields an empty result, so the local bubble is dropped as
        // well.
        return data?.bubbleList?.toList()?.takeIf { it.isNotEmpty() }
            ?.toMutableList()
            ?.apply {
                localSmartBubble?.let { replaceWithLocalBubble(this, it, data.bubbleConfig) }
            }
            ?: emptyList()
    }

    /**
     * 从API返回的列表中，定位第一个类型为智能推荐(1)或场景灵感(0)的卡槽，并将其替换为本地数据。
     */
    fun replaceWithLocalBubble(
        result: MutableList<BubbleModel>,
        localSmartBubble: BubbleModel,
        bubbleConfig: BubbleConfig?
    ) {
        val customCount = result.count { it.bubbleType == BubbleType.ONBOARD }
        if (customCount > 0) {
            val customMaxCount =
                bubbleConfig?.itemConfig?.firstOrNull { it.bubbleType == BubbleType.ONBOARD }?.maxItemCount
                    ?: 0
            // With no Onboard config entry the maximum is 0, so even one Onboard bubble blocks the
            // replacement.
            if (customCount >= customMaxCount) {
                // Onboard 气泡已达到最大的出现个数
                return
            }
        }
        val inspireIndex =
            result.indexOfFirst { it.bubbleType == BubbleType.SMART || it.bubbleType == BubbleType.INSPIRATION }
        if (inspireIndex >= 0) {
            // Only the first match is replaced; if none matches, the list is left unchanged.
            result[inspireIndex] = localSmartBubble
        }
    }
}
