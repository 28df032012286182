/*
 * Binds the empty-room item layout: a FrameLayout root that must contain an ImageView, two
 * LinearLayouts and a TextView under fixed ids. bind searches for them one at a time and either
 * builds the binding from all four or throws a NullPointerException naming the first id not found,
 * and each inflate overload creates the layout and passes it through bind. A view under one of
 * these ids with a different type fails at its cast with ClassCastException.
 */
package com.calverex.smart.light.scene.home.databinding;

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

import com.calverex.smart.light.scene.home.R;

/**
 * Binding for the light scene home item shown when a room has no scenes.
 */
public final class LightSceneHomeItemEmptyBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final ImageView ivEmpty;

    @NonNull
    public final LinearLayout layoutPresets;

    @NonNull
    public final LinearLayout llEmptyContent;

    @NonNull
    public final TextView tvEmptyTip;

    public LightSceneHomeItemEmptyBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivEmpty, @NonNull LinearLayout layoutPresets, @NonNull LinearLayout llEmptyContent, @NonNull TextView tvEmptyTip) {
        this.rootView = rootView;
        this.ivEmpty = ivEmpty;
        this.layoutPresets = layoutPresets;
        this.llEmptyContent = llEmptyContent;
        this.tvEmptyTip = tvEmptyTip;
    }

    @NonNull
    public static LightSceneHomeItemEmptyBinding bind(@NonNull View rootView) {
        // Keeps the id of the current lookup so the error path after the block can name it.
        int id;
        missingId: {
            id = R.id.iv_empty;
            ImageView ivEmpty = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivEmpty == null) {
                break missingId;
            }

            // Reached only when iv_empty was found; for example, a layout missing layout_presets
            // throws with that name, and ll_empty_content is never searched.
            id = R.id.layout_presets;
            LinearLayout layoutPresets = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutPresets == null) {
                break missingId;
            }

            id = R.id.ll_empty_content;
            LinearLayout llEmptyContent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (llEmptyContent == null) {
                break missingId;
            }

            id = R.id.tv_empty_tip;
            TextView tvEmptyTip = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvEmptyTip == null) {
                break missingId;
            }

            // Casting the root to FrameLayout means bind also fails for a root of any other type.
            return new LightSceneHomeItemEmptyBinding((FrameLayout) rootView, ivEmpty, layoutPresets, llEmptyContent, tvEmptyTip);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static LightSceneHomeItemEmptyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LightSceneHomeItemEmptyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies layout params for the root even though it is not attached here;
        // attaching happens by hand below.
        View root = inflater.inflate(R.layout.light_scene_home_item_empty, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
