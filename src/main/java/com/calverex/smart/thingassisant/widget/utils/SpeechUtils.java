/*
 * Static helpers for the speech widget. They read the login state, the current home id and two
 * pack-config switches, and store the widget's enabled flag in preferences. Each call looks its
 * service up afresh, and the class keeps no state.
 */
package com.calverex.smart.thingassisant.widget.utils;

import com.calverex.smart.android.base.utils.PreferencesUtil;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.commonbiz.api.family.AbsFamilyService;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.thingpackconfig.PackConfig;

public final class SpeechUtils {

    private static final String KEY_WIDGET_ENABLED = "speech_widget_enabled";

    private SpeechUtils() {
    }

    public static boolean isUserLoggedIn() {
        return ThingHomeSdk.getUserInstance().isLogin();
    }

    /** 0 when no family service is there. */
    public static long getCurrentHomeId() {
        AbsFamilyService familyService = MicroContext.getServiceManager().findServiceByName(AbsFamilyService.class.getName());
        return familyService == null ? 0L : familyService.getCurrentHomeId();
    }

    public static boolean isRecommendEnabled() {
        // Defaults to true when the pack config has no entry, unlike is_speech_support below,
        // which defaults to false.
        return PackConfig.getBoolean("speech_widget_recommend", true);
    }

    public static boolean isSpeechSupported() {
        return PackConfig.getBoolean("is_speech_support", false);
    }

    public static void setWidgetEnabled(boolean enabled) {
        PreferencesUtil.set(KEY_WIDGET_ENABLED, enabled);
    }
}
