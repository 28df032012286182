package com.calverex.smart.message;

import com.calverex.smart.android.base.utils.PreferencesUtil;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.message.api.MessageService;
import com.calverex.smart.message.base.utils.PushStatusUtils;
import com.calverex.smart.sdk.bean.push.PushStatusBean;
import com.calverex.smart.thingmodule_annotation.ThingService;

@ThingService
public class MessageServiceImpl extends MessageService {

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns the cached push switch state; without a cached value it refreshes
     * the state in the background and returns false.
     */
    @Override
    public boolean hasUnreadMessages() {
        boolean hasCacahe = PushStatusUtils.hasCachedStatus();
        if (hasCacahe) {
            // A stored 1 means enabled. Any other value, or a missing key (default 0), reads as
            // false.
            return PreferencesUtil.getInt("setting_push_status", 0) == 1;
        } else {
            // With no cached state this call always returns false. The fetch fills the cache, so
            // later calls read the stored value. Errors are ignored and leave the cache empty, so
            // the next call fetches again.
            ThingHomeSdk.getPushInstance().getPushStatus(new IThingResultCallback<PushStatusBean>() {
                @Override
                public void onSuccess(PushStatusBean pushStatusBean) {
                    if (pushStatusBean != null && !pushStatusBean.getIsPushEnable().isEmpty()) {
                        PushStatusUtils.saveStatus(Integer.valueOf(pushStatusBean.getIsPushEnable()));
                    }
                }

                @Override
                public void onError(String errorCode, String errorMessage) {

                }
            });
            return false;
        }
    }

}
