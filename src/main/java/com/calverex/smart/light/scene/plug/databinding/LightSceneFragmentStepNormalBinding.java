/*
 * Holds the views of the normal scene step: the next button, the content area, the error view, the
 * device list and the step label. inflate builds the step layout and hands its root to bind. bind
 * finds each view by id in a fixed order, stops at the first one that is absent, and throws with
 * that id's resource name. Callers reach the views through the public fields and the root through
 * getRoot.
 */
package com.calverex.smart.light.scene.plug.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.calverex.smart.light.scene.plug.R;
import com.calverex.smart.light.scene.plug.widget.LightStepErrorView;

public final class LightSceneFragmentStepNormalBinding implements ViewBinding {
    /**
     * Private, unlike the other fields. It is reached through getRoot, typed as the FrameLayout
     * that the layout's root must be.
     */
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final Button btnLightSceneNext;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final LightStepErrorView lightSceneErrorView;
    @NonNull
    public final RecyclerView rvLightSceneDevices;
    @NonNull
    public final TextView tvLightSceneStep;

    /**
     * Private, so instances come only from bind, after every view was found.
     */
    private LightSceneFragmentStepNormalBinding(@NonNull FrameLayout rootView, @NonNull Button btnLightSceneNext,
            @NonNull LinearLayout contentLayout, @NonNull LightStepErrorView lightSceneErrorView,
            @NonNull RecyclerView rvLightSceneDevices, @NonNull TextView tvLightSceneStep) {
        this.rootView = rootView;
        this.btnLightSceneNext = btnLightSceneNext;
        this.contentLayout = contentLayout;
        this.lightSceneErrorView = lightSceneErrorView;
        this.rvLightSceneDevices = rvLightSceneDevices;
        this.tvLightSceneStep = tvLightSceneStep;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LightSceneFragmentStepNormalBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachment off so the returned view is the layout root that bind expects.
        // When attachToParent is true, the view is then added to parent by hand.
        View root = inflater.inflate(R.layout.light_scene_fragment_step_normal, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LightSceneFragmentStepNormalBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Lookups run in field order, so if two views are missing, the error names the one
            // checked first.
            id = R.id.btn_light_scene_next;
            Button btnLightSceneNext = ViewBindings.findChildViewById(rootView, id);
            if (btnLightSceneNext == null) {
                break missingId;
            }
            id = R.id.content_layout;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }
            id = R.id.light_scene_error_view;
            LightStepErrorView lightSceneErrorView = ViewBindings.findChildViewById(rootView, id);
            if (lightSceneErrorView == null) {
                break missingId;
            }
            id = R.id.rv_light_scene_devices;
            RecyclerView rvLightSceneDevices = ViewBindings.findChildViewById(rootView, id);
            if (rvLightSceneDevices == null) {
                break missingId;
            }
            id = R.id.tv_light_scene_step;
            TextView tvLightSceneStep = ViewBindings.findChildViewById(rootView, id);
            if (tvLightSceneStep == null) {
                break missingId;
            }
            // Casting the root needs the layout's top view to be a FrameLayout; otherwise this
            // throws a ClassCastException.
            return new LightSceneFragmentStepNormalBinding((FrameLayout) rootView, btnLightSceneNext, contentLayout,
                    lightSceneErrorView, rvLightSceneDevices, tvLightSceneStep);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
