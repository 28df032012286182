// Stand-in for the maker's UI kit common dialog API (widget library).
package com.calverex.smart.widget.common.dialog.api;

public interface IThingCommonDialog {
    int BUTTON_CONFIRM = 1;
    int BUTTON_CANCEL = 2;

    void dismiss();

    interface OnClickListener {
        /** which: BUTTON_CONFIRM or BUTTON_CANCEL. */
        void onClick(IThingCommonDialog dialog, int which);
    }
}
