/*
 * Pipeline task that finds the push service by its class name and, if one is registered, runs its
 * home-idle prepare step before its start step; otherwise it does nothing.
 */
package com.calverex.smart.commonbiz.complex.push;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.pipelinemanager.core.task.AbsPipelineTask;
import com.calverex.smart.push.api.PushService;

public class PushHomeIdlePipeLine extends AbsPipelineTask {
    @Override
    public void run() {
        PushService pushService = (PushService)MicroContext.getServiceManager().findServiceByName(PushService.class.getName());
        if (pushService != null) {
            pushService.prepareOnHomeIdle();
            pushService.startOnHomeIdle();
        }
    }
}
