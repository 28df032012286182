/*
 * Holds typed references to the views of the fragment_light_rooms_dpc layout, whose root is a
 * LinearLayout. Both inflate overloads hand the inflated root to bind. bind finds each required
 * child by id and only then calls the private constructor, so an instance exists only when every
 * view was found. A missing view stops bind with a NullPointerException naming that id.
 */
package com.calverex.smart.home.ui.light.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.home.ui.light.R;

public final class FragmentLightRoomsDpcBinding implements ViewBinding {
    /**
     * The root is returned by getRoot; the public fields below are its descendants and are set
     * once, in the constructor.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final FrameLayout flHomeFragment;
    @NonNull
    public final TextView roomNameView;
    @NonNull
    public final LinearLayout tabsContainer;
    @NonNull
    public final Toolbar toolbarTopView;
    @NonNull
    public final ImageView weatherIcon;
    @NonNull
    public final LinearLayout weatherLayout;
    @NonNull
    public final TextView weatherSetting;
    @NonNull
    public final TextView weatherView;

    private FragmentLightRoomsDpcBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flHomeFragment,
            @NonNull TextView roomNameView, @NonNull LinearLayout tabsContainer, @NonNull Toolbar toolbarTopView,
            @NonNull ImageView weatherIcon, @NonNull LinearLayout weatherLayout, @NonNull TextView weatherSetting,
            @NonNull TextView weatherView) {
        this.rootView = rootView;
        this.flHomeFragment = flHomeFragment;
        this.roomNameView = roomNameView;
        this.tabsContainer = tabsContainer;
        this.toolbarTopView = toolbarTopView;
        this.weatherIcon = weatherIcon;
        this.weatherLayout = weatherLayout;
        this.weatherSetting = weatherSetting;
        this.weatherView = weatherView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentLightRoomsDpcBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attaching, so the root's XML layout attributes get no parent layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentLightRoomsDpcBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the layout's own root rather than parent,
        // while parent still supplies layout params. The root is then added by hand, and
        // attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_light_rooms_dpc, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentLightRoomsDpcBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup sets id first, so a break leaves id naming the missing view for the code
        // after the block. Lookups run in field order and the first missing view ends the search,
        // so only one id is reported.
        missingId: {
            id = R.id.fl_home_fragment;
            FrameLayout flHomeFragment = ViewBindings.findChildViewById(rootView, id);
            if (flHomeFragment == null) {
                break missingId;
            }
            id = R.id.room_name_view;
            TextView roomNameView = ViewBindings.findChildViewById(rootView, id);
            if (roomNameView == null) {
                break missingId;
            }
            id = R.id.tabs_container;
            LinearLayout tabsContainer = ViewBindings.findChildViewById(rootView, id);
            if (tabsContainer == null) {
                break missingId;
            }
            id = R.id.toolbar_top_view;
            Toolbar toolbarTopView = ViewBindings.findChildViewById(rootView, id);
            if (toolbarTopView == null) {
                break missingId;
            }
            id = R.id.weather_icon;
            ImageView weatherIcon = ViewBindings.findChildViewById(rootView, id);
            if (weatherIcon == null) {
                break missingId;
            }
            id = R.id.weather_layout;
            LinearLayout weatherLayout = ViewBindings.findChildViewById(rootView, id);
            if (weatherLayout == null) {
                break missingId;
            }
            id = R.id.weather_setting;
            TextView weatherSetting = ViewBindings.findChildViewById(rootView, id);
            if (weatherSetting == null) {
                break missingId;
            }
            id = R.id.weather_view;
            TextView weatherView = ViewBindings.findChildViewById(rootView, id);
            if (weatherView == null) {
                break missingId;
            }
            // The cast means binding a root of another type fails with ClassCastException.
            return new FragmentLightRoomsDpcBinding((LinearLayout) rootView, flHomeFragment, roomNameView,
                    tabsContainer, toolbarTopView, weatherIcon, weatherLayout, weatherSetting, weatherView);
        }
        // getResourceName gives the package:type/entry form, so a missing weather_view ends the
        // message with :id/weather_view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
