// Stand-in for the maker's UI kit common dialog (widget library): title, message or view, and up to two buttons.
package com.calverex.smart.widget.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calverex.smart.widget.ThingImageView;
import com.calverex.smart.widget.common.button.ThingCommonButton;
import com.calverex.smart.widget.common.dialog.api.IThingCommonDialog;

public class ThingCommonDialog extends Dialog implements IThingCommonDialog {
    private final LinearLayout root;

    private ThingCommonDialog(Builder b) {
        super(b.context, b.theme);
        Context context = b.context;
        setCancelable(b.cancelable);
        setCanceledOnTouchOutside(b.canceledOnTouchOutside);
        int pad = dp(context, 16);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(0xFFFFFFFF);
        if (b.showCloseButton) {
            ImageView close = new ThingImageView(context);
            close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            close.setOnClickListener(v -> dismiss());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(context, 24), dp(context, 24));
            lp.gravity = Gravity.END;
            root.addView(close, lp);
        }
        if (!TextUtils.isEmpty(b.title)) {
            TextView title = new TextView(context);
            title.setText(b.title);
            title.setTextSize(17f);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setTextColor(0xFF222222);
            title.setGravity(Gravity.CENTER);
            root.addView(title);
        }
        if (!TextUtils.isEmpty(b.message)) {
            TextView message = new TextView(context);
            message.setText(b.message);
            message.setTextColor(0xFF555555);
            message.setGravity(Gravity.CENTER);
            message.setPadding(0, pad / 2, 0, pad / 2);
            root.addView(message);
        }
        if (b.customView != null) {
            if (b.customView.getParent() instanceof ViewGroup) {
                ((ViewGroup) b.customView.getParent()).removeView(b.customView);
            }
            View content = b.customView;
            if (b.scrollable) {
                ScrollView scroll = new ScrollView(context);
                scroll.addView(b.customView);
                content = scroll;
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    b.maxHeight > 0 ? b.maxHeight : ViewGroup.LayoutParams.WRAP_CONTENT);
            root.addView(content, lp);
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(b.buttonOrientation == 1 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        if (b.showCancelButton && b.cancelText != null) {
            buttons.addView(button(context, b.cancelText, IThingCommonDialog.BUTTON_CANCEL, b.cancelListener),
                    buttonParams(b.buttonOrientation));
        }
        if (b.confirmText != null) {
            buttons.addView(button(context, b.confirmText, IThingCommonDialog.BUTTON_CONFIRM, b.confirmListener),
                    buttonParams(b.buttonOrientation));
        }
        root.addView(buttons);
        setContentView(root);
        if (getWindow() != null) {
            getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    private static LinearLayout.LayoutParams buttonParams(int orientation) {
        return orientation == 1
                ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
    }

    private ThingCommonButton button(Context context, CharSequence text, int which, IThingCommonDialog.OnClickListener listener) {
        ThingCommonButton button = new ThingCommonButton(context);
        button.setText(text);
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this, which);
            } else {
                dismiss();
            }
        });
        return button;
    }

    /** The dialog's root view. */
    public View getContentView() {
        return root;
    }

    public static class Builder {
        private final Context context;
        private int theme;
        private int style;
        private CharSequence title;
        private CharSequence message;
        private View customView;
        private CharSequence confirmText;
        private IThingCommonDialog.OnClickListener confirmListener;
        private CharSequence cancelText;
        private IThingCommonDialog.OnClickListener cancelListener;
        private boolean showCancelButton = true;
        private boolean showCloseButton;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private boolean scrollable;
        private int maxHeight;
        private int buttonOrientation;
        private int cancelType;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setStyle(int style) { this.style = style; return this; }
        public Builder theme(int theme) { this.theme = theme; return this; }
        public Builder setTitle(CharSequence title) { this.title = title; return this; }
        public Builder title(CharSequence title) { return setTitle(title); }
        public Builder setMessage(CharSequence message) { this.message = message; return this; }
        public Builder setContent(CharSequence content) { return setMessage(content); }
        public Builder setCustomView(View view) { this.customView = view; return this; }
        public Builder contentView(View view) { return setCustomView(view); }
        public Builder setScrollable(boolean scrollable) { this.scrollable = scrollable; return this; }
        public Builder setMaxHeight(int maxHeight) { this.maxHeight = maxHeight; return this; }
        public Builder setCancelable(boolean cancelable) { this.cancelable = cancelable; return this; }
        public Builder setCanceledOnTouchOutside(boolean value) { this.canceledOnTouchOutside = value; return this; }
        public Builder setShowCloseButton(boolean show) { this.showCloseButton = show; return this; }
        public Builder setShowCancelButton(boolean show) { this.showCancelButton = show; return this; }
        /** 1: buttons one under the other; else side by side. */
        public Builder buttonOrientation(int orientation) { this.buttonOrientation = orientation; return this; }
        /** 1: the cancel button only closes the dialog after its listener ran. */
        public Builder cancelType(int type) { this.cancelType = type; return this; }

        public Builder setConfirmButton(CharSequence text, IThingCommonDialog.OnClickListener listener) {
            this.confirmText = text;
            this.confirmListener = listener;
            return this;
        }

        public Builder setConfirmButton(CharSequence text) {
            return setConfirmButton(text, null);
        }

        public Builder confirmButton(CharSequence text, IThingCommonDialog.OnClickListener listener) {
            return setConfirmButton(text, listener);
        }

        public Builder setCancelButton(CharSequence text, IThingCommonDialog.OnClickListener listener) {
            this.cancelText = text;
            this.cancelListener = listener;
            return this;
        }

        public Builder cancelButton(CharSequence text, IThingCommonDialog.OnClickListener listener) {
            IThingCommonDialog.OnClickListener wrapped = cancelType == 1 && listener != null
                    ? (dialog, which) -> { listener.onClick(dialog, which); dialog.dismiss(); } : listener;
            return setCancelButton(text, wrapped);
        }

        public ThingCommonDialog build() {
            return new ThingCommonDialog(this);
        }

        public ThingCommonDialog show() {
            ThingCommonDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
