/*
 * Static lookups for the privacy settings screens. Agreement URLs are read from plain preferences,
 * falling back to the secure global store. A pack-config flag can switch privacy settings off, and
 * menus can be searched by tag. Home admin status and anonymous-login state come from services
 * found through MicroContext. isFamilyAdmin relies on getFamilyId, which gives null when no family
 * service is registered.
 */
package com.calverex.smart.privacy.setting.config;

import android.text.TextUtils;

import com.calverex.smart.R;
import com.calverex.smart.android.base.utils.PreferencesUtil;
import com.calverex.smart.android.sec.storage.ThingSecurityPreferenceGlobalUtil;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.commonbiz.api.family.AbsFamilyService;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.login.plug.api.AbsLoginPlugService;
import com.calverex.smart.login.plug.api.IPlugLoginApi;
import com.calverex.smart.sdk.ThingSdk;
import com.calverex.smart.thingpackconfig.PackConfig;
import com.calverex.stencil.bean.MenuBean;

import java.util.List;

public final class PrivacyConfig {

    public static String getPrivacyConfigUrl() {
        // Plain preferences win. The secure store is read only when that value is null or empty,
        // and "" is returned instead of null when neither store has a value.
        String privacyUrl = PreferencesUtil.getString("common_config_privacy");
        if (TextUtils.isEmpty(privacyUrl)) {
            privacyUrl = ThingSecurityPreferenceGlobalUtil.getString("common_config_privacy");
        }
        return TextUtils.isEmpty(privacyUrl) ? "" : privacyUrl;
    }

    public static String getServiceAgreementUrl() {
        // Same two-step lookup as the privacy URL, using the service agreement key.
        String serviceUrl = PreferencesUtil.getString("common_config_serviceagreement");
        if (TextUtils.isEmpty(serviceUrl)) {
            serviceUrl = ThingSecurityPreferenceGlobalUtil.getString("common_config_serviceagreement");
        }
        return TextUtils.isEmpty(serviceUrl) ? "" : serviceUrl;
    }

    public static boolean isPrivacySettingsEnabled() {
        // The pack flag means disabled, so its value is negated. When the flag is absent, the
        // boolean resource supplies the default.
        return !PackConfig.getBoolean("is_privacy_settings_disable", ThingSdk.getApplication().getResources().getBoolean(R.bool.b));
    }

    public static MenuBean findMenuByTag(String tag, List<MenuBean> menus) {
        // A null or empty list gives null; otherwise the first menu whose tag equals the argument
        // is returned. tag must be non-null, since equals is called on it.
        if (menus == null || menus.size() <= 0) {
            return null;
        }

        for (int i = 0; i < menus.size(); i++) {
            MenuBean menu = menus.get(i);
            if (tag.equals(menu.getTag())) {
                return menu;
            }
        }

        return null;
    }

    public static boolean isFamilyAdmin() {
        final Long id = getFamilyId();
        if (id == null) {
            return false;
        }

        // A missing HomeBean counts as not admin.
        final HomeBean homeBean = ThingHomeSdk.getDataInstance().getHomeBean(id);
        return homeBean != null && homeBean.isAdmin();
    }

    public static Long getFamilyId() {
        final AbsFamilyService service =
                (AbsFamilyService) MicroContext.findServiceByName(AbsFamilyService.class.getName());
        // The id is boxed so that null can signal that no family service is registered.
        return service != null ? Long.valueOf(service.getCurrentHomeId()) : null;
    }

    public static boolean isLoginPlugEnabled() {
        IPlugLoginApi plugLoginApi = (AbsLoginPlugService) MicroContext.getServiceManager().findServiceByName((AbsLoginPlugService.class.getName()));
        // True only when the login plug service is found and reports anonymous login.
        if (plugLoginApi != null) {
            return plugLoginApi.isAnonymousLogin();
        }
        return false;
    }
}
