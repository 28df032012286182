/*
 * Shows an advertising image in a full-screen dialog that cannot be closed by the back key or by
 * touching outside. The constructor builds everything: it sizes the image against the screen,
 * rounds its corners, loads the image URI through Fresco and wires the exits. Tapping the image
 * hands the ad bean and target to AdUtil and then dismisses; the close icon only dismisses. Cancel
 * and dismiss both clear the held context, so image clicks after that point skip the AdUtil call.
 */
package com.calverex.smart.activitypush.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calverex.smart.ThingThemeUtil;
import com.calverex.smart.activitypush.AdUtil;
import com.calverex.smart.activitypush.bean.AdImageBean;
import com.calverex.smart.activitypush.util.CornerUtil;
import com.calverex.smart.activitypush.util.ImageUtil;
import com.calverex.smart.api.MicroContext;
import com.calverex.smart.theme.ThingTheme;
import com.calverex.smart.uispecs.R;

public class ADImageDialog extends Dialog {
    /**
     * Cleared on cancel or dismiss; onImageClick checks it before forwarding a click.
     */
    public Context context;
    public ImageView closeView;
    public SimpleDraweeView adImageView;

    public ADImageDialog(Context context, AdImageBean adImageBean, String target) {
        super(context, R.style.dialogTheme);
        this.context = context;

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        setContentView(com.calverex.smart.activitypush.R.layout.dialog_ad_image);
        if (this.getWindow() != null) {
            this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        closeView = findViewById(com.calverex.smart.activitypush.R.id.iv_close);
        closeView.setOnClickListener(v -> {
            onCloseClick(v);
        });
        adImageView = findViewById(com.calverex.smart.activitypush.R.id.sdv_ad_image);
        adImageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        // If the hierarchy has no rounding params, no radius is set here and null is passed back
        // unchanged at the next step.
        RoundingParams cornerParams = adImageView.getHierarchy().getRoundingParams();
        if (cornerParams != null) {
            cornerParams.setCornersRadius(16f);
        }
        adImageView.getHierarchy().setRoundingParams(cornerParams);
        // Must run after both views are found, because it reads the close view's layout params and
        // resizes the image view to fit the screen.
        ImageUtil.adjustImageSize(closeView, adImageView);
        CornerUtil.applyCorners(adImageView,adImageBean.image, ThingThemeUtil.dp2px(MicroContext.getApplication(), 16f));
        // Passing the previous controller lets Fresco reuse it instead of building a new one from
        // scratch.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(adImageBean.image)
                .setAutoPlayAnimations(true)
                .setOldController(adImageView.getController())
                .build();
        adImageView.setController(controller);
        adImageView.setOnClickListener(v -> {
            onImageClick(adImageBean, target, v);
        });
        // Tints the close icon with a theme color; SRC_IN keeps the icon's shape and replaces its
        // color.
        closeView.setColorFilter(ThingTheme.INSTANCE.B1().N8().getN5(), PorterDuff.Mode.SRC_IN);
        setOnCancelListener(dialog -> {
            onCancel(dialog);
        });
        setOnDismissListener(dialog -> {
            onDismiss(dialog);
        });
    }

    public final void onCloseClick(View v) {
        dismiss();
    }

    public final void onImageClick(AdImageBean adInfo, String target, View v) {
        // Context is null once the dialog was cancelled or dismissed, so a late click does not
        // open the ad.
        if (context != null) {
            AdUtil.Companion.getInstance().onImageAdClick(context, adInfo, target);
        }
        dismiss();
    }

    public final void onCancel(DialogInterface dialog) {
        context = null;
    }

    public final void onDismiss(DialogInterface dialog) {
        context = null;
    }

}
