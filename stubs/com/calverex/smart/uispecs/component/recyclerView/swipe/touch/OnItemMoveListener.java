// Stand-in for the maker's UI kit drag listener (uispecs): an item dragged onto another, or swiped away.
package com.calverex.smart.uispecs.component.recyclerView.swipe.touch;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemMoveListener {
    /** true: the move is accepted. */
    boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder);

    default void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
    }
}
