// Stands in for the maker's login SDK core: the login features the login pages use. Its sign-in
// server is in-process: an anonymous account is made on this device.
package com.calverex.smart.login.core;

import android.os.Handler;
import android.os.Looper;

import com.calverex.smart.android.sec.storage.ThingSecurityPreferenceGlobalUtil;
import com.calverex.smart.android.user.bean.User;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.login.core.api.IThingAnonymous;
import com.calverex.smart.login.core.callback.IValueChangeCallback;
import com.calverex.smart.login.skt.api.callback.ILoginSdkCallback;
import com.calverex.smart.login.skt.api.entity.AnonymousRegisterRequestEntity;
import com.calverex.smart.login.skt.api.exception.ThingLoginSdkException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class ThingLoginCore {
    private static final String KEY_ANONYMOUS = "login_core_anonymous";

    private ThingLoginCore() {
    }

    public static IThingAnonymous anonymous() {
        return new Anonymous();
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
