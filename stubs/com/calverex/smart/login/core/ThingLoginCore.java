// Stands in for the maker's login SDK core: the login features the login pages use. Its sign-in
// server is in-process: an anonymous account is made on this device; this host has no operator
// network (one-key login) and no third-party login apps.
package com.calverex.smart.login.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.calverex.smart.android.sec.storage.ThingSecurityPreferenceGlobalUtil;
import com.calverex.smart.android.user.bean.User;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.login.core.api.IThingAgreement;
import com.calverex.smart.login.core.api.IThingAnonymous;
import com.calverex.smart.login.core.api.IThingCmccLogin;
import com.calverex.smart.login.core.callback.ISocialLoginSdkCallback;
import com.calverex.smart.login.core.callback.IValueChangeCallback;
import com.calverex.smart.login.core.entity.SocialLoginEntity;
import com.calverex.smart.login.core.entity.SocialLoginItemEntity;
import com.calverex.smart.login.skt.api.callback.ILoginSdkCallback;
import com.calverex.smart.login.skt.api.entity.AnonymousRegisterRequestEntity;
import com.calverex.smart.login.skt.api.entity.CmccLoginRequestEntity;
import com.calverex.smart.thingpackconfig.PackConfig;
import com.calverex.smart.login.skt.api.exception.ThingLoginSdkException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class ThingLoginCore {
    private static final String KEY_ANONYMOUS = "login_core_anonymous";
    private static final ThingLoginCore INSTANCE = new ThingLoginCore();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ThingLoginCore() {
    }

    public static ThingLoginCore getInstance() {
        return INSTANCE;
    }

    public static IThingAnonymous anonymous() {
        return new Anonymous();
    }

    public static IThingCmccLogin cmccLogin() {
        return new IThingCmccLogin() {
            @Override
            public void checkCmccAvailable(ILoginSdkCallback<Boolean> callback) {
                MAIN.post(() -> callback.onSuccess(false));
            }

            @Override
            public void login(CmccLoginRequestEntity entity, ILoginSdkCallback<User> callback) {
                MAIN.post(() -> callback.onError(new ThingLoginSdkException("CMCC_UNAVAILABLE", "no operator network")));
            }

            @Override
            public void onDestroy() {
            }
        };
    }

    /** Agreement addresses and state as the app's configuration stores them. */
    public static IThingAgreement agreement() {
        return new IThingAgreement() {
            @Override
            public String getAgreementUrl() {
                return ThingSecurityPreferenceGlobalUtil.getString("common_config_agreement");
            }

            @Override
            public String getPrivacyUrl() {
                return ThingSecurityPreferenceGlobalUtil.getString("common_config_privacy");
            }

            @Override
            public String getUserProtocolUrl() {
                return ThingSecurityPreferenceGlobalUtil.getString("common_config_serviceagreement");
            }

            @Override
            public String getAgreementVersion() {
                return ThingSecurityPreferenceGlobalUtil.getString("common_config_agreement_version");
            }

            @Override
            public String getAgreementTitle() {
                return ThingSecurityPreferenceGlobalUtil.getString("common_config_agreement_title");
            }

            @Override
            public boolean isAgreementChecked() {
                return ThingSecurityPreferenceGlobalUtil.getBoolean("common_config_agreement_checked");
            }

            @Override
            public boolean isPrivacyAccepted() {
                return ThingSecurityPreferenceGlobalUtil.getBoolean("common_config_privacy_accepted");
            }
        };
    }

    /** Third-party logins whose apps are installed: none on this host. */
    public List<SocialLoginItemEntity> socialLoginItems(boolean showConsent) {
        return Collections.emptyList();
    }

    public void socialLogin(Activity activity, SocialLoginEntity entity, ISocialLoginSdkCallback<User> callback) {
        MAIN.post(() -> callback.onError(new ThingLoginSdkException("SOCIAL_LOGIN_UNAVAILABLE",
                "no " + entity.getType() + " app on this device")));
    }

    private static final class Anonymous implements IThingAnonymous {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final List<IValueChangeCallback<String>> callbacks = new ArrayList<>();
        private boolean destroyed;

        @Override
        public void register(AnonymousRegisterRequestEntity entity, ILoginSdkCallback<User> callback) {
            handler.post(() -> {
                if (destroyed) {
                    return;
                }
                if (entity == null || entity.getCountryCode() == null || entity.getCountryCode().isEmpty()) {
                    callback.onError(new ThingLoginSdkException("COUNTRY_CODE_EMPTY", "no country code"));
                    return;
                }
                String old = flag();
                User user = new User();
                user.setUid("anonymous_" + UUID.randomUUID());
                user.setSid(UUID.randomUUID().toString());
                user.setPhoneCode(entity.getCountryCode());
                ThingHomeSdk.getUserInstance().loginSuccess(user);
                ThingSecurityPreferenceGlobalUtil.set(KEY_ANONYMOUS, "1");
                for (IValueChangeCallback<String> c : new ArrayList<>(callbacks)) {
                    c.onValueChanged(old, "1");
                }
                callback.onSuccess(user);
            });
        }

        /** "1" when the app offers the anonymous experience, "0" when not. */
        @Override
        public String isSupportAnonymous() {
            return PackConfig.getBoolean("is_support_anonymous_login", true) ? "1" : "0";
        }

        @Override
        public boolean isAnonymousLogin() {
            return "1".equals(flag()) && ThingHomeSdk.getUserInstance().isLogin();
        }

        private static String flag() {
            String flag = ThingSecurityPreferenceGlobalUtil.getString(KEY_ANONYMOUS);
            return flag == null || flag.isEmpty() ? "0" : flag;
        }

        @Override
        public void registerValueChangeCallback(IValueChangeCallback<String> callback) {
            callbacks.add(callback);
        }

        @Override
        public void onDestroy() {
            destroyed = true;
            callbacks.clear();
            handler.removeCallbacksAndMessages(null);
        }
    }
}
