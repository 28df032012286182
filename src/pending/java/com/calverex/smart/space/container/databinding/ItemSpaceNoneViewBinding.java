/*
 * Binds a layout consisting of a single ConstraintLayout with no child views looked up. inflate
 * inflates the layout, optionally adds it to the parent, then passes it to bind, which only checks
 * for null and casts the view into the rootView field.
 */
package com.calverex.smart.space.container.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.calverex.smart.space.container.R;

public final class ItemSpaceNoneViewBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    public ItemSpaceNoneViewBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public static ItemSpaceNoneViewBinding bind(@NonNull View view) {
        // A null view yields NullPointerException with the message "rootView"; a non-null view
        // that is not a ConstraintLayout fails the cast with ClassCastException instead.
        if (view != null) {
            return new ItemSpaceNoneViewBinding((ConstraintLayout) view);
        }
        throw new NullPointerException("rootView");
    }

    @NonNull
    public static ItemSpaceNoneViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach set to false lets the parent supply layout parameters while
        // attachment stays under the caller's flag below.
        View root = inflater.inflate(R.layout.j, parent, false);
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
