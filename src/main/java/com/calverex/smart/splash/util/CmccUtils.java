/*
 * Reports whether the phone has a SIM in the ready state whose operator code starts with "460". A
 * missing telephony service, any other SIM state or an empty operator code gives false.
 */
package com.calverex.smart.splash.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 一键登录只支持中国移动、联通、电信的 SIM 卡。
 */
public final class CmccUtils {
    private CmccUtils() {
    }

    public static boolean isCmccSupported(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return false;
        }
        String operator = tm.getSimOperator();
        return !TextUtils.isEmpty(operator) && operator.startsWith("460");
    }
}
