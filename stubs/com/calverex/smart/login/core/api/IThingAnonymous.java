// Stands in for the maker's login SDK core: anonymous (experience) accounts.
package com.calverex.smart.login.core.api;

import com.calverex.smart.android.user.bean.User;
import com.calverex.smart.login.core.callback.IValueChangeCallback;
import com.calverex.smart.login.skt.api.callback.ILoginSdkCallback;
import com.calverex.smart.login.skt.api.entity.AnonymousRegisterRequestEntity;

public interface IThingAnonymous {
    void register(AnonymousRegisterRequestEntity entity, ILoginSdkCallback<User> callback);

    boolean isAnonymousLogin();

    String isSupportAnonymous();

    /** Told of the anonymous flag ("1" signed in anonymously, "0" not). */
    void registerValueChangeCallback(IValueChangeCallback<String> callback);

    void onDestroy();
}
