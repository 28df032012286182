// Stands in for the maker's login SDK: the answer of a login call.
package com.calverex.smart.login.skt.api.callback;

import com.calverex.smart.login.skt.api.exception.ThingLoginSdkException;

public interface ILoginSdkCallback<T> {
    void onSuccess(T result);

    void onError(ThingLoginSdkException exception);
}
