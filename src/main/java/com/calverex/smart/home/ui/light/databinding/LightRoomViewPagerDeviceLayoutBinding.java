/*
 * Holds the single RecyclerView of a device page built from light_room_view_pager_device_layout,
 * under a FrameLayout root. Inflate builds the layout and hands it to bind, which requires the
 * rv_list child and throws naming it when it is absent.
 */
package com.calverex.smart.home.ui.light.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.home.ui.light.R;

public final class LightRoomViewPagerDeviceLayoutBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final RecyclerView rvList;

    private LightRoomViewPagerDeviceLayoutBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView rvList) {
        this.rootView = rootView;
        this.rvList = rvList;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LightRoomViewPagerDeviceLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LightRoomViewPagerDeviceLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The root is inflated against the parent without attaching; addView attaches it
        // afterwards only when asked, and that needs a non-null parent.
        View root = inflater.inflate(R.layout.light_room_view_pager_device_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LightRoomViewPagerDeviceLayoutBinding bind(@NonNull View rootView) {
        int id;
        // With one required child, a miss here always reports rv_list.
        missingId: {
            id = R.id.rv_list;
            RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
            if (rvList == null) {
                break missingId;
            }
            // Bind needs a FrameLayout root; any other root type fails at this cast.
            return new LightRoomViewPagerDeviceLayoutBinding((FrameLayout) rootView, rvList);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
