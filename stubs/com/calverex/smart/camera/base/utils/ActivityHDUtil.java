// Stand-in for the maker's camera base library: opens a camera page in its large-screen form where there is one; here every page has one form.
package com.calverex.smart.camera.base.utils;

import android.content.Context;
import android.os.Bundle;

import com.calverex.smart.camera.utils.IntentUtils;

public final class ActivityHDUtil {

    private ActivityHDUtil() {
    }

    public static void startActivity(Context context, Bundle bundle, int requestCode, Class<?> page) {
        IntentUtils.startActivity(context, bundle, requestCode, page);
    }
}
