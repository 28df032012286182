/*
 * Decides on launch between the home page and a privacy screen, sending logged-in users home
 * before any layout is set. Otherwise it builds the privacy and service agreement URLs from a
 * support base URL and stores them in two preference stores. It then shows the privacy summary
 * with links that open a web view, and waits for agree, which initialises startup settings and
 * opens QR login, or exit/back, which closes the task. onResume checks login again so returning
 * after QR login goes home.
 */
package com.smart.tv;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.calverex.sample.R;
import com.calverex.smart.android.base.utils.PreferencesUtil;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.android.common.utils.ThingUtil;
import com.calverex.smart.android.network.ThingSmartNetWork;
import com.calverex.smart.android.sec.storage.ThingSecurityPreferenceGlobalUtil;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.api.start.LauncherApplicationAgent;
import com.calverex.smart.dynamic.resource.DynamicResource;
import com.calverex.smart.privatecloud.plug.api.AbsPlugPrivateCloudService;
import com.calverex.smart.privatecloud.plug.api.IPlugPrivateCloud;
import com.calverex.smart.splash.util.PrivacyUtil;

/**
 * TV 启动页，负责隐私协议展示，以及进入二维码登录或首页。
 */
public class TvStartupActivity extends AppCompatActivity {

    /**
     * Set on agree and reset on every resume while the user is logged out.
     */
    public boolean privacyAccepted;
    /**
     * onCreate and then onResume both call enterHome for a logged-in user in the same launch, so
     * this flag keeps it to one navigation.
     */
    public boolean navigated;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The early return skips all view binding, so nothing below may assume the layout exists
        // on this path.
        if (TvStartupHelper.isUserLoggedIn()) {
            enterHome();
            return;
        }

        // Must run before bindAgreementLinks, which reads the URLs this stores.
        loadAgreementUrls();
        setContentView(R.layout.activity_tv_startup);
        bindPrivacyText();
        bindAgreementLinks();
        bindNavigationClicks();
        registerBackHandler();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (TvStartupHelper.isUserLoggedIn()) {
            enterHome();
        } else {
            // Reset whenever the screen is shown again while logged out, such as after backing out
            // of QR login.
            privacyAccepted = false;
        }
    }

    public final void bindPrivacyText() {
        TextView titleView = findViewById(R.id.tv_privacy_title);
        TextView bodyView = findViewById(R.id.tv_privacy_content);

        // Either view may be absent from the layout, and a missing one is skipped.
        if (titleView != null) {
            titleView.setText(getString(com.calverex.smart.splash.R.string.p));
        }
        if (bodyView != null) {
            bodyView.setText(PrivacyUtil.getPrivacySummary());
            // Lets a long summary scroll inside the TextView.
            bodyView.setMovementMethod(new ScrollingMovementMethod());
        }
    }

    public final void bindAgreementLinks() {
        String userAgreementTitle = getString(com.calverex.smart.base.R.string.t1);
        // Both keys are the same here, so the fallback lookup repeats the same key.
        String userAgreementUrl = getStoredString("common_config_privacy", "common_config_privacy");

        String serviceTitle = getString(com.calverex.smart.splash.R.string.r);
        String serviceUrl = getStoredString("common_config_serviceagreement", "common_config_serviceagreement");

        View userAgreementView = findViewById(R.id.tv_privacy_policy);
        View serviceAgreementView = findViewById(R.id.tv_service_agreement);

        // Enabled is always true in these calls, so visibility depends only on whether a URL was
        // found.
        bindAgreementLink(userAgreementView, userAgreementTitle, userAgreementUrl, true);
        bindAgreementLink(serviceAgreementView, serviceTitle, serviceUrl, true);

        // Gives focus to the first link still visible, or to the agree button when both are
        // hidden.
        focusFirstVisible(userAgreementView, serviceAgreementView);
    }

    public final void bindAgreementLink(View view, String title, String url, boolean enabled) {
        // The view is used without a null check, so the layout must contain both link ids.
        if (!enabled || TextUtils.isEmpty(url)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setOnClickListener(v -> onAgreementClick(title, url, v));
    }

    public final void bindNavigationClicks() {
        findViewById(R.id.btn_agree).setOnClickListener(this::onAgreeClick);
        findViewById(R.id.btn_exit).setOnClickListener(this::onExitClick);
    }

    public final void loadAgreementUrls() {
        // Precedence runs from a non-empty URL from the private-cloud plug service, then the
        // network default, then a splash string resource. If all are empty, nothing is stored and
        // the links use whatever was stored earlier.
        String supportUrl = ThingSmartNetWork.getSupportUrl();
        IPlugPrivateCloud plugService = (IPlugPrivateCloud) MicroContext.findServiceByName(AbsPlugPrivateCloudService.class.getName());
        if (plugService != null && !TextUtils.isEmpty(plugService.getSupportUrl())) {
            supportUrl = plugService.getSupportUrl();
        }
        if (TextUtils.isEmpty(supportUrl)) {
            supportUrl = getString(com.calverex.smart.splash.R.string.v);
        }
        if (TextUtils.isEmpty(supportUrl)) {
            return;
        }

        String version = LauncherApplicationAgent.i().g();
        String packageName = getPackageName();
        String lang = ThingUtil.getLang(ThingSmartNetWork.mAppContext);
        String ttid = ThingSmartNetWork.getTtid();

        // With base B, package P, version V, language L and ttid T, this gives
        // B/apps/privacy?packageName=P&version=V&lang=L&os=android&ttid=T.
        final String privacyUrl = String.format(
                "%s/apps/privacy?packageName=%s&version=%s&lang=%s&os=%s&ttid=%s",
                supportUrl,
                packageName,
                version,
                lang,
                "android",
                ttid);
        // Written to both stores so a later read from either finds it.
        storeString("common_config_privacy", privacyUrl);
        final String serviceUrl = String.format(
                "%s/apps/service?packageName=%s&version=%s&lang=%s&os=%s&ttid=%s",
                supportUrl,
                packageName,
                version,
                lang,
                "android",
                ttid);
        storeString("common_config_serviceagreement", serviceUrl);
    }

    public final void registerBackHandler() {
        // The callback is tied to this activity's lifecycle, and back closes every activity in the
        // task's affinity instead of going to a previous screen.
        getOnBackPressedDispatcher().addCallback(this,
                new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        // 返回时直接退出应用。
                        finishAffinity();
                    }
                });
    }

    public final void onAgreeClick(View v) {
        // Startup settings are initialised before QR login opens.
        TvStartupHelper.initStartupSettings();
        acceptPrivacy();
    }

    public final void onExitClick(View v) {
        finishAffinity();
    }

    public final void onAgreementClick(String title, String url, View view) {
        openAgreementWebView(title, url);
    }

    public final void openAgreementWebView(String title, String url) {
        try {
            Intent intent = new Intent();
            // The target activity is named by string. If it cannot be resolved, startActivity
            // throws and the catch opens the agreement through PrivacyUtil instead.
            intent.setClassName(this, "com.calverex.smart.homepage.light.profile.LightTvWebViewActivity");
            intent.putExtra("extra_title", title);
            intent.putExtra("extra_url", url);
            startActivity(intent);
        } catch (Throwable throwable) {
            L.e("TvStartupActivity", "openAgreementInLocalWebView failed, fallback to PrivacyUtil", throwable);
            PrivacyUtil.openAgreement(this, title, url);
        }
    }

    public final void acceptPrivacy() {
        privacyAccepted = true;
        TvStartupHelper.openQrLogin(this);
    }

    public final void enterHome() {
        if (navigated) {
            return;
        }
        navigated = true;
        TvStartupHelper.openHome(this, true);
    }

    /**
     * Views are checked in argument order, and the first visible one takes focus.
     */
    public final void focusFirstVisible(View... views) {
        for (View view : views) {
            if (view.getVisibility() == View.VISIBLE) {
                view.requestFocus();
                return;
            }
        }
        findViewById(R.id.btn_agree).requestFocus();
    }

    /**
     * Looks up the plain preferences by key, then the secure store by key, then the secure store
     * by fallback key. It returns the last result, which may still be null or empty.
     */
    public final String getStoredString(String key, String fallbackKey) {
        String value = PreferencesUtil.getString(key);
        if (TextUtils.isEmpty(value)) {
            value = ThingSecurityPreferenceGlobalUtil.getString(key);
        }
        if (TextUtils.isEmpty(value)) {
            value = ThingSecurityPreferenceGlobalUtil.getString(fallbackKey);
        }
        return value;
    }

    /**
     * Writes to both stores so getStoredString finds the value in either one.
     */
    public final void storeString(String key, String value) {
        PreferencesUtil.set(key, value);
        ThingSecurityPreferenceGlobalUtil.set(key, value);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with dynamic resources before the activity uses it.
        super.attachBaseContext(DynamicResource.wrapContext(newBase));
    }

    @Override
    public Resources getResources() {
        // Resource lookups go through the wrapped base context.
        return getBaseContext().getResources();
    }
}
