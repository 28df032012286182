/*
 * Screen whose only view shows whether the app may post notifications and opens the app's system
 * notification settings when tapped; the label is refreshed in onResume.
 */
package com.calverex.smart.message.base.activity.remind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.calverex.stencil.base.activity.BaseActivity;

/**
 * System notifications for alarms: whether the app may notify, and a tap opens the system setting.
 */
public class AlarmSystemActivity extends BaseActivity {
    /**
     * Created in onCreate; onResume relies on that having run first.
     */
    public TextView state;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, AlarmSystemActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        state = new TextView(this);
        setContentView(state);
        // EXTRA_APP_PACKAGE names this app, so the system opens this app's own page.
        state.setOnClickListener(v -> startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName())));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume, so a change made in system settings shows on return.
        state.setText(NotificationManagerCompat.from(this).areNotificationsEnabled() ? "ON" : "OFF");
    }

    @Override
    public String getPageName() {
        return "AlarmSystemActivity";
    }
}
