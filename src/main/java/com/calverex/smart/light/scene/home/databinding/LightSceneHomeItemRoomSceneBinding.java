/*
 * Binds the room card item layout, whose root must be a CardView holding a LinearLayout, a
 * RecyclerView and a TextView under fixed ids. bind searches for them in that order and returns a
 * binding when all are found; the first missing one ends the search with a NullPointerException
 * naming its resource. Both inflate overloads create the layout and finish in bind, so they fail
 * the same way.
 */
package com.calverex.smart.light.scene.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.light.scene.home.R;

/**
 * Binding for the light scene home card of one room.
 */
public final class LightSceneHomeItemRoomSceneBinding implements ViewBinding {
    @NonNull
    public final CardView rootView;

    @NonNull
    public final LinearLayout llContent;

    @NonNull
    public final RecyclerView rvRoomScene;

    @NonNull
    public final TextView tvTitle;

    public LightSceneHomeItemRoomSceneBinding(@NonNull CardView rootView, @NonNull LinearLayout llContent, @NonNull RecyclerView rvRoomScene, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.llContent = llContent;
        this.rvRoomScene = rvRoomScene;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public static LightSceneHomeItemRoomSceneBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup below breaks out of this block on null, skipping every lookup after it.
        missingId: {
            id = R.id.ll_content;
            LinearLayout llContent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (llContent == null) {
                break missingId;
            }

            id = R.id.rv_room_scene;
            RecyclerView rvRoomScene = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (rvRoomScene == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The root cast to CardView fails with ClassCastException if the layout's root changes
            // type.
            return new LightSceneHomeItemRoomSceneBinding((CardView) rootView, llContent, rvRoomScene, tvTitle);
        }
        // Example: with rv_room_scene missing, id still holds it, so the message names
        // rv_room_scene and tv_title is never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static LightSceneHomeItemRoomSceneBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LightSceneHomeItemRoomSceneBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is passed only so the root gets matching layout params; it is attached below only
        // when asked.
        View root = inflater.inflate(R.layout.light_scene_home_item_room_scene, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public CardView getRoot() {
        return rootView;
    }
}
