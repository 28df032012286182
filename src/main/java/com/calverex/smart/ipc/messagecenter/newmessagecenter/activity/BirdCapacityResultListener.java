/*
 * Handles the result of a bird-identification capacity check for AiDenfenMessageActivity: on
 * success it asks the activity's presenter for the "bird_identify" service state and sets the
 * activity's cloud-storage flag from both answers. Failures are only logged or ignored.
 */
package com.calverex.smart.ipc.messagecenter.newmessagecenter.activity;

import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.camera.utils.L;
import com.calverex.smart.ipc.panel.api.recognition.bean.RecognitionServiceEnum;

class BirdCapacityResultListener implements Business.ResultListener<Boolean> {

    /**
     * Must be assigned before onSuccess runs, since both the presenter lookup and the flag update
     * go through it.
     */
    public AiDenfenMessageActivity activity;

    @Override
    public void onFailure(BusinessResponse businessResponse, Boolean isRun, String devId) {
        L.d("AiDenfenMessageActivity", "getBirdIdentityCapacity " + businessResponse.getErrorMsg());
    }

    @Override
    public void onSuccess(BusinessResponse businessResponse, Boolean isRun, String devId) {
        // A null result counts as false.
        final boolean hasCloud = isRun == null ? false : isRun.booleanValue();
        AiDenfenMessageActivity.getBirdIdentityService(activity).getPresenter().getBirdIdentityService("bird_identify", new Business.ResultListener<RecognitionServiceEnum>() {
            @Override
            public void onFailure(BusinessResponse businessResponse, RecognitionServiceEnum result, String s) {
            }

            @Override
            public void onSuccess(BusinessResponse businessResponse, RecognitionServiceEnum result, String s) {
                // True when either check is positive; e.g. isRun false but the service RUNNING
                // still gives true. If the service query fails, the flag is not set.
                AiDenfenMessageActivity.setHasCloudStorage(activity, hasCloud || result == RecognitionServiceEnum.RUNNING);
            }
        });
    }
}
