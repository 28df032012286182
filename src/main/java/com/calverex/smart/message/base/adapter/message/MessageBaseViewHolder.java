/*
 * Common abstract base for message view holders such as DayViewHolder; it only passes the item
 * view to RecyclerView.ViewHolder.
 */
package com.calverex.smart.message.base.adapter.message;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class MessageBaseViewHolder extends RecyclerView.ViewHolder {

    public MessageBaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
