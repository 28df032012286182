/*
 * Success brings an isAuthorized flag and a PrivacyAuthorizationBean; failure brings a string
 * error code and message.
 */
package com.calverex.smart.privacy.auth.api;

import com.calverex.smart.sdk.bean.privacy.PrivacyAuthorizationBean;

public interface IAuthorizationStatusCallback {

    void onSuccess(boolean isAuthorized, PrivacyAuthorizationBean authorizationBean);

    void onError(String errorCode, String errorMessage);
}
