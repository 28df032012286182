/*
 * Callback of showLangPlugin: open, close, or an error with its exception.
 */
package com.zenlanex.smart.gzlminiapp.open.callback;

public interface IThingLangPluginCallback {
    void onOpen();

    void onClose();

    void onError(Exception exception);
}
