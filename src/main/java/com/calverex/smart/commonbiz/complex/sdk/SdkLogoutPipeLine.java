/*
 * Pipeline task for logout that first tears down the injector held by the business inject manager,
 * then cancels all requests of the networking layer.
 */
package com.calverex.smart.commonbiz.complex.sdk;

import com.calverex.smart.android.network.ThingSmartNetWork;
import com.calverex.smart.businessinject.BusinessInjectManager;
import com.calverex.smart.pipelinemanager.core.task.AbsPipelineTask;

public class SdkLogoutPipeLine extends AbsPipelineTask {

    @Override
    public void run() {
        destroyInjects();
        ThingSmartNetWork.cancelAllNetwork();
    }

    /**
     * Destroy inject
     */
    public final void destroyInjects(){
        BusinessInjectManager.getInstance().getInjector().onDestroy();
    }
}
