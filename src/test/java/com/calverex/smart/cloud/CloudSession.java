package com.calverex.smart.cloud;

import com.calverex.smart.android.network.ThingCloud;
import com.calverex.smart.android.user.QrLoginServer;
import com.calverex.smart.android.user.api.ILogoutCallback;
import com.calverex.smart.android.user.bean.User;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.initializer.custompipeline.UserAgreeScenarioType;

/** A signed-in user, who passes the start's privacy gate at once, as at a start after sign-in. */
public final class CloudSession {
    private CloudSession() {
    }

    public static User signIn() {
        User user = QrLoginServer.account("u1", "1");
        ThingHomeSdk.getUserInstance().loginSuccess(user);
        UserAgreeScenarioType.initAgreeFlow();
        return user;
    }

    /** Drops what the test's calls stored in the cloud. */
    public static void forget() {
        ThingCloud.clear();
    }

    /** Forgets the cloud's store and signs a signed-in user out. */
    public static void signOut() {
        forget();
        if (ThingHomeSdk.getUserInstance().isLogin()) {
            ThingHomeSdk.getUserInstance().logout(new ILogoutCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(String code, String error) {
                }
            });
        }
    }
}
