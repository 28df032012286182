// Stand-in for the maker's UI kit slider value text rule (uispecs): a caller's own text for a value.
package com.calverex.smart.uispecs.component.dialog.bean;

public interface ITypeCustomTranslateRule {
    /** The text shown for value, or null for the default. */
    String a(int value);
}
