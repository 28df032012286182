package com.calverex.smart.splash.util;

import android.content.Context;
import android.os.Bundle;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.splash.R;

public class PrivacyUtil {

    /**
     * 隐私协议摘要，在用户同意前展示。
     */
    public static CharSequence b() {
        return MicroContext.getApplication().getText(R.string.start_privacy_summary);
    }

    /**
     * Opens an agreement page through the "thingweb" route.
     */
    public static void h(Context context, String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("Title", title);
        bundle.putString("Uri", url);
        UrlRouter.execute(UrlRouter.makeBuilder(context, "thingweb", bundle));
    }
}
