/*
 * Holds the views of one preset row built from light_room_presets_item: a LinearLayout root with
 * an add image and two texts for the name and status. Callers get an instance in one of two ways:
 * either inflate builds the layout and hands it to bind, or they call bind on a view that is
 * already inflated. Bind looks up each child by id and throws as soon as one is absent, so every
 * instance it returns holds all three views.
 */
package com.calverex.smart.home.ui.light.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.home.ui.light.R;

public final class LightRoomPresetsItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImageView itemAdd;
    @NonNull
    public final TextView itemName;
    @NonNull
    public final TextView itemStatus;

    private LightRoomPresetsItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView itemAdd, @NonNull TextView itemName, @NonNull TextView itemStatus) {
        this.rootView = rootView;
        this.itemAdd = itemAdd;
        this.itemName = itemName;
        this.itemStatus = itemStatus;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LightRoomPresetsItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LightRoomPresetsItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent goes to the inflater only so the root gets layout params from it. Attaching
        // is done by the addView below, so passing true for attachToParent needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.light_room_presets_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LightRoomPresetsItemBinding bind(@NonNull View rootView) {
        int id;
        // The id variable keeps the last id looked up, so breaking out of this block names the
        // first missing view. For example, if item_name is absent, the message names item_name and
        // item_status is never looked up.
        missingId: {
            id = R.id.item_add;
            ImageView itemAdd = ViewBindings.findChildViewById(rootView, id);
            if (itemAdd == null) {
                break missingId;
            }
            id = R.id.item_name;
            TextView itemName = ViewBindings.findChildViewById(rootView, id);
            if (itemName == null) {
                break missingId;
            }
            id = R.id.item_status;
            TextView itemStatus = ViewBindings.findChildViewById(rootView, id);
            if (itemStatus == null) {
                break missingId;
            }
            // The root passed to bind must itself be a LinearLayout, or this cast throws.
            return new LightRoomPresetsItemBinding((LinearLayout) rootView, itemAdd, itemName, itemStatus);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
