// Stand-in for the maker's location SDK callback: one immediate fix, longitude first.
package com.calverex.listener;

public interface LocationImmediateListener {
    void f(double lon, double lat);
}
