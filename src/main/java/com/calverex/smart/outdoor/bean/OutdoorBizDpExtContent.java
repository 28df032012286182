/*
 * Extra data-point content holding one integer route, zero by default.
 */
package com.calverex.smart.outdoor.bean;

public class OutdoorBizDpExtContent {
    private int route;

    public int getRoute() {
        return route;
    }

    public void setRoute(int route) {
        this.route = route;
    }
}
