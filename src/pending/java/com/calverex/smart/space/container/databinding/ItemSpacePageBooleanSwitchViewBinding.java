/*
 * Binds a ConstraintLayout root holding a TextView and an included view that is itself bound as a
 * SpacePageViewSwitcherBinding. bind casts the root first, then resolves the TextView and the
 * included view, and nests the switcher's own binding inside this one. inflate inflates the
 * layout, optionally attaches it to the parent, and finishes through bind.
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

public final class ItemSpacePageBooleanSwitchViewBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    /**
     * When built by bind this is the very same object as rootView, not a separate child.
     */
    @NonNull
    public final ConstraintLayout itemLayout;

    @NonNull
    public final SpacePageViewSwitcherBinding switcher;

    @NonNull
    public final TextView titleView;

    public ItemSpacePageBooleanSwitchViewBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout itemLayout, @NonNull TextView titleView, @NonNull SpacePageViewSwitcherBinding switcher) {
        this.rootView = rootView;
        this.itemLayout = itemLayout;
        this.titleView = titleView;
        this.switcher = switcher;
    }

    @NonNull
    public static ItemSpacePageBooleanSwitchViewBinding bind(@NonNull View view) {
        // The cast comes before any lookup, so a root of the wrong type fails with
        // ClassCastException before missing children are reported.
        ConstraintLayout rootView = (ConstraintLayout) view;
        int i = R.id.Y;
        TextView titleView = (TextView) ViewBindings.findChildViewById(view, i);
        if (titleView != null) {
            i = R.id.f0;
            // Found as a plain View because SpacePageViewSwitcherBinding.bind, not this class,
            // resolves its inner views; that call may throw its own exception.
            View switcher = ViewBindings.findChildViewById(view, i);
            if (switcher != null) {
                return new ItemSpacePageBooleanSwitchViewBinding(rootView, rootView, titleView, SpacePageViewSwitcherBinding.bind(switcher));
            }
        }
        // Reached when either lookup returns null; i then holds the failing ID, turned into a
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static ItemSpacePageBooleanSwitchViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.k, parent, false);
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
