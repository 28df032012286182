/*
 * Finds the create page's views once and holds them. inflate builds the page layout and passes it
 * to bind, which looks up the trial layout by id and fails at once if it is absent. The layout's
 * root must be a LinearLayout, since bind casts the given view to that type.
 */
package com.calverex.smart.light.scene.plug.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.light.scene.plug.R;
import com.calverex.smart.light.scene.plug.widget.LightTrialLayout;

/**
 * Binding for the light scene create page: the service banner above the steps.
 */
public final class LightSceneActivityCreateBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final LightTrialLayout trialLayout;

    public LightSceneActivityCreateBinding(@NonNull LinearLayout rootView, @NonNull LightTrialLayout trialLayout) {
        this.rootView = rootView;
        this.trialLayout = trialLayout;
    }

    @NonNull
    public static LightSceneActivityCreateBinding bind(@NonNull View rootView) {
        int id;
        // The labelled block lets a failed lookup break out to one shared error path that names
        // the missing id.
        missingId: {
            id = R.id.trial_layout;
            LightTrialLayout trialLayout = (LightTrialLayout) ViewBindings.findChildViewById(rootView, id);
            if (trialLayout == null) {
                break missingId;
            }

            return new LightSceneActivityCreateBinding((LinearLayout) rootView, trialLayout);
        }
        // id still holds the lookup that failed, so the message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static LightSceneActivityCreateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LightSceneActivityCreateBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the view, so bind gets the layout's own root and not the
        // parent. Attaching is done by hand just after.
        View root = inflater.inflate(R.layout.light_scene_activity_create, parent, false);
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
