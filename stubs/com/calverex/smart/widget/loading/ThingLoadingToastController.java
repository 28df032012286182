// Stand-in for the maker's UI kit loading toast (widget library): a loading dialog with an optional text.
package com.calverex.smart.widget.loading;

import android.app.Dialog;
import android.content.Context;

import com.calverex.smart.uispecs.component.ProgressUtils;
import com.calverex.smart.widget.loading.api.IThingLoadingToastController;

public final class ThingLoadingToastController implements IThingLoadingToastController {
    private CharSequence text;
    private Dialog dialog;

    private ThingLoadingToastController() {
    }

    public static IThingLoadingToastController create() {
        return new ThingLoadingToastController();
    }

    @Override
    public IThingLoadingToastController setText(CharSequence text) {
        this.text = text;
        return this;
    }

    @Override
    public void show(Context context) {
        dismiss();
        dialog = text == null ? ProgressUtils.showProgressDialog(context)
                : ProgressUtils.showProgressDialogWithMessage(context, text.toString());
    }

    @Override
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
