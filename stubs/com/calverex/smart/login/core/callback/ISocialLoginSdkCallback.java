// Stands in for the maker's login SDK core: the answer of a third-party login.
package com.calverex.smart.login.core.callback;

import com.calverex.smart.login.skt.api.exception.ThingLoginSdkException;

public interface ISocialLoginSdkCallback<T> {
    void onSuccess(T result);

    void onError(ThingLoginSdkException exception);

    void onCancel();
}
