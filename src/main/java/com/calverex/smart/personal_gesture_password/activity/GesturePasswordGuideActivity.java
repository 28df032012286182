/*
 * Shows the guide screen for gesture passwords with a titled toolbar and up navigation. Its only
 * action hands off to GesturePasswordUtil, which starts the gesture setup flow.
 */
package com.calverex.smart.personal_gesture_password.activity;

import android.os.Bundle;
import android.view.View;

import com.calverex.smart.base.R;
import com.calverex.smart.personal_gesture_password.util.GesturePasswordUtil;
import com.calverex.stencil.base.activity.BaseActivity;
import com.calverex.stencil.utils.UmengHelper;

public class GesturePasswordGuideActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.calverex.smart.personal_gesture_password.R.layout.activity_gesture_password_guide);
        initToolbar();
        setupToolbar();

    }

    private void setupToolbar() {
        setTitle(R.string.gesture_password_setting);
        setDisplayHomeAsUpEnabled();
    }

    /**
     * Takes a View so it can serve as a click handler. It records the event_signal_setup event,
     * then starts gesture setup through GesturePasswordUtil.
     */
    public void onCreateGesturePw(View view) {
        UmengHelper.event(this, "event_signal_setup");
        GesturePasswordUtil.startSetGesturePassword(this);
    }

    @Override
    public String getPageName() {
        return "GesturePasswordGuideActivity";
    }
}
