/*
 * Binds a layout whose root is itself a TextView, with no child lookups. bind checks for null and
 * casts the view, storing the same TextView as both rootView and labelText; inflate inflates the
 * layout, optionally adds it to the parent and then calls bind.
 */
package com.calverex.smart.space.container.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calverex.smart.space.container.R;

public final class ItemSpacePageEnvBasicViewBinding implements ViewBinding {

    /**
     * Always the same object as rootView when created via bind.
     */
    @NonNull
    public final TextView labelText;

    @NonNull
    public final TextView rootView;

    public ItemSpacePageEnvBasicViewBinding(@NonNull TextView rootView, @NonNull TextView labelText) {
        this.rootView = rootView;
        this.labelText = labelText;
    }

    @NonNull
    public static ItemSpacePageEnvBasicViewBinding bind(@NonNull View view) {
        // A null view throws NullPointerException with the message "rootView"; a non-TextView root
        // throws ClassCastException at the cast below.
        if (view != null) {
            TextView labelText = (TextView) view;
            // One cast view fills both fields, so labelText is the root, not a child.
            return new ItemSpacePageEnvBasicViewBinding(labelText, labelText);
        }
        throw new NullPointerException("rootView");
    }

    @NonNull
    public static ItemSpacePageEnvBasicViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent true with a null parent makes addView throw NullPointerException.
        View root = inflater.inflate(R.layout.p, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public TextView getRoot() {
        return this.rootView;
    }
}
