package com.calverex.smart.hometab.route;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.calverex.smart.api.router.UrlRouter;

/**
 * A route carried to the home page: the router action with the target in the "url" extra and its
 * arguments in "params". It runs once the home page is resumed.
 */
public class HomeRouter {

    public static final String ACTION_ROUTER = "com.calverex.smart.action.router";

    private final String url;
    private final Bundle params;

    private HomeRouter(String url, Bundle params) {
        this.url = url;
        this.params = params;
    }

    /** The route the intent carries, or null when it carries none. */
    public static HomeRouter parse(Activity activity, Intent intent) {
        if (intent == null || !ACTION_ROUTER.equals(intent.getAction())) {
            return null;
        }
        String url = intent.getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return new HomeRouter(url, intent.getBundleExtra("params"));
    }

    public void route(Activity activity) {
        UrlRouter.open(activity, url, params == null ? new Bundle() : params);
    }
}
