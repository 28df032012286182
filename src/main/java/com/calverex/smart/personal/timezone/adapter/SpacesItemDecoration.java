/*
 * Item decoration that sets one spacing value in pixels on the bottom or right edge of each row.
 * The value is 1 dp rounded, and never less than 1 px. The last row, a view with no adapter
 * position, or a list with no adapter gets no offset.
 */
package com.calverex.smart.personal.timezone.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves a 1 dp gap after every row but the last, across the list's orientation.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int orientation;

    public SpacesItemDecoration(Context context, int orientation) {
        // For example, density 2.75 rounds to 3 px and density 0.75 to 1 px; Math.max keeps a
        // density of 0.4, which would round to 0, at 1 px.
        this.space = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // NO_POSITION marks views being removed; skipping itemCount - 1 leaves no gap after the
        // final row.
        if (adapter == null || position == RecyclerView.NO_POSITION || position == adapter.getItemCount() - 1) {
            return;
        }
        // Any value other than VERTICAL is treated as horizontal and puts the gap on the right.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.bottom = space;
        } else {
            outRect.right = space;
        }
    }
}
