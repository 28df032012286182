/*
 * Non-instantiable helper with one static check that asks NotificationManagerCompat whether the
 * app may post notifications.
 */
package com.calverex.smart.privacy.setting.utils;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public final class NotificationSettingUtil {
    private NotificationSettingUtil() {
    }

    /** Whether the system lets the app post notifications. */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
