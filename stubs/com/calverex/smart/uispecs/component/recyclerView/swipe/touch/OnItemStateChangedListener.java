// Stand-in for the maker's UI kit list (uispecs): told when a row starts or ends being dragged.
package com.calverex.smart.uispecs.component.recyclerView.swipe.touch;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemStateChangedListener {
    void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState);
}
