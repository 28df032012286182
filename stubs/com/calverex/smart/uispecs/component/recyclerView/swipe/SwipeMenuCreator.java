// Stand-in for the maker's UI kit swipe menu creator (uispecs): fills a row's left and right menus.
package com.calverex.smart.uispecs.component.recyclerView.swipe;

public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType);
}
