// Stand-in for the UI kit's action sheet: a list of options shown as a dialog.
package com.calverex.smart.widget.common.action_sheet;

import android.app.AlertDialog;
import android.content.Context;

import com.calverex.smart.widget.common.action_sheet.api.IThingCommonActionSheet;

import java.util.ArrayList;
import java.util.List;

public class ThingCommonActionSheet implements IThingCommonActionSheet {

    private final AlertDialog dialog;

    private ThingCommonActionSheet(Builder builder) {
        CharSequence[] options = builder.items.toArray(new CharSequence[0]);
        dialog = new AlertDialog.Builder(builder.context)
                .setCancelable(builder.cancelable)
                .setItems(options, (d, which) -> {
                    if (builder.listener != null) {
                        builder.listener.onSelect(this, which, options[which]);
                    }
                })
                .create();
    }

    @Override
    public void show() {
        dialog.show();
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        private final Context context;
        private boolean cancelable = true;
        private final List<CharSequence> items = new ArrayList<>();
        private OnSelectListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setItems(List<? extends CharSequence> items, OnSelectListener listener) {
            this.items.clear();
            this.items.addAll(items);
            this.listener = listener;
            return this;
        }

        public IThingCommonActionSheet show() {
            ThingCommonActionSheet sheet = new ThingCommonActionSheet(this);
            sheet.show();
            return sheet;
        }
    }
}
