package com.calverex.smart.privacy.setting.model;

import com.calverex.smart.privacy.auth.api.IAuthorizationStatusCallback;
import com.calverex.smart.sdk.bean.privacy.PrivacyAuthorizationBean;

/**
 * Load callback that posts the built choice list as what 1, or the error as what 2. The status
 * flag is not used, and model must be set before any callback arrives.
 */
class AdvancedAuthModel$1 implements IAuthorizationStatusCallback {
    public AdvancedAuthModel model;

    @Override
    public void onSuccess(boolean status, PrivacyAuthorizationBean authBean) {
        AdvancedAuthModel authModel = this.model;
        AdvancedAuthModel.dispatchAuthResult(authModel, 1, AdvancedAuthModel.buildAuthChoices(authModel, authBean));
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        AdvancedAuthModel.dispatchError(model, 2, errorCode, errorMessage);
    }
}
