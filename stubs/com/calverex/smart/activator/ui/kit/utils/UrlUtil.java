// Stands in for the activator UI kit's web page helper: pages open through the "thingweb" route.
package com.calverex.smart.activator.ui.kit.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.calverex.smart.api.router.UrlRouter;

public final class UrlUtil {
    private UrlUtil() {
    }

    public static void openWebPage(Context context, String url, String title) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("Title", title);
        bundle.putString("Uri", url);
        UrlRouter.execute(UrlRouter.makeBuilder(context, "thingweb", bundle));
    }

    public static void openHelpPage(Context context, String url, String title) {
        openWebPage(context, url, title);
    }
}
