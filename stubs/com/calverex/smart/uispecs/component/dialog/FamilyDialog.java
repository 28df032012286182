// Stand-in for the maker's UI kit dialog (uispecs): title, content and footer managers in one dialog.
package com.calverex.smart.uispecs.component.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calverex.smart.uispecs.R;

public class FamilyDialog {
    private final Builder builder;

    private FamilyDialog(Builder builder) {
        this.builder = builder;
    }

    /** Builds the dialog, shows it and returns it. */
    public CustomDialog show(Context context) {
        CustomDialog dialog = new CustomDialog(context, R.style.Dialog_Common);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        if (builder.defaultStyle) {
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(12 * context.getResources().getDisplayMetrics().density);
            root.setBackground(bg);
        }
        if (builder.titleManager != null) {
            add(root, builder.titleManager.getContentView());
        }
        if (builder.contentManager != null) {
            add(root, builder.contentManager.getContentView(dialog));
        }
        if (builder.footerManager != null) {
            builder.footerManager.setContentManager(builder.contentManager);
            add(root, builder.footerManager.getContentView(dialog));
        }
        dialog.setContentView(root);
        dialog.setCancelable(builder.cancelable);
        dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        if (dialog.getWindow() != null) {
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (builder.dimAmount >= 0) {
                dialog.getWindow().setDimAmount(builder.dimAmount);
            }
        }
        dialog.show();
        return dialog;
    }

    private static void add(LinearLayout root, View view) {
        if (view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public static class Builder {
        private TitleManager titleManager;
        private IContentManager contentManager;
        private IFooterManager footerManager;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private boolean defaultStyle = true;
        private float dimAmount = -1f;

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder setTitleManager(TitleManager titleManager) {
            this.titleManager = titleManager;
            return this;
        }

        public Builder setContentManager(IContentManager contentManager) {
            this.contentManager = contentManager;
            return this;
        }

        public Builder setFooterManager(IFooterManager footerManager) {
            this.footerManager = footerManager;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setDefaultStyle(boolean defaultStyle) {
            this.defaultStyle = defaultStyle;
            return this;
        }

        public Builder setDimAmount(float dimAmount) {
            this.dimAmount = dimAmount;
            return this;
        }

        public FamilyDialog build() {
            return new FamilyDialog(this);
        }
    }
}
