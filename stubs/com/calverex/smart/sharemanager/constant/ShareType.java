// Stands in for the maker's share kit: the channels a text can be shared through.
package com.calverex.smart.sharemanager.constant;

public enum ShareType {
    SMS,
    EMAIL,
    MORE
}
