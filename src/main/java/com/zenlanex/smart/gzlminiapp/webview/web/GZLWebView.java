package com.zenlanex.smart.gzlminiapp.webview.web;

import android.content.Context;
import android.webkit.WebView;

/**
 * A mini app page's web view, made for one page id; a new package's page loads the new page frame.
 */
public class GZLWebView extends WebView {
    private final boolean isNewPackage;
    private final String pageId;

    public GZLWebView(Context context, boolean isNewPackage, String pageId) {
        super(context);
        this.isNewPackage = isNewPackage;
        this.pageId = pageId;
    }

    public boolean isNewPackage() {
        return isNewPackage;
    }

    public String getPageId() {
        return pageId;
    }
}
