/*
 * Screen with one switch stored as a boolean preference whose key is built from the tag extra, so
 * each tag keeps its own flag.
 */
package com.calverex.smart.message.base.activity.remind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Switch;

import com.calverex.smart.android.base.utils.PreferencesUtil;
import com.calverex.stencil.base.activity.BaseActivity;

/**
 * Alarm reminders by phone call (TAG_ALARM_PHONE) or by SMS (TAG_ALARM_MESSAGE); hideEntry hides
 * the switch.
 */
public class AlarmPhoneSMSActivity extends BaseActivity {

    /**
     * Starts the screen with the tag and hideEntry extras that onCreate reads.
     */
    public static void launchForTag(Activity activity, String tag, boolean hideEntry) {
        activity.startActivity(new Intent(activity, AlarmPhoneSMSActivity.class)
                .putExtra("tag", tag).putExtra("hideEntry", hideEntry));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing tag extra is null, and string concatenation then yields the key
        // "alarm_remind_null".
        String key = "alarm_remind_" + getIntent().getStringExtra("tag");
        Switch remind = new Switch(this);
        remind.setChecked(PreferencesUtil.getBoolean(key));
        remind.setOnCheckedChangeListener((view, checked) -> PreferencesUtil.set(key, checked));
        if (getIntent().getBooleanExtra("hideEntry", false)) {
            // GONE leaves the screen empty; the stored value is still loaded and stays unchanged.
            remind.setVisibility(Switch.GONE);
        }
        setContentView(remind);
    }

    @Override
    public String getPageName() {
        return "AlarmPhoneSMSActivity";
    }
}
