/*
 * Typed references to the views of the light_room_presets_empty_item layout under its LinearLayout
 * root. Both inflate overloads end in bind, which resolves the three required children by id
 * before calling the private constructor. It throws a NullPointerException naming the first id it
 * cannot find.
 */
package com.calverex.smart.home.ui.light.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.home.ui.light.R;

public final class LightRoomPresetsEmptyItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView btnNoPresetView;
    @NonNull
    public final ImageView ivEmpty;
    @NonNull
    public final TextView tvNoPresetView;

    private LightRoomPresetsEmptyItemBinding(@NonNull LinearLayout rootView, @NonNull TextView btnNoPresetView, @NonNull ImageView ivEmpty, @NonNull TextView tvNoPresetView) {
        this.rootView = rootView;
        this.btnNoPresetView = btnNoPresetView;
        this.ivEmpty = ivEmpty;
        this.tvNoPresetView = tvNoPresetView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LightRoomPresetsEmptyItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Detached inflate with no parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LightRoomPresetsEmptyItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false so the returned view is the layout root. It is added to parent
        // afterwards only when asked, and then parent must not be null.
        View root = inflater.inflate(R.layout.light_room_presets_empty_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LightRoomPresetsEmptyItemBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in order with id set before each, so the break leaves the first missing id.
        // Example: without iv_empty, btn_no_preset_view was found and tv_no_preset_view is never
        // searched.
        missingId: {
            id = R.id.btn_no_preset_view;
            TextView btnNoPresetView = ViewBindings.findChildViewById(rootView, id);
            if (btnNoPresetView == null) {
                break missingId;
            }
            id = R.id.iv_empty;
            ImageView ivEmpty = ViewBindings.findChildViewById(rootView, id);
            if (ivEmpty == null) {
                break missingId;
            }
            id = R.id.tv_no_preset_view;
            TextView tvNoPresetView = ViewBindings.findChildViewById(rootView, id);
            if (tvNoPresetView == null) {
                break missingId;
            }
            return new LightRoomPresetsEmptyItemBinding((LinearLayout) rootView, btnNoPresetView, ivEmpty, tvNoPresetView);
        }
        // Converts the id to its resource name for the message, ending in id/iv_empty in that
        // example.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
