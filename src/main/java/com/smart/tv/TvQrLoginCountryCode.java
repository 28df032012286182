/*
 * Picks the country code for QR login. It uses the intent extra first, then the user SDK's phone
 * code, then a string resource default, trimming whichever value it returns.
 */
package com.smart.tv;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calverex.sample.R;
import com.calverex.smart.android.user.api.IBaseUser;
import com.calverex.smart.home.sdk.ThingHomeSdk;

/**
 * TV 扫码登录使用的区号来源解析。
 */
final class TvQrLoginCountryCode {
    public TvQrLoginCountryCode() {
    }

    public static String resolveCountryCode(Context context, Intent intent) {
        String fromIntent = intent.getStringExtra("extra_country_code");
        // The emptiness check runs before trimming, so an extra of only spaces is returned as an
        // empty string instead of falling through.
        if (!TextUtils.isEmpty(fromIntent)) {
            return fromIntent.trim();
        }
        // The phone-code step runs only when the user instance implements IBaseUser.
        if (ThingHomeSdk.getUserInstance() instanceof IBaseUser) {
            String phoneCode = ((IBaseUser) ThingHomeSdk.getUserInstance()).phoneCode();
            if (!TextUtils.isEmpty(phoneCode)) {
                return phoneCode.trim();
            }
        }
        return context.getString(R.string.default_country_code).trim();
    }
}
