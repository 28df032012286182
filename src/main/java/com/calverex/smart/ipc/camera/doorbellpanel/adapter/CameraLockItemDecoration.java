package com.calverex.smart.ipc.camera.doorbellpanel.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.dimencompat.R;

import org.jetbrains.annotations.NotNull;

/**
 * Item margins decoration
 */
public class CameraLockItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Left inset applied to the first item
     */
    public int leftPadding;

    /**
     * Right inset applied to each item
     */
    public int rightPadding;

    /**
     * Desired width for the single item case
     */
    public int itemWidth;

    // ====================================================
    //  Constructors
    // ====================================================

    /**
     * Create a decoration with inner item paddings only
     *
     * @param context Context used to read dimensions
     */
    public CameraLockItemDecoration(Context context) {
        // An item width of 0 selects padding mode in getItemOffsets.
        this(context, 0);
    }

    /**
     * Create a decoration with provided item width
     *
     * @param context   Context used to read dimensions
     * @param itemWidth Desired fixed item width in pixels; 0 to use paddings
     */
    public CameraLockItemDecoration(Context context, int itemWidth) {
        super();
        leftPadding = context.getResources().getDimensionPixelSize(R.dimen.S);
        rightPadding = context.getResources().getDimensionPixelSize(R.dimen.v);
        this.itemWidth = itemWidth;
    }

    // ====================================================
    //  RecyclerView.ItemDecoration
    // ====================================================

    @Override
    public void getItemOffsets(@NonNull @NotNull Rect outRect, @NonNull @NotNull View view, @NonNull @NotNull RecyclerView parent, @NonNull @NotNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Any nonzero width selects centering mode. Only the left offset is set, e.g. screen 1080
        // and item 600 give left 240; the other sides stay at the zero set by the superclass.
        if (0 != itemWidth) {
            // Single item width mode: compute left offset to center the item
            WindowManager wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
            // This is the full display width, not the RecyclerView width, so centering assumes the
            // list spans the screen.
            int screenWidth = wm.getDefaultDisplay().getWidth();
            outRect.left = (screenWidth - itemWidth) / 2;
        } else {
            // Padding mode: left inset on the first item, right inset on every item
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = leftPadding;
            }
            outRect.right = rightPadding;
        }
    }
}
