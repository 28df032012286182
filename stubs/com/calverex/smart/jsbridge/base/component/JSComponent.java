// Stand-in for the maker's JS bridge: a named component whose @JavascriptInterface methods a page calls.
package com.calverex.smart.jsbridge.base.component;

import com.calverex.smart.jsbridge.runtime.HybridContext;

public abstract class JSComponent {
    protected final HybridContext mContext;

    public JSComponent(HybridContext context) {
        mContext = context;
    }

    public HybridContext getContext() {
        return mContext;
    }

    public abstract String getName();
}
