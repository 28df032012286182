/*
 * Binds the views of the TV QR login layout to typed fields, so an activity reaches the refresh
 * button, QR image, progress bar and status text without lookups of its own. Either inflate method
 * inflates the layout and hands its root to bind. bind finds the four children by id and builds
 * the binding only when all four are present. getRoot returns the LinearLayout at the top of the
 * layout.
 */
package com.calverex.sample.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.sample.R;

public final class ActivityTvQrLoginBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnRefresh;

    @NonNull
    public final ImageView ivQrCode;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView tvStatus;

    private ActivityTvQrLoginBinding(@NonNull LinearLayout rootView, @NonNull Button btnRefresh,
            @NonNull ImageView ivQrCode, @NonNull ProgressBar progressBar, @NonNull TextView tvStatus) {
        this.rootView = rootView;
        this.btnRefresh = btnRefresh;
        this.ivQrCode = ivQrCode;
        this.progressBar = progressBar;
        this.tvStatus = tvStatus;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityTvQrLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTvQrLoginBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated with attach set to false, because inflate with true would
        // return the parent instead of the layout root; when attachToParent is true the root is
        // added by hand. Passing attachToParent true with a null parent throws a
        // NullPointerException at addView.
        View root = inflater.inflate(R.layout.activity_tv_qr_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTvQrLoginBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so when a lookup returns null and breaks out of this
        // block, id still holds the missing child's id and the exception message below names that
        // view.
        missingId: {
            id = R.id.btn_refresh;
            Button btnRefresh = ViewBindings.findChildViewById(rootView, id);
            if (btnRefresh == null) {
                break missingId;
            }

            id = R.id.iv_qr_code;
            ImageView ivQrCode = ViewBindings.findChildViewById(rootView, id);
            if (ivQrCode == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.tv_status;
            TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvStatus == null) {
                break missingId;
            }

            // The cast needs the layout's root to be a LinearLayout, or bind throws a
            // ClassCastException.
            return new ActivityTvQrLoginBinding((LinearLayout) rootView, btnRefresh, ivQrCode, progressBar, tvStatus);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
