/*
 * Holds typed references to the views of the customer service activity layout and creates them
 * either by inflating that layout or by binding a view that is already inflated. Both inflate
 * methods end in bind, which casts the root to ConstraintLayout and looks up the required
 * FrameLayout container by id.
 */
package com.calverex.smart.personal.customer.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.personal.customer.service.R;

public final class ActivityCustomerServiceBinding implements ViewBinding {
    @NonNull
    public final FrameLayout contentFrame;
    @NonNull
    public final ConstraintLayout rootView;
    /**
     * Set to the same ConstraintLayout as rootView, so both names point at the layout root.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    public ActivityCustomerServiceBinding(@NonNull ConstraintLayout root, @NonNull ConstraintLayout rootView2, @NonNull FrameLayout contentFrame2) {
        this.rootView = root;
        this.rootLayout = rootView2;
        this.contentFrame = contentFrame2;
    }

    @NonNull
    public static ActivityCustomerServiceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCustomerServiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent false and adds the view by hand, so root is always the
        // inflated layout rather than the parent that inflate returns when attaching.
        View root = inflater.inflate(R.layout.activityCustomerService, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCustomerServiceBinding bind(@NonNull View rootView2) {
        ConstraintLayout constraintLayout = (ConstraintLayout) rootView2;
        int i = R.id.customerServiceContainer;
        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(rootView2, i);
        if (frameLayout != null) {
            return new ActivityCustomerServiceBinding(constraintLayout, constraintLayout, frameLayout);
        }
        // When the container is absent, the message uses the resource name of the id rather than
        // its number.
        String resourceName = rootView2.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
