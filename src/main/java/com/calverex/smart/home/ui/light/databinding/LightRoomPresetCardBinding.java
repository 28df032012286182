/*
 * Wraps the light_room_preset_card layout in typed view references. inflate hands the inflated
 * root to bind, which finds the two required children by id and only then builds the object, and
 * otherwise throws a NullPointerException with the missing id's name.
 */
package com.calverex.smart.home.ui.light.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.home.ui.light.R;

public final class LightRoomPresetCardBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final RecyclerView rvPreset;
    @NonNull
    public final TextView tvUnbind;

    private LightRoomPresetCardBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvPreset, @NonNull TextView tvUnbind) {
        this.rootView = rootView;
        this.rvPreset = rvPreset;
        this.tvUnbind = tvUnbind;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LightRoomPresetCardBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attaching; the caller places the returned root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LightRoomPresetCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated detached with parent only for layout params, then added by hand when
        // attachToParent is true, which needs a non-null parent.
        View root = inflater.inflate(R.layout.light_room_preset_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LightRoomPresetCardBinding bind(@NonNull View rootView) {
        int id;
        // id tracks the view being sought. If rv_preset is missing the block breaks at once and
        // tv_unbind is never searched; if only tv_unbind is missing, the message names tv_unbind.
        missingId: {
            id = R.id.rv_preset;
            RecyclerView rvPreset = ViewBindings.findChildViewById(rootView, id);
            if (rvPreset == null) {
                break missingId;
            }
            id = R.id.tv_unbind;
            TextView tvUnbind = ViewBindings.findChildViewById(rootView, id);
            if (tvUnbind == null) {
                break missingId;
            }
            // rootView must be a LinearLayout for this cast to succeed.
            return new LightRoomPresetCardBinding((LinearLayout) rootView, rvPreset, tvUnbind);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
