package com.calverex.smart.message.base.activity.remind.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The tip above the message tabs that leads to the alarm reminder settings.
 */
public class AlarmRemindTipView extends LinearLayout {

    public AlarmRemindTipView(Context context) {
        super(context);
    }

    public AlarmRemindTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
