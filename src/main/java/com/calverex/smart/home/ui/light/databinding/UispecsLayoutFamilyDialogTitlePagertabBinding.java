/*
 * Binds the uispecs_layout_family_dialog_title_pagertab layout, a LinearLayout root with one
 * required PagerTab child. inflate creates the view and calls bind. bind looks the PagerTab up by
 * R.id.pagertab and either returns the binding or throws a NullPointerException naming that id.
 */
package com.calverex.smart.home.ui.light.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.home.ui.light.R;
import com.calverex.smart.uispecs.component.tab.PagerTab;

/**
 * PagerTab 的xml内容
 */
public final class UispecsLayoutFamilyDialogTitlePagertabBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final PagerTab pagertab;

    private UispecsLayoutFamilyDialogTitlePagertabBinding(@NonNull LinearLayout rootView, @NonNull PagerTab pagertab) {
        this.rootView = rootView;
        this.pagertab = pagertab;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UispecsLayoutFamilyDialogTitlePagertabBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UispecsLayoutFamilyDialogTitlePagertabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used for the root's layout params; attachToParent true with a null parent
        // fails at addView.
        View root = inflater.inflate(R.layout.uispecs_layout_family_dialog_title_pagertab, parent,
                false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UispecsLayoutFamilyDialogTitlePagertabBinding bind(@NonNull View rootView) {
        // Looks up the required child; a missing id is reported below.
        int id;
        // With a single lookup, id can only be R.id.pagertab when the break reaches the throw.
        missingId: {
            id = R.id.pagertab;
            PagerTab pagertab = ViewBindings.findChildViewById(rootView, id);
            if (pagertab == null) {
                break missingId;
            }

            // A root other than a LinearLayout throws ClassCastException here.
            return new UispecsLayoutFamilyDialogTitlePagertabBinding((LinearLayout) rootView, pagertab);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
