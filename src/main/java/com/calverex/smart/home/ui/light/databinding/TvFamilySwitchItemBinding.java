/*
 * Wraps the tv_family_switch_item layout in an object holding its root FrameLayout and five child
 * views: a ConstraintLayout, two ImageViews and two TextViews. The inflate overloads build the
 * view tree and pass its root to bind, and bind can also wrap a view that is already inflated.
 * bind finds every child or throws, so a returned binding never holds a null field, and its final
 * fields keep it tied to that one tree.
 */
package com.calverex.smart.home.ui.light.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.home.ui.light.R;

public final class TvFamilySwitchItemBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ConstraintLayout itemContainer;

    @NonNull
    public final ImageView ivChecked;

    @NonNull
    public final ImageView ivSmbTag;

    @NonNull
    public final TextView tvInviteStatus;

    @NonNull
    public final TextView tvTitle;

    /**
     * Only bind calls this, and only after every lookup has succeeded.
     */
    private TvFamilySwitchItemBinding(@NonNull FrameLayout rootView, @NonNull ConstraintLayout itemContainer, @NonNull ImageView ivChecked, @NonNull ImageView ivSmbTag, @NonNull TextView tvInviteStatus, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.itemContainer = itemContainer;
        this.ivChecked = ivChecked;
        this.ivSmbTag = ivSmbTag;
        this.tvInviteStatus = tvInviteStatus;
        this.tvTitle = tvTitle;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TvFamilySwitchItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater gets parent so it can build the root's layout params, but attach stays false
     * and this method adds the root itself; parent must be non-null when attachToParent is true,
     * or addView throws a NullPointerException.
     */
    @NonNull
    public static TvFamilySwitchItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.tv_family_switch_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TvFamilySwitchItemBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing id is reported below.
        int id;
        // A failed lookup breaks out with id still holding the id it tried, which skips the
        // return. For example, if item_container and iv_checked are found but iv_smb_tag is not,
        // id is R.id.iv_smb_tag and the tv_invite_status and tv_title lookups never run.
        missingId: {
            id = R.id.item_container;
            ConstraintLayout itemContainer = ViewBindings.findChildViewById(rootView, id);
            if (itemContainer == null) {
                break missingId;
            }

            id = R.id.iv_checked;
            ImageView ivChecked = ViewBindings.findChildViewById(rootView, id);
            if (ivChecked == null) {
                break missingId;
            }

            id = R.id.iv_smb_tag;
            ImageView ivSmbTag = ViewBindings.findChildViewById(rootView, id);
            if (ivSmbTag == null) {
                break missingId;
            }

            id = R.id.tv_invite_status;
            TextView tvInviteStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvInviteStatus == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // A root that is not a FrameLayout throws ClassCastException here, after all five
            // children were found.
            return new TvFamilySwitchItemBinding((FrameLayout) rootView, itemContainer, ivChecked,
                    ivSmbTag, tvInviteStatus, tvTitle);
        }
        // getResourceName turns the numeric id into its package:type/name form, so the message
        // names the view that was absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
