/*
 * Binds the scene row item layout, a FrameLayout root holding one LightSceneRecyclerView under
 * rv_scene; bind checks that view and builds the binding, and inflate creates the layout and
 * passes it through bind.
 */
package com.calverex.smart.light.scene.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.light.scene.home.R;
import com.calverex.smart.light.scene.ui.widget.LightSceneRecyclerView;

/**
 * Binding for the light scene home item holding a row of scenes.
 */
public final class LightSceneHomeItemListBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final LightSceneRecyclerView rvScene;

    public LightSceneHomeItemListBinding(@NonNull FrameLayout rootView, @NonNull LightSceneRecyclerView rvScene) {
        this.rootView = rootView;
        this.rvScene = rvScene;
    }

    @NonNull
    public static LightSceneHomeItemListBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.rv_scene;
            // Cast to the custom LightSceneRecyclerView, so a plain RecyclerView under rv_scene
            // throws ClassCastException.
            LightSceneRecyclerView rvScene = (LightSceneRecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (rvScene == null) {
                break missingId;
            }

            return new LightSceneHomeItemListBinding((FrameLayout) rootView, rvScene);
        }
        // rv_scene is the only id looked up, so this message always names it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static LightSceneHomeItemListBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent here, so the root's layout_ attributes are not turned into layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LightSceneHomeItemListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach false gives the root layout params from parent; addView below
        // attaches it only when attachToParent is true.
        View root = inflater.inflate(R.layout.light_scene_home_item_list, parent, false);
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
