/*
 * Static helpers that read build-time flags from PackConfig and per-user values from
 * PreferencesUtil. The flags decide whether old speech, the guide, guide skipping and count checks
 * apply. The preferences hold two guide counters and a closed flag under fixed keys, so renaming a
 * key loses the value already stored.
 */
package com.calverex.smart.speech.utils;

import com.calverex.smart.android.base.utils.PreferencesUtil;
import com.calverex.smart.thingpackconfig.PackConfig;
import com.calverex.utilscore.config.ThingAppConfig;
import com.calverex.utilscore.config.ThingRegionEnum;

/**
 * Flags of the speech assistant and the counters of its guide dialog.
 */
public final class SpeechUtils {

    private static final String KEY_COUNT = "speech_guide_count";
    private static final String KEY_SHOW_DIALOG_COUNT = "speech_guide_show_dialog_count";
    private static final String KEY_GUIDE_CLOSED = "speech_guide_closed";

    private SpeechUtils() {
    }

    public static boolean isSupportOldSpeech() {
        return PackConfig.getBoolean("is_speech_support", false);
    }

    public static boolean isSkipGuide() {
        return PackConfig.getBoolean("speech_skip_guide", false);
    }

    public static boolean isGuideEnabled() {
        // With no explicit setting, the guide follows isSupportOldSpeech, so it is on exactly when
        // old speech is supported.
        return PackConfig.getBoolean("speech_guide_enable", isSupportOldSpeech());
    }

    public static boolean isGuideClosed() {
        return PreferencesUtil.getBoolean(KEY_GUIDE_CLOSED, false);
    }

    public static boolean isCheckCount() {
        // Count checking defaults to true, unlike the other flags here, which default to false.
        return PackConfig.getBoolean("speech_guide_check_count", true);
    }

    public static int getCount() {
        // A counter starts at 0 when nothing is stored. setCount and setShowDialogCount overwrite
        // the value, so callers read it, add to it and write it back.
        return PreferencesUtil.getInt(KEY_COUNT, 0);
    }

    public static void setCount(int count) {
        PreferencesUtil.set(KEY_COUNT, count);
    }

    public static int getShowDialogCount() {
        return PreferencesUtil.getInt(KEY_SHOW_DIALOG_COUNT, 0);
    }

    public static void setShowDialogCount(int count) {
        PreferencesUtil.set(KEY_SHOW_DIALOG_COUNT, count);
    }

    public static boolean isInternationalPackage() {
        // Every region except CHINA counts as international.
        return ThingAppConfig.getRegion() != ThingRegionEnum.CHINA;
    }
}
