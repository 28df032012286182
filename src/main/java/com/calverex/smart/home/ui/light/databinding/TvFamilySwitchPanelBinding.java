/*
 * Binds the tv_family_switch_panel layout to typed fields: the root FrameLayout, a LinearLayout
 * container and a RecyclerView, with rootOverlay pointing at the root itself. Either inflate
 * overload inflates the layout and hands its root to bind, and bind also accepts a view inflated
 * elsewhere. bind resolves both children or throws.
 */
package com.calverex.smart.home.ui.light.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.home.ui.light.R;

/**
 * 家庭切换的panel
 */
public final class TvFamilySwitchPanelBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout panelContainer;

    @NonNull
    public final FrameLayout rootOverlay;

    @NonNull
    public final RecyclerView rvFamilies;

    private TvFamilySwitchPanelBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout panelContainer, @NonNull FrameLayout rootOverlay, @NonNull RecyclerView rvFamilies) {
        this.rootView = rootView;
        this.panelContainer = panelContainer;
        this.rootOverlay = rootOverlay;
        this.rvFamilies = rvFamilies;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TvFamilySwitchPanelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TvFamilySwitchPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the root gets matching layout params; attachToParent true
        // with a null parent fails at addView.
        View root = inflater.inflate(R.layout.tv_family_switch_panel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TvFamilySwitchPanelBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing id is reported below.
        int id;
        // A break leaves id on the lookup that failed. If panel_container is absent, the message
        // names it and rv_families is never searched.
        missingId: {
            id = R.id.panel_container;
            LinearLayout panelContainer = ViewBindings.findChildViewById(rootView, id);
            if (panelContainer == null) {
                break missingId;
            }

            // The root is cast here rather than searched for among its children, so rootOverlay
            // and getRoot() return the same object; a root that is not a FrameLayout throws
            // ClassCastException before rv_families is checked.
            FrameLayout rootOverlay = (FrameLayout) rootView;

            id = R.id.rv_families;
            RecyclerView rvFamilies = ViewBindings.findChildViewById(rootView, id);
            if (rvFamilies == null) {
                break missingId;
            }

            return new TvFamilySwitchPanelBinding((FrameLayout) rootView, panelContainer, rootOverlay,
                    rvFamilies);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
