/*
 * Holds the views of the preset section built from light_room_presets_layout: a LinearLayout root
 * with a title text, a frame around the list, and the RecyclerView inside it. Both inflate
 * overloads end in bind, which finds the three children by id in the order title, frame, list. It
 * throws naming the first one it cannot find, so a built instance never holds a null view.
 */
package com.calverex.smart.home.ui.light.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.home.ui.light.R;

public final class LightRoomPresetsLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView presetTitle;
    @NonNull
    public final FrameLayout listWrap;
    @NonNull
    public final RecyclerView recyclerView;

    private LightRoomPresetsLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView presetTitle, @NonNull FrameLayout listWrap, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.presetTitle = presetTitle;
        this.listWrap = listWrap;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LightRoomPresetsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LightRoomPresetsLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater is never asked to attach, so the root is not added twice. When
        // attachToParent is true, the addView below does the attaching, and that needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.light_room_presets_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LightRoomPresetsLayoutBinding bind(@NonNull View rootView) {
        int id;
        // The lookups stop at the first miss, and id still holds that miss. If list_wrap is
        // absent, the exception names list_wrap and recycler_view is not searched.
        missingId: {
            id = R.id.preset_title;
            TextView presetTitle = ViewBindings.findChildViewById(rootView, id);
            if (presetTitle == null) {
                break missingId;
            }
            id = R.id.list_wrap;
            FrameLayout listWrap = ViewBindings.findChildViewById(rootView, id);
            if (listWrap == null) {
                break missingId;
            }
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            // Bind accepts only a LinearLayout root; any other root type fails at this cast.
            return new LightRoomPresetsLayoutBinding((LinearLayout) rootView, presetTitle, listWrap, recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
