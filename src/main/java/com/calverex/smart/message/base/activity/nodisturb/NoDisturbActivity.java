/*
 * Screen made of a single switch whose state is stored under KEY as a boolean preference, read
 * once on create and written on every toggle.
 */
package com.calverex.smart.message.base.activity.nodisturb;

import android.os.Bundle;
import android.widget.Switch;

import com.calverex.smart.android.base.utils.PreferencesUtil;
import com.calverex.stencil.base.activity.BaseActivity;

/**
 * Do-not-disturb: whether message alerts are held back.
 */
public class NoDisturbActivity extends BaseActivity {
    public static final String KEY = "message_no_disturb";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Switch noDisturb = new Switch(this);
        noDisturb.setChecked(PreferencesUtil.getBoolean(KEY));
        // Attached after setChecked, so loading the stored value does not write it straight back.
        noDisturb.setOnCheckedChangeListener((view, checked) -> PreferencesUtil.set(KEY, checked));
        setContentView(noDisturb);
    }

    @Override
    public String getPageName() {
        return "NoDisturbActivity";
    }
}
