// Stand-in for the maker's UI kit dialog listener (uispecs): a true answer closes the dialog.
package com.calverex.smart.uispecs.component.dialog;

public interface BooleanConfirmAndCancelListener extends IDialogListener {
    default boolean onConfirm(Object value) {
        return true;
    }

    default boolean onCancel(Object value) {
        return true;
    }
}
