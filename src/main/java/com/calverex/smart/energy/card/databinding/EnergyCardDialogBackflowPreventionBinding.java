/*
 * Gives typed access to the backflow prevention dialog layout: a FrameLayout root with title,
 * subtitle and action texts, a content frame and a divider. The one-argument inflate forwards to
 * the three-argument form with no parent and no attaching. That form inflates the layout,
 * optionally adds it to the given parent, and then bind resolves the five children by ID in order,
 * throwing at the first one missing.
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

public final class EnergyCardDialogBackflowPreventionBinding implements ViewBinding {
    @NonNull
    public final ThingTextView actionText;
    @NonNull
    public final FrameLayout contentFrame;
    @NonNull
    public final View dividerView;
    @NonNull
    public final FrameLayout rootView;
    @NonNull
    public final ThingTextView subtitleText;
    @NonNull
    public final ThingTextView titleText;

    public EnergyCardDialogBackflowPreventionBinding(@NonNull FrameLayout rootView, @NonNull ThingTextView titleText, @NonNull ThingTextView subtitleText, @NonNull FrameLayout contentFrame, @NonNull View dividerView, @NonNull ThingTextView actionText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.contentFrame = contentFrame;
        this.dividerView = dividerView;
        this.actionText = actionText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static EnergyCardDialogBackflowPreventionBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // With a null parent, LayoutInflater cannot build layout params for the root, so the
        // root's layout_ attributes are dropped until a container assigns its own.
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    @NonNull
    public static EnergyCardDialogBackflowPreventionBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Always inflated unattached, so the returned view is this layout's own root;
        // attachToParent true with a null viewGroup throws NullPointerException at addView.
        View inflate = layoutInflater.inflate(R.layout.energyCardDialogBackflowPrevention, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static EnergyCardDialogBackflowPreventionBinding bind(@NonNull View view) {
        int id = R.id.backflowTitle;
        ThingTextView titleText = (ThingTextView) ViewBindings.findChildViewById(view, id);
        if (titleText != null) {
            id = R.id.backflowSubtitle;
            ThingTextView subtitleText = (ThingTextView) ViewBindings.findChildViewById(view, id);
            if (subtitleText != null) {
                id = R.id.backflowContent;
                FrameLayout contentFrame = (FrameLayout) ViewBindings.findChildViewById(view, id);
                if (contentFrame != null) {
                    // The divider is kept as a plain View, so no cast is applied; dialogDivider is
                    // the same ID name that the find-light dialog binding looks up.
                    id = R.id.dialogDivider;
                    View dividerView = ViewBindings.findChildViewById(view, id);
                    if (dividerView != null) {
                        id = R.id.backflowAction;
                        ThingTextView actionText = (ThingTextView) ViewBindings.findChildViewById(view, id);
                        if (actionText != null) {
                            // The root must be a FrameLayout or this cast throws
                            // ClassCastException.
                            return new EnergyCardDialogBackflowPreventionBinding((FrameLayout) view, titleText, subtitleText, contentFrame, dividerView, actionText);
                        }
                    }
                }
            }
        }
        // id still holds the ID whose lookup failed, so the message names that child; for example,
        // it names backflowContent when only the content frame is absent.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
