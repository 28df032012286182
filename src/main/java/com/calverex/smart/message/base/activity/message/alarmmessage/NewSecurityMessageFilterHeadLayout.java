/*
 * Horizontal bar of two equal-width tabs followed by a date label. Each tab reports its fixed type
 * to the click listener, 1 for the event tab and 2 for the device tab, the same numbers the
 * content panel uses for its types. The set...Filter methods label a tab with the chosen filter or
 * its default string, and collapse clears both tabs' highlight while keeping chosen labels.
 */
package com.calverex.smart.message.base.activity.message.alarmmessage;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calverex.sample.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The filter bar of the alarm messages: its tabs (event 1, device 2) show what each filter holds.
 */
public class NewSecurityMessageFilterHeadLayout extends LinearLayout {
    private final TextView eventTab;
    private final TextView deviceTab;
    private final TextView dateView;
    private FilterTypeClickListener filterTypeClickListener;

    public interface FilterTypeClickListener {
        void onFilterTypeClick(int filterType);
    }

    public NewSecurityMessageFilterHeadLayout(Context context) {
        this(context, null);
    }

    public NewSecurityMessageFilterHeadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Order matters: the event tab sits first and the device tab second, each taking weight 1.
        eventTab = addTab(context, 1);
        deviceTab = addTab(context, 2);
        dateView = new TextView(context);
        addView(dateView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Runs at construction so both tabs start with their default labels.
        collapse();
    }

    private TextView addTab(Context context, int filterType) {
        TextView tab = new TextView(context);
        tab.setGravity(Gravity.CENTER);
        // 8 dp in pixels, e.g. 24 at density 3.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        tab.setPadding(pad, pad, pad, pad);
        tab.setOnClickListener(v -> {
            if (filterTypeClickListener != null) {
                filterTypeClickListener.onFilterTypeClick(filterType);
            }
        });
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return tab;
    }

    public TextView getEventTab() {
        return eventTab;
    }

    public TextView getDeviceTab() {
        return deviceTab;
    }

    public void setFilterTypeClickListener(FilterTypeClickListener listener) {
        this.filterTypeClickListener = listener;
    }

    public void setEventFilter(String content) {
        // Null or empty content falls back to the default events label.
        eventTab.setText(TextUtils.isEmpty(content) ? getContext().getString(R.string.message_alarm_filter_events) : content);
    }

    public void setDeviceFilter(String content) {
        deviceTab.setText(TextUtils.isEmpty(content) ? getContext().getString(R.string.message_alarm_filter_devices) : content);
    }

    public void setDateFilter(Date beginTime, Date endTime) {
        // Either end missing clears the label rather than showing half a range.
        if (beginTime == null || endTime == null) {
            dateView.setText("");
            return;
        }
        // Built per call in the device locale; the text takes the form yyyy-MM-dd - yyyy-MM-dd.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        dateView.setText(format.format(beginTime) + " - " + format.format(endTime));
    }

    public void collapse() {
        // Only empty tabs get the default, so a chosen filter label stays.
        if (TextUtils.isEmpty(eventTab.getText())) {
            setEventFilter(null);
        }
        if (TextUtils.isEmpty(deviceTab.getText())) {
            setDeviceFilter(null);
        }
        eventTab.setSelected(false);
        deviceTab.setSelected(false);
    }
}
