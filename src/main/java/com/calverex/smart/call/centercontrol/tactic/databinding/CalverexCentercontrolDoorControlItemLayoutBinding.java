/*
 * Gives typed access to calverex_centercontrol_door_control_item_layout: a LinearLayout root with
 * three TextViews held as tvName, tvOpen and tvClose. inflate builds the layout and passes the
 * root to bind. bind looks the views up by id in the order tv_name, tv_open, tv_close and stops at
 * the first one missing, throwing with that view's resource name. All fields are final and are set
 * only by the private constructor, so a binding always holds all three views.
 */
package com.calverex.smart.call.centercontrol.tactic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calverex.smart.call.centercontrol.tactic.R;

public final class CalverexCentercontrolDoorControlItemLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvOpen;
    @NonNull
    public final TextView tvClose;

    private CalverexCentercontrolDoorControlItemLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView tvName, @NonNull TextView tvOpen, @NonNull TextView tvClose) {
        this.rootView = rootView;
        this.tvName = tvName;
        this.tvOpen = tvOpen;
        this.tvClose = tvClose;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root gets default layout params and stays unattached.
     */
    @NonNull
    public static CalverexCentercontrolDoorControlItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CalverexCentercontrolDoorControlItemLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only shapes layout params here. Attaching is left to addView below, which
        // needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.calverex_centercontrol_door_control_item_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CalverexCentercontrolDoorControlItemLayoutBinding bind(@NonNull View rootView) {
        int id;
        // id is reassigned before each lookup, so if both tv_open and tv_close are missing, the
        // message names tv_open because it is checked first.
        missingId: {
        id = R.id.tv_name;
        TextView tvName = ViewBindings.findChildViewById(rootView, id);
        if (tvName == null) {
            break missingId;
        }

        id = R.id.tv_open;
        TextView tvOpen = ViewBindings.findChildViewById(rootView, id);
        if (tvOpen == null) {
            break missingId;
        }

        id = R.id.tv_close;
        TextView tvClose = ViewBindings.findChildViewById(rootView, id);
        if (tvClose == null) {
            break missingId;
        }

        // The root must be a LinearLayout, or this cast fails.
        return new CalverexCentercontrolDoorControlItemLayoutBinding((LinearLayout) rootView, tvName, tvOpen, tvClose);
        }
        // getResourceName gives the full resource name of the missing id for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
