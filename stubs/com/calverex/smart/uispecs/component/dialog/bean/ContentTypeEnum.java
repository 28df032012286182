// Stand-in for the maker's UI kit dialog content types (uispecs).
package com.calverex.smart.uispecs.component.dialog.bean;

public enum ContentTypeEnum {
    TYPE_SWITCH,
    TYPE_PROGRESS,
    TYPE_ENUM,
    TYPE_LIGHT_COLOR,
    TYPE_LIGHT_COLOR_NEW,
    TYPE_CUSTOM
}
