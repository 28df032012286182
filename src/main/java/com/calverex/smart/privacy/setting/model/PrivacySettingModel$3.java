package com.calverex.smart.privacy.setting.model;

import com.calverex.smart.privacy.auth.api.IAuthorizationStatusCallback;
import com.calverex.smart.sdk.bean.privacy.PrivacyAuthorizationBean;

/**
 * Status query callback. Success posts what 1 and error posts what 2 with code and message. The
 * returned status and bean are not passed on.
 */
class PrivacySettingModel$3 implements IAuthorizationStatusCallback {

    public PrivacySettingModel model;

    @Override
    public void onError(String code, String error) {
        PrivacySettingModel.postError(model, 2, code, error);
    }

    @Override
    public void onSuccess(boolean isAuthorized, PrivacyAuthorizationBean authorizationBean) {
        PrivacySettingModel.postSuccess(model, 1, null);
    }
}
