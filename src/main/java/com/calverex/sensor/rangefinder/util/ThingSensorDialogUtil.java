/*
 * Opens the shared library's input and confirm dialogs, then walks the shown dialog's view tree to
 * adjust it. Every dialog has the TextView whose text equals the confirm label recoloured. The
 * number dialog also finds the first EditText and switches it to decimal input. It wraps the
 * caller's listener so only parseable, trimmed text reaches it. The view-tree edits run after the
 * library call returns, so they depend on the dialog's views already existing at that point.
 */
package com.calverex.sensor.rangefinder.util;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils;

public final class ThingSensorDialogUtil {
    private ThingSensorDialogUtil() {
    }

    /** An input dialog that accepts a number only: other input keeps the dialog open. */
    public static Dialog showNumberInputDialog(Context context, String title, String message, String hint, String text,
                                               String confirmText, String cancelText, int color,
                                               FamilyDialogUtils.SaveListener listener) {
        // The caller's listener is wrapped rather than passed on, so validation runs before it is
        // ever called.
        Dialog dialog = FamilyDialogUtils.showInputDialog(context, title, message, hint, text, confirmText, cancelText,
                new FamilyDialogUtils.SaveListener() {
                    @Override
                    public boolean onConfirm(String content) {
                        try {
                            // The trimmed text must parse as a float: " 2.5 " passes and is
                            // forwarded as "2.5", while "abc" returns false without reaching the
                            // caller.
                            Float.parseFloat(content.trim());
                        } catch (NumberFormatException e) {
                            return false;
                        }
                        // The caller's return value is passed back unchanged, so it still decides
                        // whether the dialog closes.
                        return listener.onConfirm(content.trim());
                    }

                    @Override
                    public void onCancel() {
                        listener.onCancel();
                    }
                });
        // With no window the lookup gets null and finds nothing, so the input type is simply left
        // as the library set it.
        EditText input = findInput(dialog.getWindow() == null ? null : dialog.getWindow().getDecorView());
        if (input != null) {
            // Limits the keyboard to digits and a decimal point; no sign flag is set, so the
            // keyboard offers no minus key.
            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        tintButton(dialog, confirmText, color);
        return dialog;
    }

    public static Dialog showTextInputDialog(Context context, String title, String message, String hint, String text,
                                             String confirmText, String cancelText, int color,
                                             FamilyDialogUtils.SaveListener listener) {
        // Text input forwards the caller's listener directly, with no validation or trimming.
        Dialog dialog = FamilyDialogUtils.showInputDialog(context, title, message, hint, text, confirmText, cancelText, listener);
        tintButton(dialog, confirmText, color);
        return dialog;
    }

    public static Dialog showConfirmDialog(Context context, String title, String message, String confirmText, int color,
                                           String cancelText, boolean cancelable, boolean cancelOnOutside,
                                           BooleanConfirmAndCancelListener listener) {
        Dialog dialog = FamilyDialogUtils.showConfirmDialog(context, title, message, confirmText,
                cancelText == null || cancelText.isEmpty() ? null : cancelText, cancelable, cancelOnOutside, listener);
        tintButton(dialog, confirmText, color);
        return dialog;
    }

    private static void tintButton(Dialog dialog, String text, int color) {
        // Does nothing when the dialog, its window or the label is null, so callers need no checks
        // of their own.
        if (dialog != null && dialog.getWindow() != null && text != null) {
            tint(dialog.getWindow().getDecorView(), text, color);
        }
    }

    private static void tint(View view, String text, int color) {
        // Matching is by exact text, so every non-editable TextView showing the confirm label is
        // recoloured, e.g. a title with the same words would be too; EditTexts are excluded so
        // typed text is never recoloured.
        if (view instanceof TextView && !(view instanceof EditText) && text.contentEquals(((TextView) view).getText())) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                tint(group.getChildAt(i), text, color);
            }
        }
    }

    /**
     * Depth-first, pre-order search that returns the first EditText found, or null when there is
     * none.
     */
    private static EditText findInput(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText input = findInput(group.getChildAt(i));
                if (input != null) {
                    return input;
                }
            }
        }
        return null;
    }
}
