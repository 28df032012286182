/*
 * Adds 64 dp of bottom space below the row at the adapter's last position; other rows get no
 * offset.
 */
package com.calverex.smart.message.weiget.recycler;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Space under the last row, so it clears the edit bar. */
public class BottomItemDecoration extends RecyclerView.ItemDecoration {
    private final int bottom;

    public BottomItemDecoration(Context context) {
        // Converts dp to pixels and truncates: density 2.75 gives 176 px, and density 1.5 gives
        // 96.
        bottom = (int) (64 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // Compares the view's adapter position with itemCount - 1; views without an adapter skip
        // the offset.
        if (adapter != null && parent.getChildAdapterPosition(view) == adapter.getItemCount() - 1) {
            outRect.bottom = bottom;
        }
    }
}
