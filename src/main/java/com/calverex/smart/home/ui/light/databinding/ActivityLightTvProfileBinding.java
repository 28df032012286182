/*
 * Binds a profile screen layout, rooted at a FrameLayout, to typed references for its avatar,
 * logout button, four setting rows, dark-mode switch and several text views. Callers either
 * inflate the layout through one of the two inflate methods or pass an already inflated root to
 * bind. Both paths end in bind, which must find every child ID before the private constructor
 * runs. Instances only hold view references and share no state, so each inflate call yields a new
 * view tree with its own binding.
 */
package com.calverex.smart.home.ui.light.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.home.ui.light.R;

public final class ActivityLightTvProfileBinding implements ViewBinding {
    /**
     * Kept private and exposed through getRoot, whose return type is narrowed to FrameLayout so
     * callers need no cast.
     */
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final ImageView avatarView;
    @NonNull
    public final Button btnLogout;
    @NonNull
    public final LinearLayout itemDarkMode;
    @NonNull
    public final LinearLayout itemPrivacyPolicy;
    @NonNull
    public final LinearLayout itemUploadLog;
    @NonNull
    public final LinearLayout itemUserAgreement;
    @NonNull
    public final ImageView ivProfileIllustration;
    @NonNull
    public final SwitchCompat switchDarkMode;
    @NonNull
    public final TextView tvAvatarFallback;
    @NonNull
    public final TextView tvCompanyName;
    @NonNull
    public final TextView tvIcpRecord;
    @NonNull
    public final TextView tvProfileName;
    @NonNull
    public final TextView tvVersionValue;

    /**
     * Only bind calls this, and only after every lookup has succeeded, so none of the public
     * fields is ever null.
     */
    private ActivityLightTvProfileBinding(@NonNull FrameLayout rootView, @NonNull ImageView avatarView,
            @NonNull Button btnLogout, @NonNull LinearLayout itemDarkMode,
            @NonNull LinearLayout itemPrivacyPolicy, @NonNull LinearLayout itemUploadLog,
            @NonNull LinearLayout itemUserAgreement, @NonNull ImageView ivProfileIllustration,
            @NonNull SwitchCompat switchDarkMode, @NonNull TextView tvAvatarFallback,
            @NonNull TextView tvCompanyName, @NonNull TextView tvIcpRecord,
            @NonNull TextView tvProfileName, @NonNull TextView tvVersionValue) {
        this.rootView = rootView;
        this.avatarView = avatarView;
        this.btnLogout = btnLogout;
        this.itemDarkMode = itemDarkMode;
        this.itemPrivacyPolicy = itemPrivacyPolicy;
        this.itemUploadLog = itemUploadLog;
        this.itemUserAgreement = itemUserAgreement;
        this.ivProfileIllustration = ivProfileIllustration;
        this.switchDarkMode = switchDarkMode;
        this.tvAvatarFallback = tvAvatarFallback;
        this.tvCompanyName = tvCompanyName;
        this.tvIcpRecord = tvIcpRecord;
        this.tvProfileName = tvProfileName;
        this.tvVersionValue = tvVersionValue;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLightTvProfileBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflating with no parent: the root gets no layout params from a parent and is
        // attached to nothing.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLightTvProfileBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach, yet still receives the parent so it can build
        // matching layout params; attaching is then done by hand. If attachToParent is true while
        // parent is null, addView throws NullPointerException.
        View root = inflater.inflate(R.layout.activity_light_tv_profile, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLightTvProfileBinding bind(@NonNull View rootView) {
        // Holds the ID of the most recent lookup, so after a break it names exactly the view that
        // was not found.
        int id;
        // Any failed lookup breaks out of this labeled block, skipping the return and falling
        // through to the error path; reaching the return means all thirteen views were found.
        missingId: {
        id = R.id.avatar_view;
        // The generic result is cast to the variable's type, so a view with this ID but of another
        // class throws ClassCastException instead of yielding null.
        ImageView avatarView = ViewBindings.findChildViewById(rootView, id);
        if (avatarView == null) {
            break missingId;
        }

        // Lookups run top to bottom and stop at the first miss; if both btn_logout and
        // tv_version_value were absent, the error would name only btn_logout.
        id = R.id.btn_logout;
        Button btnLogout = ViewBindings.findChildViewById(rootView, id);
        if (btnLogout == null) {
            break missingId;
        }

        id = R.id.item_dark_mode;
        LinearLayout itemDarkMode = ViewBindings.findChildViewById(rootView, id);
        if (itemDarkMode == null) {
            break missingId;
        }

        id = R.id.item_privacy_policy;
        LinearLayout itemPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
        if (itemPrivacyPolicy == null) {
            break missingId;
        }

        id = R.id.item_upload_log;
        LinearLayout itemUploadLog = ViewBindings.findChildViewById(rootView, id);
        if (itemUploadLog == null) {
            break missingId;
        }

        id = R.id.item_user_agreement;
        LinearLayout itemUserAgreement = ViewBindings.findChildViewById(rootView, id);
        if (itemUserAgreement == null) {
            break missingId;
        }

        id = R.id.iv_profile_illustration;
        ImageView ivProfileIllustration = ViewBindings.findChildViewById(rootView, id);
        if (ivProfileIllustration == null) {
            break missingId;
        }

        id = R.id.switch_dark_mode;
        SwitchCompat switchDarkMode = ViewBindings.findChildViewById(rootView, id);
        if (switchDarkMode == null) {
            break missingId;
        }

        id = R.id.tv_avatar_fallback;
        TextView tvAvatarFallback = ViewBindings.findChildViewById(rootView, id);
        if (tvAvatarFallback == null) {
            break missingId;
        }

        id = R.id.tv_company_name;
        TextView tvCompanyName = ViewBindings.findChildViewById(rootView, id);
        if (tvCompanyName == null) {
            break missingId;
        }

        id = R.id.tv_icp_record;
        TextView tvIcpRecord = ViewBindings.findChildViewById(rootView, id);
        if (tvIcpRecord == null) {
            break missingId;
        }

        id = R.id.tv_profile_name;
        TextView tvProfileName = ViewBindings.findChildViewById(rootView, id);
        if (tvProfileName == null) {
            break missingId;
        }

        id = R.id.tv_version_value;
        TextView tvVersionValue = ViewBindings.findChildViewById(rootView, id);
        if (tvVersionValue == null) {
            break missingId;
        }

        // The cast assumes the layout's root element is a FrameLayout; any other root type throws
        // ClassCastException here.
        return new ActivityLightTvProfileBinding((FrameLayout) rootView, avatarView, btnLogout,
                itemDarkMode, itemPrivacyPolicy, itemUploadLog, itemUserAgreement,
                ivProfileIllustration, switchDarkMode, tvAvatarFallback, tvCompanyName, tvIcpRecord,
                tvProfileName, tvVersionValue);
        }
        // Turns the numeric ID into its full resource name so the message is readable rather than
        // a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view is reported as NullPointerException, so handlers that catch only other
        // exception types will not see it.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
