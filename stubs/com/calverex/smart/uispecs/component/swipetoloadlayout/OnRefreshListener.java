// Stand-in for the maker's UI kit pull-to-refresh listener (uispecs).
package com.calverex.smart.uispecs.component.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
