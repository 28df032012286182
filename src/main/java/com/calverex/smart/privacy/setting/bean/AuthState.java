/*
 * Four states for an authorization choice, from checked to hidden.
 */
package com.calverex.smart.privacy.setting.bean;

public enum AuthState {
    CHECKED,
    UNCHECKED,
    DISABLED,
    HIDDEN
}
