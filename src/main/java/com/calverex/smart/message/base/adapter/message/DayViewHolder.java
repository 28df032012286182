/*
 * Row holder whose whole item view is one padded grey TextView; bind shows the message's formatted
 * date, or hides the text when the bean has no day or no data.
 */
package com.calverex.smart.message.base.adapter.message;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.message.base.bean.MessageStatusBean;
import com.calverex.smart.message.base.utils.TimeUtils;

/** The header over a day's messages: the day's date; the closing empty header shows nothing. */
public class DayViewHolder extends MessageBaseViewHolder {
    public final TextView dayTv;

    public DayViewHolder(@NonNull View itemView) {
        super(itemView);
        dayTv = (TextView) itemView;
    }

    public static DayViewHolder create(ViewGroup parent) {
        TextView day = new TextView(parent.getContext());
        day.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
        // Half padding at the bottom keeps the header close to the messages below it.
        day.setPadding(pad, pad, pad, pad / 2);
        day.setTextColor(0xFF666666);
        return new DayViewHolder(day);
    }

    public void bind(MessageStatusBean bean, int position, boolean editMode) {
        if (TextUtils.isEmpty(bean.getDay()) || bean.getData() == null) {
            dayTv.setText("");
            // INVISIBLE, not GONE, so the row keeps its height.
            dayTv.setVisibility(View.INVISIBLE);
            return;
        }
        dayTv.setVisibility(View.VISIBLE);
        // The time is multiplied by 1000 before formatting; the L suffix keeps the product in long
        // arithmetic.
        dayTv.setText(TimeUtils.formatDate(bean.getData().getTime() * 1000L));
    }
}
