/*
 * Binds a home screen layout with a LinearLayout root to twelve child views: left, center and
 * right column containers, two column lists, device panel header and content containers, an extra
 * container and a wide-mode group of app bar, two lists and a ViewPager2. Callers inflate it
 * through one of the two inflate methods or pass an existing root to bind. bind must find every ID
 * before the constructor runs, so a layout missing any of these views, or holding one of the wrong
 * class, fails at binding time rather than later.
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
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.calverex.smart.home.ui.light.R;

public final class LightHomeTripleContainerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    /**
     * The FrameLayout containers are empty hosts for content added elsewhere; the RecyclerView
     * fields still need adapters and layout managers set by the caller.
     */
    @NonNull
    public final FrameLayout centerColumnContainer;
    @NonNull
    public final RecyclerView centerColumnList;
    @NonNull
    public final FrameLayout devicePanelContentContainer;
    @NonNull
    public final FrameLayout devicePanelHeaderContainer;
    @NonNull
    public final FrameLayout leftColumnContainer;
    @NonNull
    public final RecyclerView leftColumnList;
    @NonNull
    public final FrameLayout mainExtraContainer;
    @NonNull
    public final FrameLayout rightColumnContainer;
    /**
     * Both the wide views and the column views are required together, so one layout must declare
     * all twelve IDs.
     */
    @NonNull
    public final AppBarLayout wideAppBar;
    @NonNull
    public final RecyclerView wideMainExtraGroup;
    @NonNull
    public final RecyclerView wideStickyGroup;
    @NonNull
    public final ViewPager2 wideViewpager2;

    /**
     * Reached only from bind once all twelve lookups succeed, so each public field is non-null.
     */
    private LightHomeTripleContainerBinding(@NonNull LinearLayout rootView,
            @NonNull FrameLayout centerColumnContainer, @NonNull RecyclerView centerColumnList,
            @NonNull FrameLayout devicePanelContentContainer,
            @NonNull FrameLayout devicePanelHeaderContainer,
            @NonNull FrameLayout leftColumnContainer, @NonNull RecyclerView leftColumnList,
            @NonNull FrameLayout mainExtraContainer, @NonNull FrameLayout rightColumnContainer,
            @NonNull AppBarLayout wideAppBar, @NonNull RecyclerView wideMainExtraGroup,
            @NonNull RecyclerView wideStickyGroup, @NonNull ViewPager2 wideViewpager2) {
        this.rootView = rootView;
        this.centerColumnContainer = centerColumnContainer;
        this.centerColumnList = centerColumnList;
        this.devicePanelContentContainer = devicePanelContentContainer;
        this.devicePanelHeaderContainer = devicePanelHeaderContainer;
        this.leftColumnContainer = leftColumnContainer;
        this.leftColumnList = leftColumnList;
        this.mainExtraContainer = mainExtraContainer;
        this.rightColumnContainer = rightColumnContainer;
        this.wideAppBar = wideAppBar;
        this.wideMainExtraGroup = wideMainExtraGroup;
        this.wideStickyGroup = wideStickyGroup;
        this.wideViewpager2 = wideViewpager2;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LightHomeTripleContainerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LightHomeTripleContainerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only for layout params; attaching is done by hand below and needs a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.light_home_triple_container, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LightHomeTripleContainerBinding bind(@NonNull View rootView) {
        // Reassigned before each lookup so that after a break it still names the view that was
        // missing.
        int id;
        // Any miss breaks out of this block and skips the return; the checks run in a fixed order
        // and stop at the first missing ID.
        missingId: {
        id = R.id.center_column_container;
        // The cast to the variable type is unchecked, so a view found under this ID but of another
        // class throws ClassCastException here.
        FrameLayout centerColumnContainer = ViewBindings.findChildViewById(rootView, id);
        if (centerColumnContainer == null) {
            break missingId;
        }

        id = R.id.center_column_list;
        RecyclerView centerColumnList = ViewBindings.findChildViewById(rootView, id);
        if (centerColumnList == null) {
            break missingId;
        }

        id = R.id.device_panel_content_container;
        FrameLayout devicePanelContentContainer = ViewBindings.findChildViewById(rootView, id);
        if (devicePanelContentContainer == null) {
            break missingId;
        }

        id = R.id.device_panel_header_container;
        FrameLayout devicePanelHeaderContainer = ViewBindings.findChildViewById(rootView, id);
        if (devicePanelHeaderContainer == null) {
            break missingId;
        }

        id = R.id.left_column_container;
        FrameLayout leftColumnContainer = ViewBindings.findChildViewById(rootView, id);
        if (leftColumnContainer == null) {
            break missingId;
        }

        id = R.id.left_column_list;
        RecyclerView leftColumnList = ViewBindings.findChildViewById(rootView, id);
        if (leftColumnList == null) {
            break missingId;
        }

        id = R.id.main_extra_container;
        FrameLayout mainExtraContainer = ViewBindings.findChildViewById(rootView, id);
        if (mainExtraContainer == null) {
            break missingId;
        }

        id = R.id.right_column_container;
        FrameLayout rightColumnContainer = ViewBindings.findChildViewById(rootView, id);
        if (rightColumnContainer == null) {
            break missingId;
        }

        // AppBarLayout comes from the Material Components library, so the layout must include that
        // dependency's widget under wide_app_bar.
        id = R.id.wide_app_bar;
        AppBarLayout wideAppBar = ViewBindings.findChildViewById(rootView, id);
        if (wideAppBar == null) {
            break missingId;
        }

        id = R.id.wide_main_extra_group;
        RecyclerView wideMainExtraGroup = ViewBindings.findChildViewById(rootView, id);
        if (wideMainExtraGroup == null) {
            break missingId;
        }

        id = R.id.wide_sticky_group;
        RecyclerView wideStickyGroup = ViewBindings.findChildViewById(rootView, id);
        if (wideStickyGroup == null) {
            break missingId;
        }

        id = R.id.wide_viewpager2;
        // Last check; if both center_column_container and wide_viewpager2 were absent, only
        // center_column_container would be reported.
        ViewPager2 wideViewpager2 = ViewBindings.findChildViewById(rootView, id);
        if (wideViewpager2 == null) {
            break missingId;
        }

        // Throws ClassCastException unless the layout's root element is a LinearLayout.
        return new LightHomeTripleContainerBinding((LinearLayout) rootView, centerColumnContainer,
                centerColumnList, devicePanelContentContainer, devicePanelHeaderContainer,
                leftColumnContainer, leftColumnList, mainExtraContainer, rightColumnContainer,
                wideAppBar, wideMainExtraGroup, wideStickyGroup, wideViewpager2);
        }
        // Turns the failing numeric ID into its resource name so the thrown NullPointerException
        // message identifies the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
