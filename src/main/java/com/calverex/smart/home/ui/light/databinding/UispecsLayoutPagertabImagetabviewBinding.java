/*
 * Binds the uispecs_layout_pagertab_imagetabview layout: a RelativeLayout root with six required
 * children, namely a SimpleDraweeView, an ImageView, a LinearLayout, a nested RelativeLayout and
 * two TextViews. inflate builds the tree and passes its root to bind, and bind can also wrap an
 * existing view. bind resolves the children in constructor order and throws at the first one
 * absent, so a returned binding always has every field set. rlRv comes from the child lookup,
 * while getRoot returns the view passed to bind.
 */
package com.calverex.smart.home.ui.light.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calverex.smart.home.ui.light.R;

public final class UispecsLayoutPagertabImagetabviewBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * findChildViewById returns whatever view carries the id and the assignment in bind casts it,
     * so a view of another type under icon throws ClassCastException there.
     */
    @NonNull
    public final SimpleDraweeView icon;

    @NonNull
    public final ImageView ivDot;

    @NonNull
    public final LinearLayout llTop;

    @NonNull
    public final RelativeLayout rlRv;

    @NonNull
    public final TextView tvIconfont;

    @NonNull
    public final TextView tvTitle;

    private UispecsLayoutPagertabImagetabviewBinding(@NonNull RelativeLayout rootView, @NonNull SimpleDraweeView icon, @NonNull ImageView ivDot, @NonNull LinearLayout llTop, @NonNull RelativeLayout rlRv, @NonNull TextView tvIconfont, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.icon = icon;
        this.ivDot = ivDot;
        this.llTop = llTop;
        this.rlRv = rlRv;
        this.tvIconfont = tvIconfont;
        this.tvTitle = tvTitle;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UispecsLayoutPagertabImagetabviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UispecsLayoutPagertabImagetabviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent must be non-null when attachToParent is true; otherwise it only shapes the root's
        // layout params.
        View root = inflater.inflate(R.layout.uispecs_layout_pagertab_imagetabview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UispecsLayoutPagertabImagetabviewBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing id is reported below.
        int id;
        // tv_title is checked last. If the other five ids are found and it is not, id is
        // R.id.tv_title at the throw, after five successful lookups.
        missingId: {
            id = R.id.icon;
            SimpleDraweeView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.iv_dot;
            ImageView ivDot = ViewBindings.findChildViewById(rootView, id);
            if (ivDot == null) {
                break missingId;
            }

            id = R.id.ll_top;
            LinearLayout llTop = ViewBindings.findChildViewById(rootView, id);
            if (llTop == null) {
                break missingId;
            }

            id = R.id.rl_rv;
            RelativeLayout rlRv = ViewBindings.findChildViewById(rootView, id);
            if (rlRv == null) {
                break missingId;
            }

            id = R.id.tv_iconfont;
            TextView tvIconfont = ViewBindings.findChildViewById(rootView, id);
            if (tvIconfont == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // A root that is not a RelativeLayout throws ClassCastException here, after all six
            // lookups succeeded.
            return new UispecsLayoutPagertabImagetabviewBinding((RelativeLayout) rootView, icon, ivDot,
                    llTop, rlRv, tvIconfont, tvTitle);
        }
        // getResourceName gives the package:type/name string for the id that failed, which goes
        // into the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
