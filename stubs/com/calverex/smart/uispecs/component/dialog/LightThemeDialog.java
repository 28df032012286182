// Stand-in for the maker's UI kit (uispecs): the light pages' dialog of a title and a content, shown
// through the kit dialog.
package com.calverex.smart.uispecs.component.dialog;

import android.app.Dialog;
import android.content.Context;

public class LightThemeDialog {
    private final Builder builder;

    private LightThemeDialog(Builder builder) {
        this.builder = builder;
    }

    public Dialog show(Context context) {
        if (builder.showFooter) {
            IDialogListener contentListener = builder.contentManager == null ? null : builder.contentManager.getDialogListener();
            BooleanConfirmAndCancelListener listener = contentListener instanceof BooleanConfirmAndCancelListener
                    ? (BooleanConfirmAndCancelListener) contentListener : null;
            builder.builder.setFooterManager(new FooterConfirmAndCancelManager(context,
                    context.getString(android.R.string.cancel), context.getString(android.R.string.ok), listener));
        }
        return builder.builder.build().show(context);
    }

    public static class Builder {
        private final FamilyDialog.Builder builder = FamilyDialog.Builder.newBuilder();
        private IContentManager contentManager;
        private boolean showFooter = true;

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder setTitleManager(TitleManager titleManager) {
            builder.setTitleManager(titleManager);
            return this;
        }

        public Builder setContentManager(IContentManager contentManager) {
            this.contentManager = contentManager;
            builder.setContentManager(contentManager);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            builder.setCanceledOnTouchOutside(canceledOnTouchOutside);
            return this;
        }

        public Builder setDefaultStyle(boolean defaultStyle) {
            builder.setDefaultStyle(defaultStyle);
            return this;
        }

        /** A footer with cancel and confirm buttons, answering the content's listener. */
        public Builder setShowFooter(boolean showFooter) {
            this.showFooter = showFooter;
            return this;
        }

        public LightThemeDialog build() {
            return new LightThemeDialog(this);
        }
    }
}
