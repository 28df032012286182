/*
 * Gives typed access to the views of the energyCardBottomButton layout: a LinearLayout root
 * holding an icon and two text views. inflate creates the layout without attaching it and adds it
 * to the parent only when asked. It then passes the new view to bind, which looks up each child by
 * ID and throws if one is missing.
 */
package com.calverex.smart.energy.card.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.energy.card.R;
import com.calverex.smart.widget.ThingSimpleDraweeView;
import com.calverex.smart.widget.ThingTextView;

public final class EnergyCardBottomButtonBinding implements ViewBinding {
    @NonNull
    public final ThingSimpleDraweeView iconView;
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final ThingTextView secondaryText;
    @NonNull
    public final ThingTextView primaryText;

    public EnergyCardBottomButtonBinding(@NonNull LinearLayout rootView, @NonNull ThingSimpleDraweeView iconView, @NonNull ThingTextView primaryText, @NonNull ThingTextView secondaryText) {
        this.rootView = rootView;
        this.iconView = iconView;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static EnergyCardBottomButtonBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Inflating with attachToParent false returns the layout's own root rather than the
        // parent, which bind needs. When attachToParent is true, viewGroup must be non-null or
        // addView throws NullPointerException.
        View inflate = layoutInflater.inflate(R.layout.energyCardBottomButton, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static EnergyCardBottomButtonBinding bind(@NonNull View view) {
        // id is reassigned before each lookup, so when a child is absent it still holds that
        // child's ID. The lookups stop at the first gap; for example, a missing primary text
        // reports bottomButtonPrimaryText in the message.
        int id = R.id.bottomButtonIcon;
        ThingSimpleDraweeView thingSimpleDraweeView = (ThingSimpleDraweeView) ViewBindings.findChildViewById(view, id);
        if (thingSimpleDraweeView != null) {
            id = R.id.bottomButtonPrimaryText;
            ThingTextView primaryText = (ThingTextView) ViewBindings.findChildViewById(view, id);
            if (primaryText != null) {
                id = R.id.bottomButtonSecondaryText;
                ThingTextView thingTextView = (ThingTextView) ViewBindings.findChildViewById(view, id);
                if (thingTextView != null) {
                    // The root itself must be a LinearLayout; any other type throws
                    // ClassCastException here.
                    return new EnergyCardBottomButtonBinding((LinearLayout) view, thingSimpleDraweeView, primaryText, thingTextView);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
