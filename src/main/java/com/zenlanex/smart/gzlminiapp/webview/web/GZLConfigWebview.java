package com.zenlanex.smart.gzlminiapp.webview.web;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

/**
 * A preloaded web view with the configuration it was made under.
 */
public class GZLConfigWebview {
    private final GZLWebView webView;
    private final Configuration configuration;

    public GZLConfigWebview(GZLWebView webView, Configuration configuration) {
        this.webView = webView;
        this.configuration = new Configuration(configuration);
    }

    public GZLWebView getWebView() {
        return webView;
    }

    /**
     * Whether the night mode, orientation, density or locale differ from those the view was made under.
     */
    public boolean isConfigChanged(Configuration current) {
        return (configuration.diff(current) & (ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_UI_MODE
                | ActivityInfo.CONFIG_DENSITY | ActivityInfo.CONFIG_LOCALE)) != 0;
    }
}
