/*
 * Presents a rating prompt with an image, title, subtitle and up to three buttons, filled from an
 * AdRatingBean. The constructor must call findViews before bindData and bindListeners, since both
 * read the view fields it assigns. Rating and feedback set the persistent rated flag that makes
 * RatingMessageUtil.tryShowRating refuse all later prompts; close instead raises a capped counter
 * that stops prompts once it reaches 5. Every button records a tracking event tagged with the
 * bean's activity ID and then dismisses.
 */
package com.calverex.smart.activitypush.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calverex.smart.activitypush.StaticEventUtils;
import com.calverex.smart.activitypush.bean.AdRatingBean;
import com.calverex.smart.activitypush.util.RatingMessageUtil;
import com.calverex.smart.android.base.utils.PreferencesUtil;
import com.calverex.smart.uispecs.R;

public class ADRatingDialog extends Dialog {
    public Context context;
    public SimpleDraweeView ratingImage;
    public View ratingContainer;
    public TextView titleView, subTitleView;
    public TextView ratingButton, feedbackButton, closeButton;
    public AdRatingBean ratingBean;

    public ADRatingDialog(@NonNull Context context, AdRatingBean ratingBean) {
        super(context, R.style.dialogTheme);
        this.context = context;
        this.ratingBean = ratingBean;

        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(com.calverex.smart.activitypush.R.layout.dialog_ad_rating);
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        findViews();
        bindData(ratingBean);
        bindListeners();
    }

    public final void bindData(AdRatingBean ratingBean) {
        // A null bean leaves the layout's default texts and sets no image controller.
        if (ratingBean == null) return;

        titleView.setText(ratingBean.getTitle());
        subTitleView.setText(ratingBean.getSubTitle());
        ratingButton.setText(ratingBean.getRatingBtnLabel());
        feedbackButton.setText(ratingBean.getFeedbackBtnLabel());
        closeButton.setText(ratingBean.getCloseBtnLabel());
        ratingImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(ratingBean.getImage())
                .setAutoPlayAnimations(true)
                .build();
        ratingImage.setController(controller);
    }

    public final void bindListeners() {
        ratingButton.setOnClickListener(this::onRatingClick);
        feedbackButton.setOnClickListener(this::onFeedbackClick);
        closeButton.setOnClickListener(this::onCloseClick);
    }

    public final void findViews() {
        ratingImage = findViewById(com.calverex.smart.activitypush.R.id.sdv_rating_image);

        titleView = findViewById(com.calverex.smart.activitypush.R.id.tv_title);
        subTitleView = findViewById(com.calverex.smart.activitypush.R.id.tv_sub_title);
        ratingButton = findViewById(com.calverex.smart.activitypush.R.id.tv_rating);
        feedbackButton = findViewById(com.calverex.smart.activitypush.R.id.tv_feedback);
        ratingContainer = findViewById(com.calverex.smart.activitypush.R.id.v_feedback_divider);
        closeButton = findViewById(com.calverex.smart.activitypush.R.id.tv_close);
        // With feedback disabled, both the feedback button and the divider next to it are removed;
        // the divider is the view held in ratingContainer.
        if (!RatingMessageUtil.isFeedbackEnabled()) {
            ratingContainer.setVisibility(View.GONE);
            feedbackButton.setVisibility(View.GONE);
        }
    }

    public final void onRatingClick(View view) {
        if (context == null) return;
        RatingMessageUtil.jumpToRating(context, ratingBean);
        // Once true, tryShowRating returns false under this app version's key, so no further
        // rating prompt is shown.
        PreferencesUtil.set(RatingMessageUtil.showWithRatingKey, true);
        if (ratingBean != null) {
            // The third argument names the chosen action; the same event ID is used for comment,
            // feedback and cancel.
            StaticEventUtils.trackEvent("thing_jiaqu5dle4ptv9lihfwucleu327c945x",ratingBean.activityId,"comment");
        }
        dismiss();
    }

    public final void onFeedbackClick(View view) {
        if (context == null) return;
        RatingMessageUtil.openFeedback(context);
        PreferencesUtil.set(RatingMessageUtil.showWithRatingKey, true);
        if (ratingBean != null) {
            StaticEventUtils.trackEvent("thing_jiaqu5dle4ptv9lihfwucleu327c945x",ratingBean.activityId,"feedback");
        }
        dismiss();
    }

    /**
     * Counts closes without rating. Example: a stored 4 becomes 5, after which tryShowRating
     * stops; a stored 5 stays 5 instead of growing.
     */
    public final void onCloseClick(View view) {
        String tag = RatingMessageUtil.showWithoutRatingKey;
        int showedCount = PreferencesUtil.getInt(tag, 0);
        // The cap matches the limit of 5 that tryShowRating checks.
        if (showedCount < 5) {
            showedCount += 1;
            PreferencesUtil.set(tag, showedCount);
        }
        if (ratingBean != null) {
            StaticEventUtils.trackEvent("thing_jiaqu5dle4ptv9lihfwucleu327c945x",ratingBean.activityId,"cancel");
        }
        dismiss();
    }
}
