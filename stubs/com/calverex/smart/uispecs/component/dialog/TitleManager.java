// Stand-in for the maker's UI kit dialog title (uispecs).
package com.calverex.smart.uispecs.component.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class TitleManager implements ITitleManager {
    private final TextView titleView;

    public TitleManager(Context context, String title, boolean bold) {
        titleView = new TextView(context);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(17f);
        titleView.setTextColor(0xFF333333);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        titleView.setPadding(pad, pad, pad, pad / 2);
        if (bold) {
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
        }
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public View getContentView() {
        return titleView;
    }

    @Override
    public View a() {
        return titleView;
    }
}
