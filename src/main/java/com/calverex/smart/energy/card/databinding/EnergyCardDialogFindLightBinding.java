/*
 * Gives typed access to the find-light dialog layout: a FrameLayout root with title, hint, action
 * and status texts, a light frame and a divider. inflate works like the other dialog bindings,
 * forwarding to an unattached inflation that can then add the view to a parent. bind resolves six
 * children in a fixed order and throws at the first one missing.
 */
package com.calverex.smart.energy.card.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.energy.card.R;
import com.calverex.smart.widget.ThingTextView;

public final class EnergyCardDialogFindLightBinding implements ViewBinding {
    @NonNull
    public final ThingTextView actionText;
    @NonNull
    public final ThingTextView statusText;
    @NonNull
    public final ThingTextView hintText;
    @NonNull
    public final FrameLayout lightFrame;
    @NonNull
    public final ThingTextView titleText;
    @NonNull
    public final FrameLayout rootView;
    @NonNull
    public final View dividerView;

    /**
     * Argument order is root, title, frame, divider, hint, action, status, which differs from the
     * field declarations. Four ThingTextView parameters share a type, so a reorder here or in bind
     * compiles but swaps texts, for example hintText and actionText.
     */
    public EnergyCardDialogFindLightBinding(@NonNull FrameLayout rootView, @NonNull ThingTextView titleText, @NonNull FrameLayout lightFrame, @NonNull View dividerView, @NonNull ThingTextView hintText, @NonNull ThingTextView actionText, @NonNull ThingTextView statusText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.lightFrame = lightFrame;
        this.dividerView = dividerView;
        this.hintText = hintText;
        this.actionText = actionText;
        this.statusText = statusText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static EnergyCardDialogFindLightBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // The null parent means the root's layout_ attributes are dropped until a container
        // assigns layout params.
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    @NonNull
    public static EnergyCardDialogFindLightBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Inflated unattached so bind gets this layout's root; attachToParent true requires a
        // non-null viewGroup.
        View inflate = layoutInflater.inflate(R.layout.energyCardDialogFindLight, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static EnergyCardDialogFindLightBinding bind(@NonNull View view) {
        int id = R.id.findLightTitle;
        ThingTextView titleText = (ThingTextView) ViewBindings.findChildViewById(view, id);
        if (titleText != null) {
            id = R.id.findLightFrame;
            FrameLayout lightFrame = (FrameLayout) ViewBindings.findChildViewById(view, id);
            if (lightFrame != null) {
                // The divider uses the shared dialogDivider ID, also used by the backflow dialog
                // binding, and is kept as a plain View with no cast.
                id = R.id.dialogDivider;
                View dividerView = ViewBindings.findChildViewById(view, id);
                if (dividerView != null) {
                    id = R.id.findLightHint;
                    ThingTextView hintText = (ThingTextView) ViewBindings.findChildViewById(view, id);
                    if (hintText != null) {
                        id = R.id.findLightAction;
                        ThingTextView actionText = (ThingTextView) ViewBindings.findChildViewById(view, id);
                        if (actionText != null) {
                            // The status text is checked last, so its absence is reported only
                            // after the five earlier children have all been found.
                            id = R.id.findLightStatus;
                            ThingTextView statusText = (ThingTextView) ViewBindings.findChildViewById(view, id);
                            if (statusText != null) {
                                // The root must be a FrameLayout or the cast throws
                                // ClassCastException.
                                return new EnergyCardDialogFindLightBinding((FrameLayout) view, titleText, lightFrame, dividerView, hintText, actionText, statusText);
                            }
                        }
                    }
                }
            }
        }
        // id holds the ID of the failed lookup, so the message names that child; for example,
        // findLightHint when only the hint is missing.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
