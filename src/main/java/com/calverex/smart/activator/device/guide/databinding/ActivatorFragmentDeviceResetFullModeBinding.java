/*
 * Binds the reset guide's full-mode layout. inflate loads it, bind looks up each child view by id,
 * and the binding keeps them as fields beside the LinearLayout root. Every view except the help
 * text is required, and the first required one not found stops the bind with an exception naming
 * its id.
 */
package com.calverex.smart.activator.device.guide.databinding;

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
import androidx.viewbinding.ViewBinding;

import com.calverex.smart.activator.device.guide.R;
import com.calverex.smart.uispecs.component.CheckBoxWithAnim;
import com.facebook.drawee.view.SimpleDraweeView;

public final class ActivatorFragmentDeviceResetFullModeBinding implements ViewBinding {
    /**
     * The inflated layout root, returned by getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button btnConfirm;

    @NonNull
    public final CheckBoxWithAnim cbConfirm;

    @NonNull
    public final FrameLayout cvGif;

    @NonNull
    public final SimpleDraweeView gifPlayView;

    @NonNull
    public final LinearLayout llCb;

    @NonNull
    public final TextView tvCbTip;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvGuideEntrance;

    /**
     * May be null: bind does not require this view to be in the layout.
     */
    @Nullable
    public final TextView tvHelp;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final ImageView viewPlayVideo;

    /**
     * Only bind constructs a binding, after every required view was found.
     */
    private ActivatorFragmentDeviceResetFullModeBinding(@NonNull LinearLayout rootView, @NonNull Button btnConfirm,
            @NonNull CheckBoxWithAnim cbConfirm, @NonNull FrameLayout cvGif, @NonNull SimpleDraweeView gifPlayView,
            @NonNull LinearLayout llCb, @NonNull TextView tvCbTip, @NonNull TextView tvContent,
            @NonNull TextView tvGuideEntrance, @Nullable TextView tvHelp, @NonNull TextView tvTitle,
            @NonNull ImageView viewPlayVideo) {
        this.rootView = rootView;
        this.btnConfirm = btnConfirm;
        this.cbConfirm = cbConfirm;
        this.cvGif = cvGif;
        this.gifPlayView = gifPlayView;
        this.llCb = llCb;
        this.tvCbTip = tvCbTip;
        this.tvContent = tvContent;
        this.tvGuideEntrance = tvGuideEntrance;
        this.tvHelp = tvHelp;
        this.tvTitle = tvTitle;
        this.viewPlayVideo = viewPlayVideo;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivatorFragmentDeviceResetFullModeBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root is not attached anywhere.
        return inflate(inflater, null, false);
    }

    /**
     * Passing parent lets the inflater give the root layout params suited to that parent even when
     * the root is not attached.
     */
    @NonNull
    public static ActivatorFragmentDeviceResetFullModeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated unattached and then added by hand, because inflating with
        // attach set returns the parent rather than the layout root that bind needs.
        // attachToParent therefore requires a non-null parent.
        View root = inflater.inflate(R.layout.activator_fragment_device_reset_full_mode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivatorFragmentDeviceResetFullModeBinding bind(@NonNull View rootView) {
        // Holds the id of the view being looked up, so after a break it names the first required
        // view that was missing.
        int id;
        // Any break leaves this labelled block and falls through to the exception below;
        // completing the block returns the binding.
        missingId:
        {
            id = R.id.btn_confirm;
            Button btnConfirm = rootView.findViewById(id);
            if (btnConfirm == null) {
                break missingId;
            }
            id = R.id.cb_confirm;
            CheckBoxWithAnim cbConfirm = rootView.findViewById(id);
            if (cbConfirm == null) {
                break missingId;
            }
            id = R.id.cv_gif;
            FrameLayout cvGif = rootView.findViewById(id);
            if (cvGif == null) {
                break missingId;
            }
            id = R.id.gif_play_view;
            SimpleDraweeView gifPlayView = rootView.findViewById(id);
            if (gifPlayView == null) {
                break missingId;
            }
            id = R.id.ll_cb;
            LinearLayout llCb = rootView.findViewById(id);
            if (llCb == null) {
                break missingId;
            }
            id = R.id.tv_cb_tip;
            TextView tvCbTip = rootView.findViewById(id);
            if (tvCbTip == null) {
                break missingId;
            }
            id = R.id.tv_content;
            TextView tvContent = rootView.findViewById(id);
            if (tvContent == null) {
                break missingId;
            }
            id = R.id.tv_guide_entrance;
            TextView tvGuideEntrance = rootView.findViewById(id);
            if (tvGuideEntrance == null) {
                break missingId;
            }
            // Looked up without a check, since tv_help is optional.
            TextView tvHelp = rootView.findViewById(R.id.tv_help);
            id = R.id.tv_title;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }
            id = R.id.view_play_video;
            ImageView viewPlayVideo = rootView.findViewById(id);
            if (viewPlayVideo == null) {
                break missingId;
            }
            // The root view must be a LinearLayout or the cast fails.
            return new ActivatorFragmentDeviceResetFullModeBinding((LinearLayout) rootView, btnConfirm, cbConfirm,
                    cvGif, gifPlayView, llCb, tvCbTip, tvContent, tvGuideEntrance, tvHelp, tvTitle, viewPlayVideo);
        }
        // getResourceName gives the full package:type/entry name of the missing id for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
