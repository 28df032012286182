// Stand-in for the maker's UI kit toolbar action kinds (widget library).
package com.calverex.smart.widget.common.toolbar.bean;

public enum ToolbarActionType {
    Icon,
    Text
}
