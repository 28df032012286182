/*
 * Screen with one switch that mirrors the account's push setting. It first asks the SDK for the
 * status and only then attaches the change listener. Each toggle sends the new value to the cloud,
 * saves it locally on success and flips the switch back on failure.
 */
package com.calverex.smart.message.base.activity.nodisturb;

import android.os.Bundle;
import android.widget.Switch;

import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.callback.IThingResultCallback;
import com.calverex.smart.message.base.utils.PushStatusUtils;
import com.calverex.smart.sdk.api.IThingDataCallback;
import com.calverex.smart.sdk.bean.push.PushStatusBean;
import com.calverex.stencil.base.activity.BaseActivity;

/**
 * The account's push switch.
 */
public class NodisturbSwitchActivity extends BaseActivity {
    public Switch pushSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pushSwitch = new Switch(this);
        setContentView(pushSwitch);
        ThingHomeSdk.getPushInstance().getPushStatus(new IThingResultCallback<PushStatusBean>() {
            @Override
            public void onSuccess(PushStatusBean result) {
                // Only the string "1" counts as enabled; any other value, including null, leaves
                // the switch off.
                pushSwitch.setChecked("1".equals(result.getIsPushEnable()));
                listen();
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // Even when the fetch fails the switch becomes usable, starting from its unchecked
                // default.
                listen();
            }
        });
    }

    private void listen() {
        pushSwitch.setOnCheckedChangeListener((view, checked) ->
                ThingHomeSdk.getPushInstance().setPushStatus(checked, new IThingDataCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        // Saved locally as 1 or 0, and only after the cloud has accepted the
                        // change.
                        PushStatusUtils.saveStatus(checked ? 1 : 0);
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        // Detached first so that reverting the switch does not send another
                        // request; listen then reattaches it.
                        pushSwitch.setOnCheckedChangeListener(null);
                        pushSwitch.setChecked(!checked);
                        listen();
                    }
                }));
    }

    @Override
    public String getPageName() {
        return "NodisturbSwitchActivity";
    }
}
