/*
 * Wraps the homepage_light_activity_device_adjust_single_room layout with typed references to its
 * required views. Both inflate overloads end in bind, which resolves the views by id and only then
 * calls the private constructor, so a built instance never holds a null field. A missing view
 * raises a NullPointerException that names its id.
 */
package com.calverex.smart.home.ui.light.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.home.ui.light.R;
import com.calverex.smart.uispecs.component.recyclerView.swipe.LightSwipeMenuRecyclerView;

public final class HomepageLightActivityDeviceAdjustSingleRoomBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final LinearLayout layoutAction;
    @NonNull
    public final LightSwipeMenuRecyclerView recyclerView;
    @NonNull
    public final RelativeLayout rlEmpty;
    @NonNull
    public final TextView tvDelete;
    @NonNull
    public final TextView tvSwitchRoom;

    private HomepageLightActivityDeviceAdjustSingleRoomBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout layoutAction, @NonNull LightSwipeMenuRecyclerView recyclerView,
            @NonNull RelativeLayout rlEmpty, @NonNull TextView tvDelete,
            @NonNull TextView tvSwitchRoom) {
        this.rootView = rootView;
        this.layoutAction = layoutAction;
        this.recyclerView = recyclerView;
        this.rlEmpty = rlEmpty;
        this.tvDelete = tvDelete;
        this.tvSwitchRoom = tvSwitchRoom;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HomepageLightActivityDeviceAdjustSingleRoomBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent and without attaching, leaving the caller to place the root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HomepageLightActivityDeviceAdjustSingleRoomBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets it supply layout params while the inflater
        // returns the layout root itself. The explicit addView attaches only when asked and then
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.homepage_light_activity_device_adjust_single_room, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HomepageLightActivityDeviceAdjustSingleRoomBinding bind(@NonNull View rootView) {
        int id;
        // The labelled block is the single exit for a missing view: id is set before each lookup,
        // so a break leaves the id of the first absent view and the lookups stop there. Example:
        // if rl_empty is missing, layout_action and recycler_view were already found and tv_delete
        // is never searched.
        missingId: {
            id = R.id.layout_action;
            LinearLayout layoutAction = ViewBindings.findChildViewById(rootView, id);
            if (layoutAction == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            LightSwipeMenuRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.rl_empty;
            RelativeLayout rlEmpty = ViewBindings.findChildViewById(rootView, id);
            if (rlEmpty == null) {
                break missingId;
            }

            id = R.id.tv_delete;
            TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
            if (tvDelete == null) {
                break missingId;
            }

            id = R.id.tv_switch_room;
            TextView tvSwitchRoom = ViewBindings.findChildViewById(rootView, id);
            if (tvSwitchRoom == null) {
                break missingId;
            }

            // Reached only when all five views were found; the cast needs rootView to be a
            // LinearLayout.
            return new HomepageLightActivityDeviceAdjustSingleRoomBinding((LinearLayout) rootView,
                    layoutAction, recyclerView, rlEmpty, tvDelete, tvSwitchRoom);
        }
        // Turns the id into its full resource name, here ending in id/rl_empty, for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
