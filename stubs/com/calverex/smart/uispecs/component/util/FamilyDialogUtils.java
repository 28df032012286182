// Stand-in for the maker's UI kit dialog utilities (uispecs): confirm, input and custom dialogs with callbacks.
package com.calverex.smart.uispecs.component.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;
import com.calverex.smart.uispecs.component.dialog.IDialogListener;
import com.calverex.smart.uispecs.component.dialog.FamilyDialog;
import com.calverex.smart.uispecs.component.dialog.FooterConfirmAndCancelManager;
import com.calverex.smart.uispecs.component.dialog.IContentManager;
import com.calverex.smart.uispecs.component.dialog.TitleManager;

public final class FamilyDialogUtils {

    public interface ConfirmAndCancelListener {
        default void onConfirmClick() {
        }

        default void onCancelClick() {
        }
    }

    public interface SaveListener {
        /** The text entered; true closes the dialog. */
        boolean onConfirm(String text);

        default void onCancel() {
        }
    }

    public interface SingleChooseConfirmAndCancelListener extends BooleanConfirmAndCancelListener {
        default void onChoose(Object value) {
        }
    }

    public interface ItemClickListener extends IDialogListener {
        void onItemClick(int index);
    }

    /** Hears each value a dialog control reports, and the dialog's results when it closes. */
    public interface ConfirmReturnListener extends BooleanConfirmAndCancelListener {
        default void onConfirm(int position, Object value) {
        }
    }

    private FamilyDialogUtils() {
    }

    private static BooleanConfirmAndCancelListener adapt(ConfirmAndCancelListener listener) {
        return new BooleanConfirmAndCancelListener() {
            @Override
            public boolean onConfirm(Object value) {
                if (listener != null) {
                    listener.onConfirmClick();
                }
                return true;
            }

            @Override
            public boolean onCancel(Object value) {
                if (listener != null) {
                    listener.onCancelClick();
                }
                return true;
            }
        };
    }

    private static final class ViewContent extends IContentManager {
        private final EditText input;

        ViewContent(Context context, View view, EditText input) {
            super(context, view, null);
            this.input = input;
        }

        @Override
        public Object getData() {
            return input == null ? null : input.getText().toString();
        }
    }

    private static View messageView(Context context, String message) {
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(0xFF555555);
        text.setGravity(Gravity.CENTER);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad / 2, pad, pad);
        text.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        return text;
    }

    private static Dialog show(Context context, String title, View content, EditText input, String confirmText,
                               String cancelText, boolean cancelable, boolean cancelOnOutside,
                               BooleanConfirmAndCancelListener listener) {
        FooterConfirmAndCancelManager footer = new FooterConfirmAndCancelManager(context, cancelText,
                TextUtils.isEmpty(confirmText) ? context.getString(android.R.string.ok) : confirmText, listener);
        return FamilyDialog.Builder.newBuilder()
                .setTitleManager(new TitleManager(context, title, true))
                .setContentManager(new ViewContent(context, content, input))
                .setFooterManager(footer)
                .setCancelable(cancelable)
                .setCanceledOnTouchOutside(cancelOnOutside)
                .build()
                .show(context);
    }

    public static Dialog showConfirmAndCancelDialog(Context context, String title, String message,
                                                    String confirmText, String cancelText, boolean cancelable,
                                                    boolean cancelOnOutside, BooleanConfirmAndCancelListener listener) {
        return show(context, title, messageView(context, message), null, confirmText, cancelText, cancelable,
                cancelOnOutside, listener);
    }

    public static Dialog showConfirmAndCancelDialog(Context context, String title, String message,
                                                    String confirmText, String cancelText, boolean cancelable,
                                                    BooleanConfirmAndCancelListener listener) {
        return showConfirmAndCancelDialog(context, title, message, confirmText, cancelText, cancelable, cancelable, listener);
    }

    public static Dialog showConfirmAndCancelDialog(Context context, String title, String message,
                                                    String confirmText, String cancelText,
                                                    BooleanConfirmAndCancelListener listener) {
        return showConfirmAndCancelDialog(context, title, message, confirmText, cancelText, true, listener);
    }

    public static Dialog showConfirmAndCancelDialog(Context context, String title, String message,
                                                    String confirmText, String cancelText, boolean cancelable,
                                                    ConfirmAndCancelListener listener) {
        return showConfirmAndCancelDialog(context, title, message, confirmText, cancelText, cancelable, adapt(listener));
    }

    public static Dialog showConfirmAndCancelDialog(Context context, String title, String message,
                                                    String confirmText, String cancelText,
                                                    ConfirmAndCancelListener listener) {
        return showConfirmAndCancelDialog(context, title, message, confirmText, cancelText, true, adapt(listener));
    }

    /** One button: confirmText. */
    public static Dialog showConfirmAndCancelDialog(Context context, String title, String message,
                                                    String confirmText, ConfirmAndCancelListener listener) {
        return showConfirmAndCancelDialog(context, title, message, confirmText, null, true, adapt(listener));
    }

    public static Dialog showConfirmAndCancelDialog(Context context, String title, String message,
                                                    ConfirmAndCancelListener listener) {
        return showConfirmAndCancelDialog(context, title, message, null,
                context.getString(android.R.string.cancel), true, adapt(listener));
    }

    /** The content is a view of the caller's. */
    public static Dialog showConfirmAndCancelDialog(Context context, String title, View content,
                                                    ConfirmAndCancelListener listener) {
        return show(context, title, content, null, null, context.getString(android.R.string.cancel), true, true,
                adapt(listener));
    }

    /** centerMessage: the message centred, else aligned to the start. */
    public static Dialog showConfirmAndCancelDialog(Context context, String title, String message,
                                                    String confirmText, String cancelText, boolean cancelable,
                                                    boolean cancelOnOutside, boolean centerMessage,
                                                    BooleanConfirmAndCancelListener listener) {
        View content = messageView(context, message);
        ((TextView) content).setGravity(centerMessage ? Gravity.CENTER : Gravity.START);
        return show(context, title, content, null, confirmText, cancelText, cancelable, cancelOnOutside, listener);
    }

    /**
     * The caller's view under a title and message, coloured: the title in titleColor and the
     * message in messageColor; the two flags between them are kept for the caller's layout.
     */
    public static Dialog E(Context context, String confirmText, String cancelText, boolean unusedFlag,
                           String title, String message, int titleColor, int messageColor,
                           boolean unusedFlag2, boolean unusedFlag3, boolean cancelable, boolean cancelOnOutside,
                           View content, BooleanConfirmAndCancelListener listener) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView messageView = (TextView) messageView(context, message);
        if (messageColor != 0) {
            messageView.setTextColor(messageColor);
        }
        layout.addView(messageView);
        if (content != null) {
            layout.addView(content);
        }
        Dialog dialog = show(context, title, layout, null, confirmText,
                cancelText == null ? context.getString(android.R.string.cancel) : cancelText, cancelable,
                cancelOnOutside, listener);
        return dialog;
    }

    public static Dialog showConfirmDialog(Context context, String title, String message, String confirmText,
                                           String cancelText, BooleanConfirmAndCancelListener listener) {
        return showConfirmAndCancelDialog(context, title, message, confirmText, cancelText, listener);
    }

    public static Dialog showConfirmDialog(Context context, String title, String message, String confirmText,
                                           String cancelText, boolean cancelable, boolean cancelOnOutside,
                                           BooleanConfirmAndCancelListener listener) {
        return showConfirmAndCancelDialog(context, title, message, confirmText, cancelText, cancelable,
                cancelOnOutside, listener);
    }

    /** A message with one button that only closes the dialog. */
    public static Dialog showTipDialog(Context context, String message, ConfirmAndCancelListener listener) {
        return showConfirmAndCancelDialog(context, null, message, null, null, true, adapt(listener));
    }

    /** The caller's view as the content, with a confirm and a cancel button. */
    public static Dialog showCustomDialog(Context context, String title, String message, boolean cancelable,
                                          boolean cancelOnOutside, View content,
                                          BooleanConfirmAndCancelListener listener) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(messageView(context, message));
        if (content != null) {
            layout.addView(content);
        }
        return show(context, title, layout, null, null, context.getString(android.R.string.cancel), cancelable,
                cancelOnOutside, listener);
    }

    public static Dialog showCustomDialog(Context context, String title, View content) {
        return showCustomDialog(context, title, null, true, true, content, null);
    }

    public static Dialog showInputDialog(Context context, String title, String message, String hint, String text,
                                         String confirmText, String cancelText, SaveListener listener) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(messageView(context, message));
        EditText input = new EditText(context);
        input.setHint(hint);
        input.setText(text);
        input.setTextColor(Color.BLACK);
        input.setSingleLine(true);
        layout.addView(input);
        return show(context, title, layout, input, confirmText,
                cancelText == null ? context.getString(android.R.string.cancel) : cancelText, true, true,
                new BooleanConfirmAndCancelListener() {
                    @Override
                    public boolean onConfirm(Object value) {
                        return listener == null || listener.onConfirm((String) value);
                    }

                    @Override
                    public boolean onCancel(Object value) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                        return true;
                    }
                });
    }

    public static Dialog showInputDialog(Context context, String title, String message, String hint, String text,
                                         SaveListener listener) {
        return showInputDialog(context, title, message, hint, text, null, null, listener);
    }
}
