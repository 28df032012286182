/*
 * Pipeline task that, when run after a logout event, queues the same widget refresh as login, so
 * every widget is rebuilt from the new logged-out state.
 */
package com.calverex.smart.thingassisant.widget.pipeline;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.pipelinemanager.core.task.AbsPipelineTask;
import com.calverex.smart.thingassisant.widget.service.ThingAssistantUpdateWidgetService;

/**
 * 退出登录事件触发任务
 */
public class ThingAssistantWidgetOnLogoutPipeline extends AbsPipelineTask {
    @Override
    public void run() {
        ThingAssistantUpdateWidgetService.enqueueWidgetUpdate(MicroContext.getApplication());
    }

}
