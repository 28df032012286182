/*
 * Supplies GZLWebView instances for pages. When WebViewPool2 is enabled, calls are passed to it;
 * otherwise a static map from page-id strings to preloaded views is kept, each with the
 * configuration it was made under. getWebView takes the view preloaded for the requested id if the
 * configuration still matches, or else creates a new one. It then posts evictStaleAndRefill a
 * second later on the main thread, which drops entries with lower ids or a changed configuration
 * and preloads one view for a later id. WebView provider warm-up runs by reflection on a pool
 * thread.
 */
package com.zenlanex.smart.gzlminiapp.webview.web;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;

import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog;
import com.zenlanex.smart.gzlminiapp.core.constant.GZLConstants;
import com.zenlanex.smart.gzlminiapp.core.thread.ThreadPoolManager;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WebViewPool {

    private static final String TAG = "GZL_PRELOAD";

    /**
     * Keys are decimal page ids. Each value pairs a view with the system configuration captured
     * when it was created.
     */
    public static final Map<String, GZLConfigWebview> _preloadedWebViews = new HashMap<>();

    public static volatile WebViewPool instance = null;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Double-checked locking on a volatile field, so only the first caller pays for the lock.
     */
    public static WebViewPool getInstance() {
        if (instance == null) {
            synchronized (WebViewPool.class) {
                if (instance == null) {
                    instance = new WebViewPool();
                }
            }
        }
        return instance;
    }

    public static void prepareWebViewById(String pageID, boolean isNewPackage) {
        int pageId;
        try {
            // A non-numeric id returns silently without preparing or preloading anything.
            pageId = Integer.parseInt(pageID);
        }catch (NumberFormatException e){
          return;
        }
        WebViewPool2.INSTANCE.prepareForPage(pageId);
        WebViewPool2.INSTANCE.preloadWebView(isNewPackage, pageId);
    }

    @MainThread
    public void preloadWebView() {
        if (WebViewPool2.INSTANCE.isEnabled()) {
            WebViewPool2.INSTANCE.preloadWebView(true, GZLConstants.highestPageId);
            return;
        }
        GZLLog.error(TAG, "WebViewPool preloadWebView ");
        final int needCount = 1;
        int mapAvailableWebViewsSize = _preloadedWebViews.size();
        GZLLog.error(TAG, "WebViewPool mapAvailableWebViews.size: " + mapAvailableWebViewsSize);
        // Runs only while the map holds fewer than one entry, so at most one view is preloaded and
        // an existing entry means nothing happens.
        for (int i = mapAvailableWebViewsSize; i < needCount; i++) {
            int webViewCount = GZLConstants.getWebViewCount();
            // The preloaded id must lie above highestPageId. For example, a count of 3 with
            // highest 5 uses 6 and writes 6 back to webViewCount.
            if (webViewCount <= GZLConstants.highestPageId) {
                webViewCount = GZLConstants.highestPageId + 1;
                GZLConstants.webViewCount = webViewCount;
            }
            GZLLog.error(TAG, "WebViewPool preloadWebView webViewCount: " + webViewCount);
            GZLWebView webView = createWebView(true, String.valueOf(webViewCount));
            // A failed creation leaves the map unchanged.
            if (null != webView) {
                _preloadedWebViews.put(String.valueOf(webViewCount), new GZLConfigWebview(webView, Resources.getSystem().getConfiguration()));
            }
        }
    }


    public final GZLWebView createWebView(boolean isNewPackage, String pageId) {
        GZLLog.error(TAG, "[PAGE_ID_BINDING] WebViewPool createWebView isNewPackage pageId: " + isNewPackage + " " + pageId);
        GZLWebView webView;
        // Any Throwable from the constructor yields null, so callers must handle a null view.
        try {
            webView = new GZLWebView(GZLMiniAppUtil.getContext(), isNewPackage, pageId);
        } catch (Throwable e) {
            return null;
        }
        webView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        ));
        return webView;
    }


    public static void warmUpWebViewProvider() {
        // Any failure is swallowed, so warm-up is best-effort and a missing method only skips it.
        try {
            Class<?> webViewFactoryClass = Class.forName("android.webkit.WebViewFactory");
            Method getProviderMethod = webViewFactoryClass.getDeclaredMethod("getProvider");
            getProviderMethod.setAccessible(true);
            getProviderMethod.invoke(webViewFactoryClass);
        } catch (Throwable ignore) {
        }
    }

    @WorkerThread
    @SuppressLint({"PrivateApi", "DiscouragedPrivateApi"})
    public static void warmUpWebViewAsync() {
        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                //预热 WebViewProvider
                warmUpWebViewProvider();
            }
        });
    }

    @MainThread
    public void resetPool() {
        if (WebViewPool2.INSTANCE.isEnabled()) {
            WebViewPool2.INSTANCE.reset();
            return;
        }
        // Drops every preloaded view, then preloads one fresh view for the current configuration.
        _preloadedWebViews.clear();
        preloadWebView();
    }

    @MainThread
    public GZLWebView createNotPreloadWebView(String pageId) {
        if (WebViewPool2.INSTANCE.isEnabled()) {
            return WebViewPool2.INSTANCE.createNotPreloadWebView(false, pageId);
        }
        GZLLog.error(TAG, "WebViewPool createNotPreloadWebView ");
        return createWebView(false, pageId);
    }

    @MainThread
    public GZLWebView getWebView(boolean isNewPackage, String pageId) {
        if (WebViewPool2.INSTANCE.isEnabled()) {
            return WebViewPool2.INSTANCE.getWebView(isNewPackage, pageId);
        }
        GZLLog.error(TAG, "[PAGE_ID_BINDING] WebViewPool getWebView isNewPackage pageId: " + isNewPackage + " " + pageId);
        Map<String, GZLConfigWebview> mapAvailableWebViews = _preloadedWebViews;
        GZLLog.error(TAG, "WebViewPool getWebView mapAvailableWebViews.size: " + mapAvailableWebViews.size());

        GZLWebView remove = null;
        if (!mapAvailableWebViews.isEmpty()) {
            // Removes the entry whether or not it is reused, so a stale view never stays in the
            // map. Only an exact id match is taken.
            GZLConfigWebview config = mapAvailableWebViews.remove(pageId);
            if (config != null && config.getWebView() != null && !config.isConfigChanged(Resources.getSystem().getConfiguration())) {
                remove = config.getWebView();
                GZLLog.error(TAG, "WebViewPool reuse preloaded webView for pageId: " + pageId);
            } else {
                if (config != null && config.isConfigChanged(Resources.getSystem().getConfiguration())) {
                    GZLLog.error(TAG, "WebViewPool discard stale webView, config changed");
                }
                // Reached when there is no entry for this id or its configuration changed.
                remove = createWebView(isNewPackage, pageId);
            }
        } else {
            remove = createWebView(isNewPackage, pageId);
        }

        WebViewPool instance = this;
        Runnable preloadNextRun = new Runnable() {
            @Override
            public void run() {
                instance.evictStaleAndRefill(pageId, isNewPackage);
            }
        };
        // Refills one second after handing out a view. The closure captures this call's pageId and
        // isNewPackage.
        mainHandler.postDelayed(preloadNextRun, 1000);//延迟预加载一个WebView实例
        return remove;
    }

    /** 清除所有 pageId < 当前pageId 或配置已变化的旧webView，立即用当前配置重新填充缓存池 */
    public final void evictStaleAndRefill(String pageId, boolean isNewPackage) {
        // Removes entries keyed below pageId or built under a different configuration. With pageId
        // "4", key "3" goes and "5" stays if its configuration matches. A parse failure ends the
        // sweep early.
        try {
            Iterator<Map.Entry<String, GZLConfigWebview>> iter = _preloadedWebViews.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, GZLConfigWebview> entry = iter.next();
                if (Integer.parseInt(entry.getKey()) < Integer.parseInt(pageId) ||
                    entry.getValue().isConfigChanged(Resources.getSystem().getConfiguration())) {
                    iter.remove();
                }
            }
        } catch (Exception ignored) {}

        // 立即填充：保证 evict 后 Map 不为空
        Map<String, GZLConfigWebview> mapAvailableWebViews = _preloadedWebViews;
        // Refills only when the sweep emptied the map, so at most one view is added.
        if (mapAvailableWebViews.isEmpty()) {
            int nextPageId = GZLConstants.getWebViewCount();
            // The next id must exceed the current one. For example, a count of 2 with pageId 4
            // gives 5, which is stored back into webViewCount.
            if (nextPageId <= Integer.parseInt(pageId)) {
                nextPageId = Integer.parseInt(pageId) + 1;
                GZLConstants.webViewCount = nextPageId;
            }
            GZLWebView nextWebView = createWebView(isNewPackage, String.valueOf(nextPageId));
            if (nextWebView != null) {
                mapAvailableWebViews.put(String.valueOf(nextPageId), new GZLConfigWebview(nextWebView, Resources.getSystem().getConfiguration()));
            }
        }
    }

    public void preloadDelayed(boolean isNewPackage, String pageId, long delayMs) {
        // Does nothing when WebViewPool2 is disabled.
        if (WebViewPool2.INSTANCE.isEnabled()) {
            mainHandler.postDelayed(() -> prepareWebViewById(pageId, isNewPackage), delayMs);
        }
    }
}
