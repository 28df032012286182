/*
 * Gives typed access to the fifteen fields of the large device card layout: title, value and unit
 * texts, four ImageViews, a photo, four LinearLayouts and a footer text. Only bind is provided, so
 * callers inflate the layout themselves and pass in its root view. bind looks up thirteen children
 * by ID in a fixed order and throws at the first one missing. The root ConstraintLayout fills both
 * rootView and innerLayout.
 */
package com.calverex.smart.energy.card.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.energy.card.R;
import com.calverex.smart.widget.ThingSimpleDraweeView;
import com.calverex.smart.widget.ThingTextView;

public final class EnergyCardDeviceLargeDelegateBinding implements ViewBinding {
    @NonNull
    public final ImageView arrowIcon;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final ImageView leftIcon;
    @NonNull
    public final LinearLayout detailLayout;
    @NonNull
    public final LinearLayout footerLayout;
    @NonNull
    public final ThingTextView footerText;
    /**
     * When built by bind, this is the same ConstraintLayout object as rootView, not a separate
     * child view.
     */
    @NonNull
    public final ConstraintLayout innerLayout;
    @NonNull
    public final LinearLayout infoLayout;
    @NonNull
    public final ThingSimpleDraweeView photoView;
    @NonNull
    public final ImageView rightIcon;
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final ImageView statusIcon;
    @NonNull
    public final ThingTextView titleText;
    @NonNull
    public final ThingTextView unitText;
    @NonNull
    public final ThingTextView valueText;

    /**
     * Parameters follow bind's lookup order, with innerLayout placed after footerText, not the
     * field declaration order. Many parameters share a type: four ImageViews, four LinearLayouts
     * and four ThingTextViews. A reorder therefore still compiles; for example, swapping leftIcon
     * and rightIcon here or in bind would attach each field to the other icon's view.
     */
    public EnergyCardDeviceLargeDelegateBinding(@NonNull ConstraintLayout rootView, @NonNull ThingTextView titleText, @NonNull LinearLayout contentLayout, @NonNull ImageView leftIcon, @NonNull ImageView rightIcon, @NonNull ThingSimpleDraweeView photoView, @NonNull ImageView statusIcon, @NonNull LinearLayout infoLayout, @NonNull LinearLayout detailLayout, @NonNull ImageView arrowIcon, @NonNull LinearLayout footerLayout, @NonNull ThingTextView footerText, @NonNull ConstraintLayout innerLayout, @NonNull ThingTextView valueText, @NonNull ThingTextView unitText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.contentLayout = contentLayout;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.photoView = photoView;
        this.statusIcon = statusIcon;
        this.infoLayout = infoLayout;
        this.detailLayout = detailLayout;
        this.arrowIcon = arrowIcon;
        this.footerLayout = footerLayout;
        this.footerText = footerText;
        this.innerLayout = innerLayout;
        this.valueText = valueText;
        this.unitText = unitText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static EnergyCardDeviceLargeDelegateBinding bind(@NonNull View view) {
        // Each lookup runs only after the previous one succeeds, and id always holds the ID being
        // searched for, so the exception names the first missing child. For example, with
        // deviceDetail absent, deviceArrow and every later ID are never checked.
        int id = R.id.deviceTitle;
        ThingTextView titleText = (ThingTextView) ViewBindings.findChildViewById(view, id);
        if (titleText != null) {
            id = R.id.deviceContent;
            LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (contentLayout != null) {
                id = R.id.deviceLeftIcon;
                ImageView imageViewLeftIcon = (ImageView) ViewBindings.findChildViewById(view, id);
                if (imageViewLeftIcon != null) {
                    id = R.id.deviceRightIcon;
                    ImageView imageViewRightIcon = (ImageView) ViewBindings.findChildViewById(view, id);
                    if (imageViewRightIcon != null) {
                        id = R.id.devicePhoto;
                        ThingSimpleDraweeView photoView = (ThingSimpleDraweeView) ViewBindings.findChildViewById(view, id);
                        if (photoView != null) {
                            id = R.id.deviceStatusIcon;
                            ImageView imageViewStatusIcon = (ImageView) ViewBindings.findChildViewById(view, id);
                            if (imageViewStatusIcon != null) {
                                id = R.id.deviceInfo;
                                LinearLayout infoLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                if (infoLayout != null) {
                                    id = R.id.deviceDetail;
                                    LinearLayout detailLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                    if (detailLayout != null) {
                                        id = R.id.deviceArrow;
                                        ImageView arrowIcon = (ImageView) ViewBindings.findChildViewById(view, id);
                                        if (arrowIcon != null) {
                                            id = R.id.deviceFooter;
                                            LinearLayout footerLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                            if (footerLayout != null) {
                                                id = R.id.deviceFooterText;
                                                ThingTextView footerText = (ThingTextView) ViewBindings.findChildViewById(view, id);
                                                if (footerText != null) {
                                                    // The root is cast to ConstraintLayout before the
                                                    // value and unit lookups. A root of any other type
                                                    // therefore throws ClassCastException even when
                                                    // those two children are also missing.
                                                    ConstraintLayout rootView = (ConstraintLayout) view;
                                                    id = R.id.deviceValue;
                                                    ThingTextView valueText = (ThingTextView) ViewBindings.findChildViewById(view, id);
                                                    if (valueText != null) {
                                                        id = R.id.deviceUnit;
                                                        ThingTextView unitText = (ThingTextView) ViewBindings.findChildViewById(view, id);
                                                        if (unitText != null) {
                                                            // rootView is passed twice, filling both the root
                                                            // slot and innerLayout.
                                                            return new EnergyCardDeviceLargeDelegateBinding(rootView, titleText, contentLayout, imageViewLeftIcon, imageViewRightIcon, photoView, imageViewStatusIcon, infoLayout, detailLayout, arrowIcon, footerLayout, footerText, rootView, valueText, unitText);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a failed lookup; getResourceName turns the stored int ID into its
        // resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
