// Stands in for the maker's push SDK: the kinds of push.
package com.calverex.smart.sdk.bean.push;

public enum PushType {
    PUSH_ALARM_SYSTEM
}
