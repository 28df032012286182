/*
 * Builds, sizes and shows a ShortcutDialog whose title, content and footer come from optional
 * managers. Builder.create makes one manager, and its setters write straight into that manager's
 * fields. buildDialog then inflates a three-slot layout, fills each slot whose manager is set and
 * hides the rest. It hands the root to layoutContent for width, height and weights, and finally
 * sets gravity, animation, dim and the cancel flags around show. layoutContent may also attach a
 * listener that keeps the dialog within two thirds of the screen height, and that listener reads
 * the fields again each time it runs.
 */
package com.calverex.smart.device.list.dp;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calverex.basic.fold.FoldDevicesUtils;
import com.calverex.basic.pad.ThingPadUtil;
import com.calverex.smart.common.ktx.CommonKtxKt;
import com.calverex.smart.theme.ThingTheme;
import com.calverex.smart.uispecs.R;
import com.calverex.smart.uispecs.component.dialog.ContentViewpagerManager;
import com.calverex.smart.uispecs.component.dialog.IContentManager;
import com.calverex.smart.uispecs.component.dialog.IFooterManager;
import com.calverex.smart.uispecs.component.dialog.ITitleManager;
import com.calverex.smart.uispecs.component.shortcutview.api.ShortcutDialog;
import com.calverex.smart.uispecs.component.util.Utils;

public class ShortcutDialogManager {

    /**
     * A null manager hides its slot in buildDialog and changes which slot layoutContent stretches.
     */
    public ITitleManager titleManager;

    public IContentManager contentManager;

    public IFooterManager footerManager;

    /**
     * True puts the window at the bottom with the bottom animation and passes false to
     * setCentered; false centers it.
     */
    public boolean bottomAligned = false;

    public boolean canceledOnTouchOutside = false;

    public boolean cancelable = true;

    /**
     * Only affects size when bottomAligned: true gives a width 30 dp narrower than the activity
     * with a 15 dp bottom margin, false gives MATCH_PARENT; it also picks the background drawable.
     */
    public boolean fullWidth = true;

    /**
     * Height in pixels; -1, or any other value not above 0, leaves the inflated height.
     */
    public int fixedHeight = -1;

    /**
     * Width in pixels of the decor view of the Activity that resolveActivity finds for the
     * context; a decor view that has not been laid out yet reports 0.
     */
    public final int getActivityWidth(Context context) {
        return CommonKtxKt.resolveActivity(context).getWindow().getDecorView().getWidth();
    }

    /**
     * Expects the root's layout params to be MarginLayoutParams and both slots' params to be
     * LinearLayout.LayoutParams, otherwise the casts throw; buildDialog calls it after
     * setContentView so the root already has params.
     */
    public final void layoutContent(View dialog, LinearLayout lt_content, LinearLayout lt_title) {
        boolean isPad = ThingPadUtil.isPad();

        Context context = dialog.getContext();
        ViewGroup.MarginLayoutParams dialogParam = (ViewGroup.MarginLayoutParams) dialog.getLayoutParams();

        if (bottomAligned) {
            if (fullWidth) {
                // The side margin of Utils.dp2px(context, 30.0f) is taken from the ThingPadUtil.getPadPopupSizeSpec
                // width when FoldDevicesUtils.d() holds, and from the activity width otherwise.
                if (FoldDevicesUtils.d()) {
                    dialogParam.width = ThingPadUtil.getPadPopupSizeSpec(context)[0] - Utils.dp2px(context, 30.0f);
                } else {
                    dialogParam.width = getActivityWidth(context) - Utils.dp2px(context, 30.0f);
                }
                dialogParam.bottomMargin = Utils.dp2px(context, 15.0f);
            } else {
                dialogParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }

            if (bottomAligned && !fullWidth) {
                dialog.setMinimumHeight(0);
            }
            if (fixedHeight > 0) {
                dialogParam.height = fixedHeight;
            }

            // On a pad the width and bottom margin set above are overwritten whatever fullWidth
            // is, giving for example 20 dp of margin instead of 15 dp and the full screen width.
            if (isPad) {
                dialogParam.bottomMargin = Utils.dp2px(context, 20.0f);
                dialogParam.width = ThingPadUtil.getScreenSize(context)[0];
            }
        } else {
            // Centered dialogs keep their inflated width; only a positive fixedHeight is applied.
            if (fixedHeight > 0) {
                dialogParam.height = fixedHeight;
            }
        }

        dialog.setLayoutParams(dialogParam);


        // Exactly one slot gets weight 1 so it takes the spare height: the content slot if there
        // is content, else the title at full width, else the empty content slot.
        if (contentManager != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lt_content.getLayoutParams();
            params.weight = 1.0f;
            lt_content.setLayoutParams(params);
        } else if (titleManager != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lt_title.getLayoutParams();
            params.weight = 1.0f;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lt_title.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lt_content.getLayoutParams();
            params.weight = 1.0f;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lt_content.setLayoutParams(params);
            // buildDialog hid the content slot when there was no content manager; making it
            // visible again lets it act as an empty spacer that takes the weight.
            lt_content.setVisibility(View.VISIBLE);
        }

        // The listener runs on every layout change and is never removed. With a 2400 px result
        // from Utils.getScreenHeight, the cap is 2400 * 2 / 3 = 1600.
        if (!(contentManager instanceof ContentViewpagerManager)) {
            // Caps the dialog at two thirds of the screen height
            dialog.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                    int height = dialog.getHeight();
                    int maxLayoutHeight = Utils.getScreenHeight(dialog.getContext()) * 2 / 3;

                    // Setting the height to exactly the cap means the next layout pass sees a
                    // height equal to maxLayoutHeight and does not enter this branch again.
                    if (height > maxLayoutHeight) {
                        // The new FrameLayout params drop the width and margins set earlier, so
                        // the bottom-aligned branch below puts back the 30 dp narrower width and
                        // the 15 dp bottom margin.
                        dialog.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxLayoutHeight));
                        if (bottomAligned) {
                            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) dialog.getLayoutParams();
                            if (FoldDevicesUtils.d()) {
                                marginLayoutParams.width = ThingPadUtil.getPadPopupSizeSpec(context)[0] - Utils.dp2px(context, 30.0f);
                            } else {
                                marginLayoutParams.width = getActivityWidth(context) - Utils.dp2px(context, 30.0f);
                            }
                            marginLayoutParams.bottomMargin = Utils.dp2px(dialog.getContext(), 15.0f);
                            dialog.setLayoutParams(marginLayoutParams);
                            dialog.requestLayout();
                        }
                        // The weight is set again on the slot chosen by the same rules as in
                        // layoutContent, and that slot is asked to lay out again at the new
                        // height.
                        if (contentManager != null) {
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lt_content.getLayoutParams();
                            params.weight = 1.0f;
                            lt_content.setLayoutParams(params);
                            lt_content.requestLayout();
                        } else if (titleManager != null) {
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lt_title.getLayoutParams();
                            params.weight = 1.0f;
                            lt_title.setLayoutParams(params);
                            lt_title.requestLayout();
                        } else {
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lt_content.getLayoutParams();
                            params.weight = 1.0f;
                            lt_content.setLayoutParams(params);
                            lt_content.setVisibility(View.VISIBLE);
                            lt_content.requestLayout();
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns null without building anything when the context is an Activity that is finishing;
     * otherwise the dialog is already showing when returned, so callers must handle null.
     */
    public ShortcutDialog buildDialog(Context context) {

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return null;
            }
        }

        ShortcutDialog dialog = new ShortcutDialog(context, R.style.a);

        // Inflated with no parent, so backgroundView has no layout params until setContentView
        // attaches it.
        View backgroundView = View.inflate(context, R.layout.z, null);

        LinearLayout lt_title = backgroundView.findViewById(R.id.h0);
        LinearLayout lt_content = backgroundView.findViewById(R.id.Y);
        LinearLayout lt_footer = backgroundView.findViewById(R.id.a0);

        // addView gives the title view default params if it had none, so getLayoutParams is
        // non-null here before its height is set to MATCH_PARENT.
        if (titleManager != null) {
            View titleview = titleManager.a();
            lt_title.addView(titleview);
            ViewGroup.LayoutParams layoutParams = titleview.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            titleview.setLayoutParams(layoutParams);
        } else {
            lt_title.setVisibility(View.GONE);
        }

        if (contentManager != null) {
            // The content view is built with the dialog itself, and the dialog keeps a reference
            // to the manager too.
            View contentView = contentManager.getContentView(dialog);
            lt_content.addView(contentView);
            dialog.setContentManager(contentManager);
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            contentView.setLayoutParams(layoutParams);
        } else {
            lt_content.setVisibility(View.GONE);
        }

        if (footerManager != null) {
            lt_footer.addView(footerManager.getContentView(dialog));
            ViewGroup.LayoutParams layoutParams = lt_footer.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lt_footer.setLayoutParams(layoutParams);
            // The footer is linked to the content manager, which is null when no content was set.
            footerManager.setContentManager(contentManager);
        } else {
            lt_footer.setVisibility(View.GONE);
        }

        if (fullWidth) {
            backgroundView.setBackgroundResource(R.drawable.e);
        } else {
            backgroundView.setBackgroundResource(R.drawable.f);
        }
        dialog.setContentView(backgroundView);

        // Must follow setContentView, because layoutContent casts the root's layout params, which
        // are absent before it is attached.
        layoutContent(backgroundView, lt_content, lt_title);

        if (bottomAligned) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setWindowAnimations(R.style.f);
        } else {
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setWindowAnimations(R.style.g);
        }

        // The unsigned shift keeps only the alpha byte of the N8 color, giving 0 to 255; an alpha
        // of 0x99 gives 153, and the dim amount becomes 153 / 255 = 0.6.
        int BUSINESS_BACKGROUND_OPACITY = ThingTheme.INSTANCE.B1().getN8() >>> 24;

        dialog.getWindow().setDimAmount(BUSINESS_BACKGROUND_OPACITY / 255.f);
        dialog.setCentered(!bottomAligned);
        dialog.show();
        // Both cancel flags are applied only after show.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

        dialog.setCancelable(cancelable);
        return dialog;
    }

    /**
     * Only create() sets mParent; a Builder made with new has a null mParent, so every setter
     * throws NullPointerException. build returns the same manager each time, not a copy.
     */
    public static class Builder {
        public ShortcutDialogManager mParent;

        public static Builder create() {
            ShortcutDialogManager mParent = new ShortcutDialogManager();
            Builder builder = new Builder();
            builder.setManager(mParent);
            return builder;
        }

        public Builder setGravity(boolean isBottomAligned) {
            mParent.bottomAligned = isBottomAligned;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mParent.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            mParent.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setContentManager(IContentManager contentManager) {
            mParent.contentManager = contentManager;
            return this;
        }

        public Builder setFooterManager(IFooterManager footerManager) {
            mParent.footerManager = footerManager;
            return this;
        }

        public Builder setTitleManager(ITitleManager titleManager) {
            mParent.titleManager = titleManager;
            return this;
        }

        public ShortcutDialogManager build() {
            return mParent;
        }

        public final void setManager(ShortcutDialogManager manager) {
            mParent = manager;
        }
    }


}
