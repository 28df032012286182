/*
 * Static helpers around GesturePasswordActivity: they open it in set-up mode and turn a drawn
 * pattern into an MD5 hex string. They also store or clear that hash together with a flag saying a
 * gesture is set. Wrong drawings are counted under LOCK_TIME, and IS_LOCK is set once the count
 * reaches MAX_TRIES. resetLockState clears both of these, while resetFailCount clears only the
 * count. markUnlocked records the current time in milliseconds under UNLOCK_TIME.
 */
package com.calverex.smart.personal_gesture_password.util;

import android.app.Activity;
import android.content.Intent;

import com.calverex.smart.android.base.utils.PreferencesUtil;
import com.calverex.smart.personal_gesture_password.activity.GesturePasswordActivity;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stored gesture hash and the lock after five wrong drawings, kept in preferences under the keys
 * GesturePasswordActivity reads.
 */
public final class GesturePasswordUtil {
    private static final String PASSWORD = "gesture_password";
    private static final String IS_GESTURE = "setting_set_gesture_password";
    private static final String IS_LOCK = "gesture_password_try_more_lock";
    private static final String LOCK_TIME = "gesture_password_try_more_lock_time";
    private static final String UNLOCK_TIME = "gesture_password_unlock_time";
    private static final int MAX_TRIES = 5;

    private GesturePasswordUtil() {
    }

    public static void startSetGesturePassword(Activity activity) {
        Intent intent = new Intent(activity, GesturePasswordActivity.class);
        // The activity is started with mode_type "2" as a String extra, so the receiving side must
        // read it as a string.
        intent.putExtra("mode_type", "2");
        activity.startActivity(intent);
    }

    public static String encryptGesture(String gesture) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(gesture.getBytes(StandardCharsets.UTF_8));
            // %032x pads with zeros, because BigInteger drops leading zero bytes; a digest
            // starting 0x0a prints as "0a…", always 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this wrap into an unchecked exception is
            // not expected to run.
            throw new IllegalStateException(e);
        }
    }

    public static void saveGesturePassword(String md5Gesture) {
        PreferencesUtil.set(PASSWORD, md5Gesture);
        // The hash and the IS_GESTURE flag are written together, so the flag is true only after a
        // hash has been stored.
        PreferencesUtil.set(IS_GESTURE, true);
    }

    public static void clearGesturePassword() {
        PreferencesUtil.remove(PASSWORD);
        // The flag is set to false rather than removed, so it reads as explicitly off.
        PreferencesUtil.set(IS_GESTURE, false);
    }

    public static boolean isLocked() {
        return PreferencesUtil.getBoolean(IS_LOCK, false);
    }

    /** Counts a wrong drawing; the fifth locks the pattern. */
    public static void increaseFailCount() {
        // Each call adds one to the stored count; on the fifth call (count 5) the lock flag is
        // set, and later calls keep counting.
        int tries = PreferencesUtil.getInt(LOCK_TIME) + 1;
        PreferencesUtil.set(LOCK_TIME, tries);
        if (tries >= MAX_TRIES) {
            PreferencesUtil.set(IS_LOCK, true);
        }
    }

    public static void resetFailCount() {
        // Only the count is cleared; a lock that is already set stays until resetLockState.
        PreferencesUtil.set(LOCK_TIME, 0);
    }

    public static void resetLockState() {
        PreferencesUtil.set(IS_LOCK, false);
        PreferencesUtil.set(LOCK_TIME, 0);
    }

    public static void markUnlocked() {
        // The time is stored as a decimal string of epoch milliseconds, not as a number.
        PreferencesUtil.set(UNLOCK_TIME, String.valueOf(System.currentTimeMillis()));
    }
}
