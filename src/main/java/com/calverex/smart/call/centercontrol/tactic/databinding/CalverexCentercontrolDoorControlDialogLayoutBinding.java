/*
 * Gives typed access to calverex_centercontrol_door_control_dialog_layout: a LinearLayout root
 * holding one RecyclerView, rvLocks. inflate builds the layout and passes the root to bind. bind
 * looks up rvLocks by id and either builds the binding or throws with that view's resource name.
 * The root and rvLocks are final and are set only by the private constructor.
 */
package com.calverex.smart.call.centercontrol.tactic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calverex.smart.call.centercontrol.tactic.R;

public final class CalverexCentercontrolDoorControlDialogLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final RecyclerView rvLocks;

    private CalverexCentercontrolDoorControlDialogLayoutBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvLocks) {
        this.rootView = rootView;
        this.rvLocks = rvLocks;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attaching, so the root has default layout params.
     */
    @NonNull
    public static CalverexCentercontrolDoorControlDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CalverexCentercontrolDoorControlDialogLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params. Attaching is done by addView below and needs a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.calverex_centercontrol_door_control_dialog_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CalverexCentercontrolDoorControlDialogLayoutBinding bind(@NonNull View rootView) {
        int id;
        // The single lookup stores its id first, so a break leaves id pointing at rv_locks for the
        // error message.
        missingId: {
        id = R.id.rv_locks;
        RecyclerView rvLocks = ViewBindings.findChildViewById(rootView, id);
        if (rvLocks == null) {
            break missingId;
        }

        // The cast requires the layout's root to be a LinearLayout.
        return new CalverexCentercontrolDoorControlDialogLayoutBinding((LinearLayout) rootView, rvLocks);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
