/*
 * Binds a ConstraintLayout root holding two TextViews and an ImageView. bind resolves them one
 * after another and stops at the first missing one with a NullPointerException naming its ID.
 * inflate inflates the layout, optionally adds it to the parent and then delegates to bind.
 */
package com.calverex.smart.space.container.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.space.container.R;

public final class ItemSpacePageEmptyViewBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final TextView messageView;

    @NonNull
    public final TextView titleView;

    /**
     * The TextView bound as titleView comes before the ImageView here, matching the order bind
     * resolves them.
     */
    public ItemSpacePageEmptyViewBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleView, @NonNull ImageView imageView, @NonNull TextView messageView) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.imageView = imageView;
        this.messageView = messageView;
    }

    @NonNull
    public static ItemSpacePageEmptyViewBinding bind(@NonNull View view) {
        // Each successful lookup moves i to the next ID; if the image is found but the message
        // view is not, the error names the ID used for messageView.
        int i = R.id.a;
        TextView titleView = (TextView) ViewBindings.findChildViewById(view, i);
        if (titleView != null) {
            i = R.id.s;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
            if (imageView != null) {
                i = R.id.T;
                TextView messageView = (TextView) ViewBindings.findChildViewById(view, i);
                if (messageView != null) {
                    // The root is cast after all three children resolve, so a non-ConstraintLayout
                    // root throws ClassCastException only at this point.
                    return new ItemSpacePageEmptyViewBinding((ConstraintLayout) view, titleView, imageView, messageView);
                }
            }
        }
        // getResourceName turns the failing numeric ID in i into its resource name for the message
        // text.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static ItemSpacePageEmptyViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, parent must be non-null or addView throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.n, parent, false);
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
