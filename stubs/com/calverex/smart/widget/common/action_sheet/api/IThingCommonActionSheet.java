// Stand-in for the UI kit's action sheet API.
package com.calverex.smart.widget.common.action_sheet.api;

public interface IThingCommonActionSheet {

    void show();

    void dismiss();

    interface OnSelectListener {
        void onSelect(IThingCommonActionSheet actionSheet, int which, CharSequence option);
    }
}
