// Stand-in for the maker's UI kit dialog (uispecs): a plain dialog with the kit's styles.
package com.calverex.smart.uispecs.component.dialog;

import android.app.Dialog;
import android.content.Context;

public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
