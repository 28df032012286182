/*
 * Binds a ConstraintLayout root with one required TextView child. bind looks that child up and
 * throws a NullPointerException naming its ID when it is absent; inflate inflates the layout,
 * optionally adds it to the parent, then calls bind.
 */
package com.calverex.smart.space.container.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.space.container.R;

public final class ItemSpacePageEditViewBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView editLabel;

    public ItemSpacePageEditViewBinding(@NonNull ConstraintLayout rootView, @NonNull TextView editLabel) {
        this.rootView = rootView;
        this.editLabel = editLabel;
    }

    @NonNull
    public static ItemSpacePageEditViewBinding bind(@NonNull View view) {
        // Only one ID is checked, so i never changes, but it still feeds the error message.
        int i = R.id.S;
        TextView editLabel = (TextView) ViewBindings.findChildViewById(view, i);
        if (editLabel != null) {
            // The root cast happens only after the child is found; a wrong root type then throws
            // ClassCastException.
            return new ItemSpacePageEditViewBinding((ConstraintLayout) view, editLabel);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static ItemSpacePageEditViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is done separately below, so bind always runs on the freshly inflated root,
        // whether or not it is attached.
        View root = inflater.inflate(R.layout.m, parent, false);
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
