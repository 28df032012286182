// Stands in for the maker's login SDK core: operator one-key login.
package com.calverex.smart.login.core.api;

import com.calverex.smart.android.user.bean.User;
import com.calverex.smart.login.skt.api.callback.ILoginSdkCallback;
import com.calverex.smart.login.skt.api.entity.CmccLoginRequestEntity;

public interface IThingCmccLogin {
    void checkCmccAvailable(ILoginSdkCallback<Boolean> callback);

    void login(CmccLoginRequestEntity entity, ILoginSdkCallback<User> callback);

    void onDestroy();
}
