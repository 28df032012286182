// Stand-in for the maker's UI kit toast styles (widget library).
package com.calverex.smart.widget.common.toast.api;

public enum ThingCommonToastStyleEnum {
    NORMAL,
    SUCCESS,
    ERROR,
    ALARM
}
