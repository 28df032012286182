// Stand-in for the maker's progress utilities (base utils library): one loading dialog at a time.
package com.calverex.smart.utils;

import android.content.Context;

import com.calverex.smart.uispecs.component.ProgressUtils;

public final class ProgressUtil {
    private ProgressUtil() {
    }

    public static void showLoading(Context context, int messageRes) {
        ProgressUtils.showLoading(context, context.getString(messageRes));
    }

    public static void showLoadingText(Context context, String message) {
        ProgressUtils.showLoading(context, message);
    }

    public static void hideLoading() {
        ProgressUtils.hideLoading();
    }
}
