// Stand-in for the maker's JS bridge web view (dsbridge): Android's WebView that keeps the whitelist checker of the pages allowed to call the bridge.
package com.calverex.smart.jsbridge.dsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.calverex.smart.webcontainer_api.JsBridgeWhitelistChecker;

public class DWebView extends WebView {
    private JsBridgeWhitelistChecker jsBridgeWhitelistChecker;

    public DWebView(Context context) {
        super(context);
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setJsBridgeWhitelistChecker(JsBridgeWhitelistChecker checker) {
        jsBridgeWhitelistChecker = checker;
    }

    public JsBridgeWhitelistChecker getJsBridgeWhitelistChecker() {
        return jsBridgeWhitelistChecker;
    }

    /** Whether the page at url may call the bridge: without a checker, every page may. */
    public boolean isJsBridgeAllowed(String url) {
        return jsBridgeWhitelistChecker == null || jsBridgeWhitelistChecker.isAllowed(url);
    }
}
