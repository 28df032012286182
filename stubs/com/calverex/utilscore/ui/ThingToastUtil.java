// Stand-in for the maker's toast utility (utils core library).
package com.calverex.utilscore.ui;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public final class ThingToastUtil {
    private ThingToastUtil() {
    }

    public static void showToast(Context context, String message) {
        if (context != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
