/*
 * A pipeline task that, when run, calls L.i with the shared tag and then sets the ThingTabConfig
 * tab style to "mixed_style".
 */
package com.calverex.smart.ai.aiassistant

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.pipelinemanager.core.task.AbsPipelineTask
import com.calverex.smart.tab.ThingTabConfig

class AIRecommendSwitchEvictPipeline : AbsPipelineTask() {

    override fun run() {
        L.i(TAG, "AIRecommendSwitchEvictPipeline run")
        ThingTabConfig.getInstance().setTabStyle("mixed_style")
    }
}
