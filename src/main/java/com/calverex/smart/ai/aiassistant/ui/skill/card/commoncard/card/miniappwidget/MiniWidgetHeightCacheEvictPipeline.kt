/*
 * A pipeline task whose run only calls HeightCacheRepository.evict to drop cached widget heights.
 */
package com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.card.miniappwidget

import com.calverex.smart.pipelinemanager.core.task.AbsPipelineTask

/**
 * 后台淘汰小组件高度缓存。
 */
class MiniWidgetHeightCacheEvictPipeline : AbsPipelineTask() {
    override fun run() {
        HeightCacheRepository.evict()
    }
}
