/*
 * Pipeline task that, when run after a login event, queues a background refresh of all assistant
 * home-screen widgets using the application context.
 */
package com.calverex.smart.thingassisant.widget.pipeline;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.pipelinemanager.core.task.AbsPipelineTask;
import com.calverex.smart.thingassisant.widget.service.ThingAssistantUpdateWidgetService;

/**
 * 登录事件触发任务
 */
public class ThingAssistantWidgetOnLoginPipeline extends AbsPipelineTask {

    @Override
    public void run() {
        ThingAssistantUpdateWidgetService.enqueueWidgetUpdate(MicroContext.getApplication());
    }

}
