/*
 * Binds a layout using its root as a plain View, with no cast and no child lookups. bind only
 * rejects null, and inflate inflates the layout, optionally adds it to the parent, then calls
 * bind.
 */
package com.calverex.smart.space.container.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calverex.smart.space.container.R;

public final class ItemSpacePageHolderBinding implements ViewBinding {

    @NonNull
    public final View rootView;

    public ItemSpacePageHolderBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public static ItemSpacePageHolderBinding bind(@NonNull View view) {
        // No cast is applied, so any non-null view is accepted; null throws NullPointerException
        // with the message "rootView".
        if (view != null) {
            return new ItemSpacePageHolderBinding(view);
        }
        throw new NullPointerException("rootView");
    }

    @NonNull
    public static ItemSpacePageHolderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // A null parent together with attachToParent true makes the addView call below throw
        // NullPointerException.
        View root = inflater.inflate(R.layout.q, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public View getRoot() {
        return this.rootView;
    }
}
