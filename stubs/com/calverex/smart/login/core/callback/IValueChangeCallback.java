// Stands in for the maker's login SDK core: told when a watched value changes.
package com.calverex.smart.login.core.callback;

public interface IValueChangeCallback<T> {
    void onValueChanged(T oldValue, T newValue);
}
