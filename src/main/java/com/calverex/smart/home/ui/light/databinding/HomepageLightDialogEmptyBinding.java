/*
 * Binds a small dialog layout, rooted at a FrameLayout, to an icon view and a title text. Both
 * inflate overloads end in bind, which requires both child IDs and throws on the first one
 * missing.
 */
package com.calverex.smart.home.ui.light.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calverex.smart.home.ui.light.R;

public final class HomepageLightDialogEmptyBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    /**
     * A Fresco SimpleDraweeView rather than a plain ImageView, so images are meant to be set
     * through that library's API.
     */
    @NonNull
    public final SimpleDraweeView ivIcon;
    @NonNull
    public final TextView tvDialogTitle;

    private HomepageLightDialogEmptyBinding(@NonNull FrameLayout rootView,
            @NonNull SimpleDraweeView ivIcon, @NonNull TextView tvDialogTitle) {
        this.rootView = rootView;
        this.ivIcon = ivIcon;
        this.tvDialogTitle = tvDialogTitle;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HomepageLightDialogEmptyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HomepageLightDialogEmptyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment happens only through addView below; a true attachToParent with a null parent
        // throws there.
        View root = inflater.inflate(R.layout.homepage_light_dialog_empty, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HomepageLightDialogEmptyBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks out of this block to the exception; the return runs only when
        // ivIcon and tv_dialog_title are both found.
        missingId: {
        id = R.id.ivIcon;
        SimpleDraweeView ivIcon = ViewBindings.findChildViewById(rootView, id);
        if (ivIcon == null) {
            break missingId;
        }

        id = R.id.tv_dialog_title;
        TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvDialogTitle == null) {
            break missingId;
        }

        // Throws ClassCastException if the layout's root element is not a FrameLayout.
        return new HomepageLightDialogEmptyBinding((FrameLayout) rootView, ivIcon,
                tvDialogTitle);
        }
        // Names the missing ID by its resource name and reports it as NullPointerException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
