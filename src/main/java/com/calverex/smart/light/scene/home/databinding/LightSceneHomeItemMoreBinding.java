/*
 * Binds the expand/collapse item layout: a FrameLayout root with an ImageView, a LinearLayout and
 * a plain View under fixed ids. bind looks them up in order and returns a binding only when all
 * three are found, otherwise throwing a NullPointerException with the first missing resource name;
 * the inflate overloads create the layout and end in bind.
 */
package com.calverex.smart.light.scene.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.light.scene.home.R;

/**
 * Binding for the light scene home item that expands or collapses a room's scenes.
 */
public final class LightSceneHomeItemMoreBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final ImageView ivExpand;

    @NonNull
    public final LinearLayout layoutMore;

    @NonNull
    public final View viewClick;

    public LightSceneHomeItemMoreBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivExpand, @NonNull LinearLayout layoutMore, @NonNull View viewClick) {
        this.rootView = rootView;
        this.ivExpand = ivExpand;
        this.layoutMore = layoutMore;
        this.viewClick = viewClick;
    }

    @NonNull
    public static LightSceneHomeItemMoreBinding bind(@NonNull View rootView) {
        // Updated before every lookup, so the error path names whichever view was not found.
        int id;
        missingId: {
            id = R.id.iv_expand;
            ImageView ivExpand = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivExpand == null) {
                break missingId;
            }

            id = R.id.layout_more;
            LinearLayout layoutMore = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutMore == null) {
                break missingId;
            }

            id = R.id.view_click;
            // No cast: any view type under view_click is accepted, and only its absence fails.
            View viewClick = ViewBindings.findChildViewById(rootView, id);
            if (viewClick == null) {
                break missingId;
            }

            return new LightSceneHomeItemMoreBinding((FrameLayout) rootView, ivExpand, layoutMore, viewClick);
        }
        // Example: a layout with iv_expand and layout_more but no view_click reaches here with id
        // set to view_click.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static LightSceneHomeItemMoreBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LightSceneHomeItemMoreBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with parent but attach false still lets parent build the root's layout params;
        // the addView below attaches when requested.
        View root = inflater.inflate(R.layout.light_scene_home_item_more, parent, false);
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
