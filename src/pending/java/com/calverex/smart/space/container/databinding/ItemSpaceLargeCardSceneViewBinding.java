/*
 * Binds a layout whose ConstraintLayout root holds a ThingSimpleDraweeView, a TextView and a
 * RelativeLayout, exposing them as final fields. Callers either pass an existing view to bind or
 * call inflate, which inflates the layout, optionally adds it to a parent and then delegates to
 * bind. bind resolves the three children in a fixed order and throws as soon as one is absent, so
 * a binding object only exists when every field holds a view.
 */
package com.calverex.smart.space.container.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.space.container.R;
import com.calverex.smart.widget.ThingSimpleDraweeView;

public final class ItemSpaceLargeCardSceneViewBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout contentLayout;

    @NonNull
    public final ThingSimpleDraweeView image;

    @NonNull
    public final TextView label;

    @NonNull
    public final ConstraintLayout rootView;

    public ItemSpaceLargeCardSceneViewBinding(@NonNull ConstraintLayout rootView, @NonNull ThingSimpleDraweeView image, @NonNull TextView label, @NonNull RelativeLayout contentLayout) {
        this.rootView = rootView;
        this.image = image;
        this.label = label;
        this.contentLayout = contentLayout;
    }

    @NonNull
    public static ItemSpaceLargeCardSceneViewBinding bind(@NonNull View view) {
        // i is reassigned before each lookup, so when a lookup fails the exception below names
        // exactly that ID; for example, image found but label missing leaves i at the ID used for
        // label.
        int i = R.id.q;
        ThingSimpleDraweeView image = (ThingSimpleDraweeView) ViewBindings.findChildViewById(view, i);
        if (image != null) {
            i = R.id.F;
            TextView label = (TextView) ViewBindings.findChildViewById(view, i);
            if (label != null) {
                i = R.id.J;
                RelativeLayout contentLayout = (RelativeLayout) ViewBindings.findChildViewById(view, i);
                if (contentLayout != null) {
                    // The root is cast without a type check, so a non-ConstraintLayout root fails
                    // with ClassCastException, but only after all three children were found.
                    return new ItemSpaceLargeCardSceneViewBinding((ConstraintLayout) view, image, label, contentLayout);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static ItemSpaceLargeCardSceneViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.i, parent, false);
        if (attachToParent) {
            // parent is nullable, yet attachToParent true dereferences it, so that combination
            // with a null parent throws NullPointerException.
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
