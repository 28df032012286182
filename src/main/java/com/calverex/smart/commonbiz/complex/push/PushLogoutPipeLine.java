/*
 * Pipeline task that finds the push service by its class name and passes a logout to it; if no
 * such service is registered the task does nothing.
 */
package com.calverex.smart.commonbiz.complex.push;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.pipelinemanager.core.task.AbsPipelineTask;
import com.calverex.smart.push.api.PushService;

public class PushLogoutPipeLine extends AbsPipelineTask {
    @Override
    public void run() {
        PushService pushService = (PushService)MicroContext.getServiceManager().findServiceByName(PushService.class.getName());
        if (pushService != null) {
            pushService.onLogout();
        }
    }
}
