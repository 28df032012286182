/*
 * Model that registers an anonymous user through the login core's anonymous client and reports the
 * outcome through BaseModel's result methods. A success sends 1001 with the returned User, and an
 * error sends 1002 with the SDK exception's error code and message. onDestroy releases the
 * anonymous client.
 */
package com.calverex.smart.login.base.model;

import android.content.Context;

import androidx.annotation.NonNull;

import com.calverex.smart.android.common.utils.SafeHandler;
import com.calverex.smart.android.mvp.model.BaseModel;
import com.calverex.smart.android.user.bean.User;
import com.calverex.smart.login.core.ThingLoginCore;
import com.calverex.smart.login.core.api.IThingAnonymous;
import com.calverex.smart.login.skt.api.callback.ILoginSdkCallback;
import com.calverex.smart.login.skt.api.entity.AnonymousRegisterRequestEntity;
import com.calverex.smart.login.skt.api.exception.ThingLoginSdkException;

public class ExperienceInformMode extends BaseModel {
    /**
     * Obtained once per model instance when the field is initialized, and released in onDestroy.
     */
    public final IThingAnonymous anonymousLogin = ThingLoginCore.anonymous();

    public ExperienceInformMode(Context context, SafeHandler handler) {
        super(context, handler);
    }

    public void registerAnonymous(String uuid, String token) {
        // The uuid and token are wrapped in one request entity, and the result arrives
        // asynchronously through the callback.
        anonymousLogin.register(new AnonymousRegisterRequestEntity(uuid, token), new ILoginSdkCallback<User>() {
            @Override
            public void onSuccess(User user) {
                resultSuccess(1001, user);
            }

            @Override
            public void onError(@NonNull ThingLoginSdkException e) {
                resultError(1002, e.getErrorCode(), e.getMessage());
            }
        });
    }

    @Override
    public void onDestroy() {
        anonymousLogin.onDestroy();
    }
}
