/*
 * Gives typed access to the boolean switch dialog layout: a FrameLayout root holding a content
 * LinearLayout, an AppCompatImageView icon, title and status texts, and a separate switch
 * FrameLayout. The one-argument inflate forwards with no parent. The three-argument inflate builds
 * the view unattached and adds it to the parent only when asked. bind resolves all five children
 * or throws, naming the first one missing.
 */
package com.calverex.smart.energy.card.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.energy.card.R;
import com.calverex.smart.widget.ThingTextView;

public final class EnergyCardDialogBooleanSwitchBinding implements ViewBinding {
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final FrameLayout rootView;
    @NonNull
    public final FrameLayout switchFrame;
    @NonNull
    public final AppCompatImageView switchIcon;
    @NonNull
    public final ThingTextView statusText;
    @NonNull
    public final ThingTextView titleText;

    /**
     * Parameter order matches bind's lookup order, not the field order. titleText and statusText
     * share a type, so swapping them here or in bind compiles but shows each text in the other's
     * view.
     */
    public EnergyCardDialogBooleanSwitchBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout contentLayout, @NonNull AppCompatImageView switchIcon, @NonNull ThingTextView titleText, @NonNull FrameLayout switchFrame, @NonNull ThingTextView statusText) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.switchIcon = switchIcon;
        this.titleText = titleText;
        this.switchFrame = switchFrame;
        this.statusText = statusText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static EnergyCardDialogBooleanSwitchBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Passing a null parent means the root's layout_ attributes are not applied until a
        // container gives it layout params.
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    @NonNull
    public static EnergyCardDialogBooleanSwitchBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Inflated unattached so bind receives this layout's root; when attachToParent is true,
        // viewGroup must be non-null.
        View inflate = layoutInflater.inflate(R.layout.energyCardDialogBooleanSwitch, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static EnergyCardDialogBooleanSwitchBinding bind(@NonNull View view) {
        // Lookups run in the order content, icon, title, frame, status, and each depends on the
        // previous one succeeding. id tracks the current lookup, so the exception reports the
        // first missing child; for example, switchFrame when only the frame is absent.
        int id = R.id.switchContent;
        LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
        if (contentLayout != null) {
            id = R.id.switchIcon;
            AppCompatImageView switchIcon = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
            if (switchIcon != null) {
                id = R.id.switchTitle;
                ThingTextView titleText = (ThingTextView) ViewBindings.findChildViewById(view, id);
                if (titleText != null) {
                    id = R.id.switchFrame;
                    FrameLayout switchFrame = (FrameLayout) ViewBindings.findChildViewById(view, id);
                    if (switchFrame != null) {
                        id = R.id.switchStatus;
                        ThingTextView statusText = (ThingTextView) ViewBindings.findChildViewById(view, id);
                        if (statusText != null) {
                            // The root must be a FrameLayout; any other type throws
                            // ClassCastException here.
                            return new EnergyCardDialogBooleanSwitchBinding((FrameLayout) view, contentLayout, switchIcon, titleText, switchFrame, statusText);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
