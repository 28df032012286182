// Stand-in for the maker's UI kit toolbar text weights (widget library).
package com.calverex.smart.widget.common.toolbar.bean;

public enum TextType {
    Normal,
    Bold
}
