/*
 * Binds a ConstraintLayout root containing a FrameLayout, a FlowContainer and a TextView. bind
 * casts the root first, then resolves the three children in order and throws a
 * NullPointerException naming the first missing ID. The root fills both rootView and itemLayout.
 * inflate inflates the layout, optionally adds it to the parent and then calls bind.
 */
package com.calverex.smart.space.container.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.space.container.R;
import com.calverex.smart.space.container.view.FlowContainer;

public final class ItemSpacePageEnumListViewBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    /**
     * bind fills this with the same object as rootView.
     */
    @NonNull
    public final ConstraintLayout itemLayout;

    @NonNull
    public final FlowContainer flowContainer;

    @NonNull
    public final FrameLayout frame;

    @NonNull
    public final TextView titleView;

    public ItemSpacePageEnumListViewBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout itemLayout, @NonNull FrameLayout frame, @NonNull FlowContainer flowContainer, @NonNull TextView titleView) {
        this.rootView = rootView;
        this.itemLayout = itemLayout;
        this.frame = frame;
        this.flowContainer = flowContainer;
        this.titleView = titleView;
    }

    @NonNull
    public static ItemSpacePageEnumListViewBinding bind(@NonNull View view) {
        // Casting before the lookups means a wrong root type fails with ClassCastException even if
        // children are missing.
        ConstraintLayout rootView = (ConstraintLayout) view;
        int i = R.id.l;
        FrameLayout frame = (FrameLayout) ViewBindings.findChildViewById(view, i);
        if (frame != null) {
            i = R.id.m;
            // FlowContainer is a project view class; a different view type at this ID throws
            // ClassCastException, not the missing-view exception.
            FlowContainer flowContainer = (FlowContainer) ViewBindings.findChildViewById(view, i);
            if (flowContainer != null) {
                i = R.id.Y;
                TextView titleView = (TextView) ViewBindings.findChildViewById(view, i);
                if (titleView != null) {
                    // rootView is passed twice, so itemLayout and rootView refer to the same
                    // ConstraintLayout.
                    return new ItemSpacePageEnumListViewBinding(rootView, rootView, frame, flowContainer, titleView);
                }
            }
        }
        // Reached on the first null lookup; i still holds that lookup's ID, e.g. the
        // FlowContainer's when the FrameLayout was found but it was not.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static ItemSpacePageEnumListViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout parameters here, while the flag below decides whether the
        // root is added to it.
        View root = inflater.inflate(R.layout.o, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
