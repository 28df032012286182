/*
 * Writes false under KEY in the app's preferences, clearing the stored flag.
 */
package com.calverex.smart.message.base.utils;

import com.calverex.smart.android.base.utils.PreferencesUtil;

public class AlarmRemindTipUtils {
    public static final String KEY = "alarm_remind_tip_shown";

    public static void clearRemindTip() {
        PreferencesUtil.set(KEY, false);
    }
}
