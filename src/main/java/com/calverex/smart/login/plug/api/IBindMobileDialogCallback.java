/*
 * Result of the bind-mobile dialog; both callbacks do nothing by default.
 */
package com.calverex.smart.login.plug.api;

public interface IBindMobileDialogCallback {
    default void onSuccess() {
    }

    default void onCancel() {
    }
}
