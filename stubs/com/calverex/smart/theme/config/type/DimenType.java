// Stand-in for the maker's theme dimension keys (theme library): paddings P1-P6, text sizes T1-T6.
package com.calverex.smart.theme.config.type;

public enum DimenType {
    P1, P2, P3, P4, P5, P6,
    T1, T2, T3, T4, T5, T6
}
