/*
 * Binds the create on/off item layout, whose LinearLayout root must contain a TextView with id
 * tv_title; inflate creates the layout and hands it to bind, which either returns the binding or
 * throws a NullPointerException naming the missing id.
 */
package com.calverex.smart.light.scene.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.light.scene.home.R;

/**
 * Binding for the light scene home item that creates the on and off scenes of a room.
 */
public final class LightSceneHomeItemCreateOnOffBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView tvTitle;

    public LightSceneHomeItemCreateOnOffBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public static LightSceneHomeItemCreateOnOffBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.tv_title;
            // The cast throws ClassCastException if tv_title exists but is not a TextView.
            TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The root is cast to LinearLayout, so a layout whose root is another type cannot be
            // bound.
            return new LightSceneHomeItemCreateOnOffBinding((LinearLayout) rootView, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static LightSceneHomeItemCreateOnOffBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, the inflater does not turn the root's layout_ attributes into layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LightSceneHomeItemCreateOnOffBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.light_scene_home_item_create_on_off, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Runs the same tv_title check as a direct bind.
        return bind(root);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
