/*
 * Binds the uipsecs_layout_family_dialog_content_switch layout: a RelativeLayout root holding a
 * FrameLayout, an ImageView, a LinearLayout and a TextView. inflate creates the view tree and
 * delegates to bind, which can also wrap a view inflated elsewhere. bind checks fl_switch,
 * iv_switch_center, ll_switch and tv_status in that order and stops at the first one absent,
 * throwing with its resource name. A returned binding therefore has every field set.
 */
package com.calverex.smart.home.ui.light.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.home.ui.light.R;

public final class UipsecsLayoutFamilyDialogContentSwitchBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final FrameLayout flSwitch;

    @NonNull
    public final ImageView ivSwitchCenter;

    @NonNull
    public final LinearLayout llSwitch;

    @NonNull
    public final TextView tvStatus;

    /**
     * Reached only from bind once all four children are found, so each argument is non-null.
     */
    private UipsecsLayoutFamilyDialogContentSwitchBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout flSwitch, @NonNull ImageView ivSwitchCenter, @NonNull LinearLayout llSwitch, @NonNull TextView tvStatus) {
        this.rootView = rootView;
        this.flSwitch = flSwitch;
        this.ivSwitchCenter = ivSwitchCenter;
        this.llSwitch = llSwitch;
        this.tvStatus = tvStatus;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UipsecsLayoutFamilyDialogContentSwitchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UipsecsLayoutFamilyDialogContentSwitchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, parent must be non-null; the root is added after inflation
        // rather than by the inflater.
        View root = inflater.inflate(R.layout.uipsecs_layout_family_dialog_content_switch, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UipsecsLayoutFamilyDialogContentSwitchBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing id is reported below.
        int id;
        // For example, if fl_switch is found but iv_switch_center is not, the break leaves id as
        // R.id.iv_switch_center, and ll_switch and tv_status are never searched.
        missingId: {
            id = R.id.fl_switch;
            FrameLayout flSwitch = ViewBindings.findChildViewById(rootView, id);
            if (flSwitch == null) {
                break missingId;
            }

            id = R.id.iv_switch_center;
            ImageView ivSwitchCenter = ViewBindings.findChildViewById(rootView, id);
            if (ivSwitchCenter == null) {
                break missingId;
            }

            id = R.id.ll_switch;
            LinearLayout llSwitch = ViewBindings.findChildViewById(rootView, id);
            if (llSwitch == null) {
                break missingId;
            }

            id = R.id.tv_status;
            TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvStatus == null) {
                break missingId;
            }

            // The root must be a RelativeLayout, or this cast throws ClassCastException even
            // though every child was found.
            return new UipsecsLayoutFamilyDialogContentSwitchBinding((RelativeLayout) rootView,
                    flSwitch, ivSwitchCenter, llSwitch, tvStatus);
        }
        // The message carries the resource name of the id held when the break happened.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
