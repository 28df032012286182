/*
 * Binds the views of one homepage_light_item_adjust_single_room_device row, rooted in a
 * LinearLayout, to typed fields. Callers can inflate the row or bind an already inflated one.
 * Either way bind resolves all ten child views by id before the private constructor runs, so every
 * field is set or no object is made. The first child that cannot be found ends bind with a
 * NullPointerException carrying its resource name.
 */
package com.calverex.smart.home.ui.light.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.home.ui.light.R;
import com.facebook.drawee.view.SimpleDraweeView;

public final class HomepageLightItemAdjustSingleRoomDeviceBinding implements ViewBinding {
    /**
     * Kept private and returned by getRoot, typed as LinearLayout because bind casts the passed
     * view to it.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final FrameLayout flCheckState;
    @NonNull
    public final FrameLayout flClose;
    @NonNull
    public final FrameLayout flOpen;
    @NonNull
    public final ImageView itemIvDrag;
    @NonNull
    public final ImageView ivCheckState;
    @NonNull
    public final ImageView ivDeviceWarn;
    @NonNull
    public final SimpleDraweeView ivIcon;
    @NonNull
    public final LinearLayout llSwitch;
    @NonNull
    public final TextView tvDevFind;
    @NonNull
    public final TextView tvName;

    private HomepageLightItemAdjustSingleRoomDeviceBinding(@NonNull LinearLayout rootView,
            @NonNull FrameLayout flCheckState, @NonNull FrameLayout flClose,
            @NonNull FrameLayout flOpen, @NonNull ImageView itemIvDrag,
            @NonNull ImageView ivCheckState, @NonNull ImageView ivDeviceWarn,
            @NonNull SimpleDraweeView ivIcon, @NonNull LinearLayout llSwitch,
            @NonNull TextView tvDevFind, @NonNull TextView tvName) {
        this.rootView = rootView;
        this.flCheckState = flCheckState;
        this.flClose = flClose;
        this.flOpen = flOpen;
        this.itemIvDrag = itemIvDrag;
        this.ivCheckState = ivCheckState;
        this.ivDeviceWarn = ivDeviceWarn;
        this.ivIcon = ivIcon;
        this.llSwitch = llSwitch;
        this.tvDevFind = tvDevFind;
        this.tvName = tvName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HomepageLightItemAdjustSingleRoomDeviceBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent: the row is inflated detached, and no parent layout params are applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HomepageLightItemAdjustSingleRoomDeviceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params here, and attaching happens below, so the view passed
        // to bind is always the row root. attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.homepage_light_item_adjust_single_room_device, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HomepageLightItemAdjustSingleRoomDeviceBinding bind(@NonNull View rootView) {
        int id;
        // Each view is looked up in order with id assigned first; on the first null the break
        // skips the constructor and leaves id on the missing view. Example: without iv_icon, the
        // six lookups before it succeed, while ll_switch, tv_dev_find and tv_name are never tried,
        // and the message names iv_icon.
        missingId: {
            id = R.id.fl_check_state;
            FrameLayout flCheckState = ViewBindings.findChildViewById(rootView, id);
            if (flCheckState == null) {
                break missingId;
            }

            id = R.id.fl_close;
            FrameLayout flClose = ViewBindings.findChildViewById(rootView, id);
            if (flClose == null) {
                break missingId;
            }

            id = R.id.fl_open;
            FrameLayout flOpen = ViewBindings.findChildViewById(rootView, id);
            if (flOpen == null) {
                break missingId;
            }

            id = R.id.item_iv_drag;
            ImageView itemIvDrag = ViewBindings.findChildViewById(rootView, id);
            if (itemIvDrag == null) {
                break missingId;
            }

            id = R.id.iv_check_state;
            ImageView ivCheckState = ViewBindings.findChildViewById(rootView, id);
            if (ivCheckState == null) {
                break missingId;
            }

            id = R.id.iv_device_warn;
            ImageView ivDeviceWarn = ViewBindings.findChildViewById(rootView, id);
            if (ivDeviceWarn == null) {
                break missingId;
            }

            // findChildViewById is generic and its result takes the variable's type, so a view
            // with this id but another class fails here with ClassCastException.
            id = R.id.iv_icon;
            SimpleDraweeView ivIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.ll_switch;
            LinearLayout llSwitch = ViewBindings.findChildViewById(rootView, id);
            if (llSwitch == null) {
                break missingId;
            }

            id = R.id.tv_dev_find;
            TextView tvDevFind = ViewBindings.findChildViewById(rootView, id);
            if (tvDevFind == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            // All ten views exist at this point; the cast requires rootView to be a LinearLayout.
            return new HomepageLightItemAdjustSingleRoomDeviceBinding((LinearLayout) rootView,
                    flCheckState, flClose, flOpen, itemIvDrag, ivCheckState, ivDeviceWarn, ivIcon,
                    llSwitch, tvDevFind, tvName);
        }
        // Resolves the numeric id to a name ending in id/iv_icon or the like, so the message is
        // readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
