// Stand-in for the maker's UI kit list (uispecs): told when a row of a swipe list is tapped.
package com.calverex.smart.uispecs.component.recyclerView.swipe;

import android.view.View;

public interface SwipeItemClickListener {
    void onItemClick(View itemView, int adapterPosition);
}
