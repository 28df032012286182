// Stand-in for the mini app engine: the state of one page: its id and path, config, navigation bar and status bar.
package com.zenlanex.smart.gzlminiapp.core.view.viewmodel;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zenlanex.smart.gzlminiapp.core.app.MiniApp;
import com.zenlanex.smart.gzlminiapp.core.bean.MiniAppPageConfig;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil;

public class PageViewModel extends ViewModel {
    private MiniApp miniApp;
    private String pageId;
    private String pagePath;
    private Boolean diffLayerEnabled;
    private boolean pageStarted;
    private boolean pageFinished;
    private boolean renderViewLoaded;
    private String navigationBarTitle;
    private String frontColor;
    private String navigationBackgroundColor;
    private int capsuleVisibility = View.VISIBLE;
    private final MediatorLiveData<Boolean> darkMode = new MediatorLiveData<>();
    private final MutableLiveData<MiniAppPageConfig> pageConfig = new MutableLiveData<>();
    private final MutableLiveData<Integer> menuButtonVisibility = new MutableLiveData<>();
    private final MutableLiveData<Boolean> statusBarVisible = new MutableLiveData<>();
    private final MutableLiveData<LeftToolbarMenuType> leftToolbarMenuType = new MutableLiveData<>();

    public void setMiniApp(MiniApp miniApp) {
        this.miniApp = miniApp;
        loadPageConfig();
    }

    public MiniApp getMiniApp() {
        return miniApp;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getPagePath() {
        return pagePath;
    }

    public void setPagePath(String pagePath) {
        this.pagePath = pagePath;
        loadPageConfig();
    }

    /** The page's config from its mini app's app.json, once both are known. */
    private void loadPageConfig() {
        if (miniApp == null || pagePath == null || pageConfig.getValue() != null) {
            return;
        }
        java.util.Map<String, MiniAppPageConfig> pages = miniApp.getAppConfig().getPages();
        MiniAppPageConfig config = pages == null ? null : pages.get(GZLMiniAppUtil.trimPagePath(pagePath));
        if (config != null) {
            pageConfig.setValue(config);
        }
    }

    public void bindDarkModeLiveData(LiveData<Boolean> source) {
        darkMode.addSource(source, darkMode::setValue);
    }

    public LiveData<Boolean> getDarkModeLiveData() {
        return darkMode;
    }

    public void setPageConfig(MiniAppPageConfig config, boolean dark) {
        pageConfig.setValue(config);
    }

    public MutableLiveData<MiniAppPageConfig> getPageConfigLiveData() {
        return pageConfig;
    }

    public void setMenuButtonVisibility(int visibility) {
        menuButtonVisibility.setValue(visibility);
    }

    public LiveData<Integer> getMenuButtonVisibilityLiveData() {
        return menuButtonVisibility;
    }

    public void setStatusBarVisible(boolean visible) {
        statusBarVisible.setValue(visible);
    }

    public LiveData<Boolean> getStatusBarVisibleLiveData() {
        return statusBarVisible;
    }

    public void setLeftToolbarMenuType(LeftToolbarMenuType type) {
        leftToolbarMenuType.setValue(type);
    }

    public LiveData<LeftToolbarMenuType> getLeftToolbarMenuTypeLiveData() {
        return leftToolbarMenuType;
    }

    public void onPageStarted() {
        pageStarted = true;
    }

    public void onPageFinished() {
        pageFinished = true;
    }

    public boolean isPageFinished() {
        return pageFinished;
    }

    public void onRenderViewLoaded() {
        renderViewLoaded = true;
    }

    public Boolean isDiffLayerEnabled() {
        return diffLayerEnabled;
    }

    public void setDiffLayerEnabled(boolean enabled) {
        diffLayerEnabled = enabled;
    }

    public void setBackgroundColor(String color) {
        MiniAppPageConfig config = pageConfig.getValue();
        if (config != null) {
            config.setBackgroundColor(color);
            pageConfig.setValue(config);
        }
    }

    public void setNavigationBarColor(String frontColor, String backgroundColor) {
        this.frontColor = frontColor;
        this.navigationBackgroundColor = backgroundColor;
    }

    public void setNavigationBarTitle(String title) {
        navigationBarTitle = title;
    }

    public String getNavigationBarTitle() {
        return navigationBarTitle;
    }

    public void setCapsuleVisibility(int visibility) {
        capsuleVisibility = visibility;
    }

    /** What a page keeps for the page cache. */
    public Bundle createCacheBundle(String navigationStyle) {
        Bundle bundle = new Bundle();
        bundle.putString("pageId", pageId);
        bundle.putString("pagePath", pagePath);
        bundle.putString("navigationStyle", navigationStyle);
        bundle.putString("navigationBarTitle", navigationBarTitle);
        bundle.putString("frontColor", frontColor);
        bundle.putString("navigationBackgroundColor", navigationBackgroundColor);
        bundle.putInt("capsuleVisibility", capsuleVisibility);
        return bundle;
    }
}
