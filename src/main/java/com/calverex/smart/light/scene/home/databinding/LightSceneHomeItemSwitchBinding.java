/*
 * Binds the room switch item layout, which needs six child views under a LinearLayout root: a
 * FrameLayout, a plain View, two LinearLayouts and two TextViews. bind finds them one by one and
 * either builds the binding from all six or throws a NullPointerException with the first missing
 * resource name. The inflate overloads inflate the layout and then run the same checks through
 * bind.
 */
package com.calverex.smart.light.scene.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.light.scene.home.R;

/**
 * Binding for the light scene home item of the room's on, off and dimming buttons.
 */
public final class LightSceneHomeItemSwitchBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final FrameLayout flDimming;

    @NonNull
    public final View lineView;

    @NonNull
    public final LinearLayout llSwitch;

    @NonNull
    public final LinearLayout llSwitchButtons;

    @NonNull
    public final TextView tvOff;

    @NonNull
    public final TextView tvOn;

    /**
     * Takes the six views as given; no check runs here, only in bind.
     */
    public LightSceneHomeItemSwitchBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flDimming, @NonNull View lineView, @NonNull LinearLayout llSwitch, @NonNull LinearLayout llSwitchButtons, @NonNull TextView tvOff, @NonNull TextView tvOn) {
        this.rootView = rootView;
        this.flDimming = flDimming;
        this.lineView = lineView;
        this.llSwitch = llSwitch;
        this.llSwitchButtons = llSwitchButtons;
        this.tvOff = tvOff;
        this.tvOn = tvOn;
    }

    @NonNull
    public static LightSceneHomeItemSwitchBinding bind(@NonNull View rootView) {
        int id;
        // A null result from any lookup breaks to the error path, so later ids are not searched.
        missingId: {
            id = R.id.fl_dimming;
            FrameLayout flDimming = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (flDimming == null) {
                break missingId;
            }

            id = R.id.line_view;
            // line_view is not cast, so any view type under that id passes; only its absence
            // fails.
            View lineView = ViewBindings.findChildViewById(rootView, id);
            if (lineView == null) {
                break missingId;
            }

            // Example: if ll_switch is missing, id holds ll_switch at the break, the message names
            // it, and ll_switch_buttons, tv_off and tv_on are never looked up.
            id = R.id.ll_switch;
            LinearLayout llSwitch = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (llSwitch == null) {
                break missingId;
            }

            id = R.id.ll_switch_buttons;
            LinearLayout llSwitchButtons = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (llSwitchButtons == null) {
                break missingId;
            }

            id = R.id.tv_off;
            TextView tvOff = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvOff == null) {
                break missingId;
            }

            id = R.id.tv_on;
            TextView tvOn = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvOn == null) {
                break missingId;
            }

            // The root cast means a layout whose root is not a LinearLayout throws
            // ClassCastException.
            return new LightSceneHomeItemSwitchBinding((LinearLayout) rootView, flDimming, lineView, llSwitch, llSwitchButtons, tvOff, tvOn);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static LightSceneHomeItemSwitchBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed, so the root's layout_ attributes produce no layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LightSceneHomeItemSwitchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent still supplies layout params when attachToParent is false; the add below runs
        // only when it is true.
        View root = inflater.inflate(R.layout.light_scene_home_item_switch, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
