/*
 * Lays out three text views from left to right, with the title taking the width between the cancel
 * and confirm buttons. Cancel and confirm use the platform's own cancel and OK strings. Clicks on
 * each view are passed to one optional listener.
 */
package com.calverex.smart.ipc.messagecenter.newmessagecenter.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/** The calendar panel's header: cancel, the year and month shown, confirm. */
public class ThingSmartCalendarHeaderView extends LinearLayout {

    public interface OnHeaderActionListener {
        void onTitleClick();

        void onConfirmClick();

        void onCancelClick();
    }

    private final TextView cancelView;
    private final TextView titleView;
    private final TextView confirmView;
    private OnHeaderActionListener listener;

    public ThingSmartCalendarHeaderView(Context context) {
        this(context, null);
    }

    public ThingSmartCalendarHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        cancelView = addText(context.getString(android.R.string.cancel));
        titleView = addText("");
        titleView.setGravity(Gravity.CENTER);
        ((LayoutParams) titleView.getLayoutParams()).weight = 1;
        confirmView = addText(context.getString(android.R.string.ok));
        // Each click handler checks for null because the listener may be set after construction,
        // or never.
        cancelView.setOnClickListener(v -> {
            if (listener != null) listener.onCancelClick();
        });
        titleView.setOnClickListener(v -> {
            if (listener != null) listener.onTitleClick();
        });
        confirmView.setOnClickListener(v -> {
            if (listener != null) listener.onConfirmClick();
        });
    }

    /**
     * Views are appended in call order, so the order of calls in the constructor is the order on
     * screen; the padding is in raw pixels.
     */
    private TextView addText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.parseColor("#FF333333"));
        view.setPadding(24, 24, 24, 24);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    /** month counts from 0, as Calendar.MONTH does. */
    public void setYearMonth(int year, int month) {
        // Year 7 with month 11 gives "0007-12".
        titleView.setText(String.format(Locale.US, "%04d-%02d", year, month + 1));
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public void setOnHeaderActionListener(OnHeaderActionListener listener) {
        this.listener = listener;
    }
}
