/*
 * Gives typed access to the required views of the light_group_preset_activity_create layout, whose
 * root is a LinearLayout. Inflating goes through bind, which checks each child by id before
 * building the object through the private constructor. A view that cannot be found aborts with a
 * NullPointerException naming it, so a returned binding has all eight fields set.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.home.ui.light.R;
import com.calverex.smart.uispecs.component.button.ShadowButton;
import com.calverex.smart.widget.common.toolbar.ThingCommonToolbar;

public final class LightGroupPresetActivityCreateBinding implements ViewBinding {
    /**
     * Not a lookup result: it is the view given to bind, cast to LinearLayout and returned by
     * getRoot.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ShadowButton btnNext;
    @NonNull
    public final FrameLayout flBtnNext;
    @NonNull
    public final ImageView ivEmpty;
    @NonNull
    public final RecyclerView rcvDevices;
    @NonNull
    public final NestedScrollView scroll;
    @NonNull
    public final ThingCommonToolbar toolbar;
    @NonNull
    public final TextView tvAddStepTipDesc;
    @NonNull
    public final TextView tvEmpty;

    private LightGroupPresetActivityCreateBinding(@NonNull LinearLayout rootView, @NonNull ShadowButton btnNext,
            @NonNull FrameLayout flBtnNext, @NonNull ImageView ivEmpty, @NonNull RecyclerView rcvDevices,
            @NonNull NestedScrollView scroll, @NonNull ThingCommonToolbar toolbar, @NonNull TextView tvAddStepTipDesc,
            @NonNull TextView tvEmpty) {
        this.rootView = rootView;
        this.btnNext = btnNext;
        this.flBtnNext = flBtnNext;
        this.ivEmpty = ivEmpty;
        this.rcvDevices = rcvDevices;
        this.scroll = scroll;
        this.toolbar = toolbar;
        this.tvAddStepTipDesc = tvAddStepTipDesc;
        this.tvEmpty = tvEmpty;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LightGroupPresetActivityCreateBinding inflate(@NonNull LayoutInflater inflater) {
        // Detached inflate with no parent; the caller adds the root where needed.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LightGroupPresetActivityCreateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // parent is passed only for layout params. With attachToRoot false the inflater returns
        // the layout root, and addView attaches it when attachToParent is true, which then needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.light_group_preset_activity_create, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LightGroupPresetActivityCreateBinding bind(@NonNull View rootView) {
        int id;
        // Every lookup writes id before searching, so a break leaves id on the first missing view
        // and skips the rest. Example: if scroll is missing, btn_next through rcv_devices were
        // found, toolbar onward is never tried, and the message names scroll.
        missingId: {
            id = R.id.btn_next;
            ShadowButton btnNext = ViewBindings.findChildViewById(rootView, id);
            if (btnNext == null) {
                break missingId;
            }
            id = R.id.fl_btn_next;
            FrameLayout flBtnNext = ViewBindings.findChildViewById(rootView, id);
            if (flBtnNext == null) {
                break missingId;
            }
            id = R.id.iv_empty;
            ImageView ivEmpty = ViewBindings.findChildViewById(rootView, id);
            if (ivEmpty == null) {
                break missingId;
            }
            id = R.id.rcv_devices;
            RecyclerView rcvDevices = ViewBindings.findChildViewById(rootView, id);
            if (rcvDevices == null) {
                break missingId;
            }
            id = R.id.scroll;
            NestedScrollView scroll = ViewBindings.findChildViewById(rootView, id);
            if (scroll == null) {
                break missingId;
            }
            // A view with id toolbar that is not a ThingCommonToolbar fails at this assignment
            // with ClassCastException.
            id = R.id.toolbar;
            ThingCommonToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            id = R.id.tv_add_step_tip_desc;
            TextView tvAddStepTipDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvAddStepTipDesc == null) {
                break missingId;
            }
            id = R.id.tv_empty;
            TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
            if (tvEmpty == null) {
                break missingId;
            }
            // Only reached when none of the eight lookups returned null.
            return new LightGroupPresetActivityCreateBinding((LinearLayout) rootView, btnNext, flBtnNext, ivEmpty,
                    rcvDevices, scroll, toolbar, tvAddStepTipDesc, tvEmpty);
        }
        // getResourceName yields package, type and entry, so the text ends in :id/scroll rather
        // than a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
