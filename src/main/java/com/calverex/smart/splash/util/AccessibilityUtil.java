/*
 * Decides whether to show an accessibility reminder and reads or writes the EAA flag.
 * shouldShowAccessibilityReminder chains four checks, returning false at the first that fails: a
 * persisted shown flag, a pad device, system accessibility being off, and EAA being on.
 * markAccessibilityReminderShown writes that persisted flag, so every later check stops at the
 * first step. Both EAA helpers look up EaaService by class name on each call, treating a missing
 * service as EAA off.
 */
package com.calverex.smart.splash.util;

import android.content.Context;
import android.provider.Settings;
import android.view.accessibility.AccessibilityManager;

import com.calverex.basic.pad.ThingPadUtil;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.sec.storage.ThingSecurityPreferenceGlobalUtil;
import com.calverex.smart.api.service.MicroServiceManager;
import com.calverex.smart.eaa.api.EaaService;

import java.util.List;

public class AccessibilityUtil {

    private static final String TAG = "Splash-AccessibilityUtil";
    private static final String SP_ACCESSIBILITY_REMINDER_SHOWN = "key_accessibility_reminder_shown";

    /**
     * 判断是否需要显示无障碍提示弹窗
     *
     * @param context 上下文
     * @return 是否需要显示
     */
    public static boolean shouldShowAccessibilityReminder(Context context) {
        // 1. 检查是否已经显示过
        if (ThingSecurityPreferenceGlobalUtil.getBoolean(SP_ACCESSIBILITY_REMINDER_SHOWN)) {
            return false;
        }

        // 2. 检查是否为平板设备
        if (AccessibilityUtil.isPadDevice()) {
            return false;
        }

        // 3. 检查无障碍服务是否已开启
        if (!isAccessibilityServiceEnabled(context)) {
            return false;
        }

        // 4. 检查 EAA 是否已开启
        if (isEaaEnabled()) {
            return false;
        }

        // Reached only when the reminder was never marked shown, the device is not a pad, an
        // accessibility service is enabled and EAA is off.
        return true;
    }

    /**
     * 检查是否有无障碍服务被启用
     */
    public static boolean isAccessibilityServiceEnabled(Context context) {
        // Any exception raised while querying system services is caught at the end and reported as
        // false, so callers never see it.
        try {
            AccessibilityManager accessibilityManager =
                (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);

            if (accessibilityManager == null) {
                return false;
            }

            // 检查无障碍功能是否开启
            int accessibilityEnabled = 0;
            try {
                // A missing ACCESSIBILITY_ENABLED setting counts as disabled; any stored value
                // other than 1 also falls through to false below.
                accessibilityEnabled = Settings.Secure.getInt(
                    context.getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
            } catch (Settings.SettingNotFoundException e) {
                // Setting not found
                return false;
            }

            if (accessibilityEnabled == 1) {
                // FEEDBACK_ALL_MASK requests enabled services of every feedback type, so a single
                // enabled service of any kind yields true, while a null or empty list yields
                // false.
                List<android.accessibilityservice.AccessibilityServiceInfo> services =
                    accessibilityManager.getEnabledAccessibilityServiceList(
                        android.accessibilityservice.AccessibilityServiceInfo.FEEDBACK_ALL_MASK);

                // 如果有任何无障碍服务启用,就返回true
                return services != null && !services.isEmpty();
            }

            return false;
        } catch (Exception e) {
            L.e(TAG, "check accessibility service error: " + e.getMessage());
            return false;
        }
    }

    /**
     * 检查 EAA 是否已开启
     */
    public static boolean isEaaEnabled() {
        // If no EaaService is registered this reports EAA as off, which lets the reminder check
        // pass its last step.
        EaaService eaaService = (EaaService) MicroServiceManager.getInstance().findServiceByName(EaaService.class.getName());
        return eaaService != null && eaaService.isEaaEnabled();
    }

    /**
     * 标记无障碍提示弹窗已显示
     */
    public static void markAccessibilityReminderShown() {
        ThingSecurityPreferenceGlobalUtil.set(SP_ACCESSIBILITY_REMINDER_SHOWN, true);
    }

    /**
     * 设置 EAA 状态
     */
    public static void setEaaEnabled(boolean enabled) {
        EaaService eaaService = (EaaService) MicroServiceManager.getInstance().findServiceByName(EaaService.class.getName());
        // With no service registered the requested state is dropped and only an error is logged;
        // callers get no failure signal.
        if (eaaService != null) {
            eaaService.setEaaEnabled(enabled);
        } else {
            L.e(TAG, "EaaService is null");
        }
    }

    public static boolean isPadDevice() {
        return ThingPadUtil.isPad();
    }
}
