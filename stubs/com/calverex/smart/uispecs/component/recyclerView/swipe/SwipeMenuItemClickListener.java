// Stand-in for the maker's UI kit swipe menu click listener (uispecs).
package com.calverex.smart.uispecs.component.recyclerView.swipe;

public interface SwipeMenuItemClickListener {
    void onItemClick(SwipeMenuBridge menuBridge);
}
