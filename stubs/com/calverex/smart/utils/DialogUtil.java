// Stand-in for the maker's dialog utilities (base utils library): a one-line input dialog.
package com.calverex.smart.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

public final class DialogUtil {
    private DialogUtil() {
    }

    public interface SimpleInputDialogInterface {
        void onCancel(DialogInterface dialog);

        void onConfirm(DialogInterface dialog, String content);
    }

    public static AlertDialog simpleInputDialog(Context context, String title, String content, boolean cancelable,
                                                SimpleInputDialogInterface listener) {
        EditText input = new EditText(context);
        input.setSingleLine(true);
        input.setText(content);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(input)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, (d, which) -> listener.onConfirm(d, input.getText().toString()))
                .setNegativeButton(android.R.string.cancel, (d, which) -> listener.onCancel(d))
                .create();
        dialog.show();
        return dialog;
    }
}
