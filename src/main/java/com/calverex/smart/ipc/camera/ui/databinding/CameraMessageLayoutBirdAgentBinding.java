/*
 * Binds a layout with a LinearLayout root and one required TextView, agentButton. Only bind is
 * offered, so callers pass in a view they already hold.
 */
package com.calverex.smart.ipc.camera.ui.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.ipc.camera.ui.R;

public final class CameraMessageLayoutBirdAgentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView agentButton;

    private CameraMessageLayoutBirdAgentBinding(@NonNull LinearLayout rootView, @NonNull TextView agentButton) {
        this.rootView = rootView;
        this.agentButton = agentButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CameraMessageLayoutBirdAgentBinding bind(@NonNull View rootView) {
        int id = R.id.agent_button;
        // A view of a different class under agent_button throws ClassCastException. An absent one
        // throws the NullPointerException below, naming agent_button.
        TextView agentButton = ViewBindings.findChildViewById(rootView, id);
        if (agentButton == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return new CameraMessageLayoutBirdAgentBinding((LinearLayout) rootView, agentButton);
    }
}
