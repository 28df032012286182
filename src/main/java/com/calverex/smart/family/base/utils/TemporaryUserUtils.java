package com.calverex.smart.family.base.utils;

import android.content.Context;

import com.calverex.smart.family.main.view.R;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.uispecs.component.toast.ThingToast;

/** A user who has not signed in uses the app as a temporary user and may not manage families. */
public final class TemporaryUserUtils {
    private TemporaryUserUtils() {
    }

    public static boolean isTemporaryUser() {
        return !ThingHomeSdk.getUserInstance().isLogin();
    }

    public static void showTemporaryUserTip(Context context) {
        ThingToast.showToast(context, context.getString(R.string.family_temporary_user_tip));
    }
}
