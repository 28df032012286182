/*
 * Builds its whole layout in code: a centred vertical column of title, message and an update
 * button, padded by 16 dp converted to pixels. The button opens the offer's URL in whatever app
 * handles a VIEW intent and leaves the dialog showing. The dismiss listener passed in is attached
 * to the dialog itself.
 */
package com.calverex.smart.upgrade.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calverex.smart.upgrade.bean.UpdateBean;

/**
 * The upgrade dialog of levels 5 to 8: title, message and an update button that opens the
 * offer's URL. It cannot be cancelled from outside.
 */
public class NewUpdateDialog extends Dialog {

    public NewUpdateDialog(Context context, UpdateBean bean, DialogInterface.OnDismissListener onDismissListener) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        // For example, at density 2.0 the padding is 32 px on each side, and the cast drops any
        // fraction.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText(bean.getTitle());
        title.setTextSize(17f);
        content.addView(title);
        TextView message = new TextView(context);
        message.setText(bean.getMessage());
        content.addView(message);
        Button update = new Button(context);
        update.setText(context.getString(com.calverex.smart.base.R.string.F0));
        update.setOnClickListener(v -> {
            String url = bean.getUrl();
            // A null URL makes the button do nothing.
            if (url == null) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets startActivity succeed when the context is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app can open the address.
            }
        });
        content.addView(update);
        setContentView(content);
        // Only touches outside the dialog are blocked. setCancelable keeps its default, so the
        // back key can still cancel the dialog.
        setCanceledOnTouchOutside(false);
        setOnDismissListener(onDismissListener);
    }
}
