// Stand-in for the UI kit's toolbar text action weights.
package com.calverex.smart.widget.common.toolbar.bean;

public enum TextType {
    Normal,
    Bold
}
