// Stand-in for the maker's user SDK: callback of a QR-login token request.
package com.calverex.smart.android.user.api;

public interface IGetQRCodeTokenCallback {
    void onSuccess(String token);

    void onError(String code, String error);
}
