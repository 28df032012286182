// Stand-in for the maker's UI kit two-button dialog footer (uispecs).
package com.calverex.smart.uispecs.component.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calverex.smart.uispecs.R;

public class FooterConfirmAndCancelManager extends IFooterManager {

    public FooterConfirmAndCancelManager(Context context, String cancelText, String confirmText, BooleanConfirmAndCancelListener listener) {
        super(context, 0, listener);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = button(context, cancelText, 0xFF707070);
        cancel.setId(R.id.btn_left);
        cancel.setOnClickListener(v -> cancel());
        TextView confirm = button(context, confirmText, 0xFF1F7AE0);
        confirm.setOnClickListener(v -> confirm());
        if (!TextUtils.isEmpty(cancelText)) {
            layout.addView(cancel, new LinearLayout.LayoutParams(0, dp(context, 48), 1f));
        }
        layout.addView(confirm, new LinearLayout.LayoutParams(0, dp(context, 48), 1f));
        mContentView = layout;
        this.cancelView = cancel;
        this.confirmView = confirm;
    }

    private final TextView cancelView;
    private final TextView confirmView;

    public void setTextColors(int cancelColor, int confirmColor) {
        cancelView.setTextColor(cancelColor);
        confirmView.setTextColor(confirmColor);
    }

    private static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    private static TextView button(Context context, String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setFocusable(true);
        view.setVisibility(View.VISIBLE);
        return view;
    }
}
