/*
 * Holds typed references to the views of the single-room sort page layout. bind looks up each
 * required child id below a LinearLayout root and builds the binding only when all five are
 * present, and both inflate overloads inflate the layout and finish in bind. The first missing id
 * stops the search and throws a NullPointerException that names the resource, so dropping or
 * renaming one of these ids in the layout fails as soon as the page is bound.
 */
package com.calverex.smart.light.scene.home.databinding;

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

import com.calverex.smart.light.scene.home.R;

/**
 * Binding for the page that sorts, renames and deletes the scenes of one room.
 */
public final class LightSceneActivitySortSingleRoomBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final LinearLayout llBottom;

    @NonNull
    public final LinearLayout llEmpty;

    @NonNull
    public final RecyclerView rvScene;

    @NonNull
    public final TextView tvDelete;

    @NonNull
    public final TextView tvSceneTip;

    /**
     * Stores the views as passed without checking them; the not-null guarantee holds only for
     * instances built by bind.
     */
    public LightSceneActivitySortSingleRoomBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llBottom, @NonNull LinearLayout llEmpty, @NonNull RecyclerView rvScene, @NonNull TextView tvDelete, @NonNull TextView tvSceneTip) {
        this.rootView = rootView;
        this.llBottom = llBottom;
        this.llEmpty = llEmpty;
        this.rvScene = rvScene;
        this.tvDelete = tvDelete;
        this.tvSceneTip = tvSceneTip;
    }

    @NonNull
    public static LightSceneActivitySortSingleRoomBinding bind(@NonNull View rootView) {
        // Set before each lookup, so after a break it still holds the id that was not found.
        int id;
        // Any failed lookup breaks out of this labeled block to the error path; only a complete
        // set of views reaches the return inside it.
        missingId: {
            id = R.id.ll_bottom;
            LinearLayout llBottom = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (llBottom == null) {
                break missingId;
            }

            id = R.id.ll_empty;
            LinearLayout llEmpty = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (llEmpty == null) {
                break missingId;
            }

            id = R.id.rv_scene;
            RecyclerView rvScene = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (rvScene == null) {
                break missingId;
            }

            id = R.id.tv_delete;
            TextView tvDelete = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvDelete == null) {
                break missingId;
            }

            id = R.id.tv_scene_tip;
            TextView tvSceneTip = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvSceneTip == null) {
                break missingId;
            }

            return new LightSceneActivitySortSingleRoomBinding((LinearLayout) rootView, llBottom, llEmpty, rvScene, tvDelete, tvSceneTip);
        }
        // For example, with ll_empty missing the search stops there, rv_scene and the later ids
        // are never looked up, and the message carries the full package:type/entry name of
        // ll_empty.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static LightSceneActivitySortSingleRoomBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LightSceneActivitySortSingleRoomBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching gives the root layout params from that
        // parent; the add below attaches it only when asked.
        View root = inflater.inflate(R.layout.light_scene_activity_sort_single_room, parent, false);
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
