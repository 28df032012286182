/*
 * Binds the title item layout: a LinearLayout root with an ImageView and two TextViews under fixed
 * ids. bind looks them up in order and builds the binding only when all three are present,
 * otherwise throwing a NullPointerException naming the first id not found; each inflate overload
 * creates the layout and hands it to bind.
 */
package com.calverex.smart.light.scene.home.databinding;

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

import com.calverex.smart.light.scene.home.R;

/**
 * Binding for the light scene home title item with its sort entry.
 */
public final class LightSceneHomeItemTitleBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView ivSort;

    @NonNull
    public final TextView tvSort;

    @NonNull
    public final TextView tvTitle;

    public LightSceneHomeItemTitleBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivSort, @NonNull TextView tvSort, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.ivSort = ivSort;
        this.tvSort = tvSort;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public static LightSceneHomeItemTitleBinding bind(@NonNull View rootView) {
        // Holds the id being looked up, so a break leaves the missing one here for the message.
        int id;
        missingId: {
            id = R.id.iv_sort;
            ImageView ivSort = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivSort == null) {
                break missingId;
            }

            // Example: with iv_sort present but tv_sort missing, the search ends here and tv_title
            // is never checked.
            id = R.id.tv_sort;
            TextView tvSort = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvSort == null) {
                break missingId;
            }

            id = R.id.tv_title;
            // tv_title is the last id checked; other item layouts use the same id, but each lookup
            // stays within this root.
            TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            return new LightSceneHomeItemTitleBinding((LinearLayout) rootView, ivSort, tvSort, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static LightSceneHomeItemTitleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LightSceneHomeItemTitleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with parent for layout params but not attached; attachment happens below only
        // on request.
        View root = inflater.inflate(R.layout.light_scene_home_item_title, parent, false);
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
