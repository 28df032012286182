/*
 * Wraps the trial badge item's root view as a LinearLayout without looking up any child; inflate
 * creates the layout and passes it to bind.
 */
package com.calverex.smart.light.scene.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calverex.smart.light.scene.home.R;

/**
 * Binding for the light scene home item of the trial badge; it binds no child view.
 */
public final class LightSceneHomeItemExperienceBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    public LightSceneHomeItemExperienceBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public static LightSceneHomeItemExperienceBinding bind(@NonNull View rootView) {
        // With no child ids to check, a null root is the only case bind tests, and it throws with
        // the message "rootView".
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // A root of any type other than LinearLayout throws ClassCastException here.
        return new LightSceneHomeItemExperienceBinding((LinearLayout) rootView);
    }

    @NonNull
    public static LightSceneHomeItemExperienceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LightSceneHomeItemExperienceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated against parent but not attached, so parent still supplies the root's layout
        // params.
        View root = inflater.inflate(R.layout.light_scene_home_item_experience, parent, false);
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
