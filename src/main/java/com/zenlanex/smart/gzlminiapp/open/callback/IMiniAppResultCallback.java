package com.zenlanex.smart.gzlminiapp.open.callback;

/**
 * Answers one result of a mini app call.
 */
public interface IMiniAppResultCallback<T> {

    void onResult(T result);
}
