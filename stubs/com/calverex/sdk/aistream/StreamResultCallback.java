// Stand-in for the maker's AI stream SDK: result of a stream call.
package com.calverex.sdk.aistream;

public interface StreamResultCallback {

    default void onSuccess() {
    }

    default void onError(int errorCode, String errorMessage) {
    }
}
