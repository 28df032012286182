/*
 * Holds the views of the room tabs header built from light_room_tabs_layout: a LinearLayout root
 * holding an inner LinearLayout and a Material TabLayout. Inflate builds the layout and passes the
 * root to bind, which finds both children by id. Bind throws a NullPointerException naming the
 * first id it cannot find.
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
import com.google.android.material.tabs.TabLayout;

import com.calverex.smart.home.ui.light.R;

public final class LightRoomTabsLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final LinearLayout managerLayout;
    @NonNull
    public final TabLayout tabLayout;

    private LightRoomTabsLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout managerLayout, @NonNull TabLayout tabLayout) {
        this.rootView = rootView;
        this.managerLayout = managerLayout;
        this.tabLayout = tabLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LightRoomTabsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LightRoomTabsLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only supplies layout params here; the addView below attaches the root when
        // asked, which needs a non-null parent.
        View root = inflater.inflate(R.layout.light_room_tabs_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LightRoomTabsLayoutBinding bind(@NonNull View rootView) {
        int id;
        // Because id is assigned before each lookup, the resource name in the exception is always
        // the child that was not found. For example, if only tab_layout is missing, the message
        // names tab_layout.
        missingId: {
            id = R.id.manager_layout;
            LinearLayout managerLayout = ViewBindings.findChildViewById(rootView, id);
            if (managerLayout == null) {
                break missingId;
            }
            id = R.id.tab_layout;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }
            // The root must be a LinearLayout for this cast to succeed.
            return new LightRoomTabsLayoutBinding((LinearLayout) rootView, managerLayout, tabLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
