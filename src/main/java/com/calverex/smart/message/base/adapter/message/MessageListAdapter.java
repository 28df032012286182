/*
 * RecyclerView adapter over one list of MessageStatusBean that builds each row in code: a checkbox
 * beside a title line and a content line. Edit mode and selection live on the beans themselves, so
 * the bulk methods change the beans and then notify, and each change to the selection reports the
 * new count through selectionChanged. setMessages and addMessages only change the list, so a
 * refresh call is needed to redraw. In edit mode a row tap toggles the bean's check; otherwise it
 * goes to the item click listener.
 */
package com.calverex.smart.message.base.adapter.message;

import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.message.base.bean.MessageStatusBean;
import com.calverex.smart.sdk.bean.message.MessageBean;
import com.calverex.smart.video.bean.MediaType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** whether the list is still settling after a load; a scroll clears it */
    public boolean freshlyLoaded = true;
    public final Handler handler;
    /**
     * The backing list; getData and getAllMessages return it directly, so edits made through them
     * skip notification.
     */
    public final List<MessageStatusBean> data = new ArrayList<>();
    public CharSequence title;
    public OnItemClickListener itemClickListener;
    public onItemSelectedListener itemSelectedListener;
    public OnBindViewListener bindViewListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int actionType, MessageStatusBean data);

        void onItemLongClick(View view, int actionType, MessageStatusBean data);

        void onMediaClick(View view, MediaType mediaType, int adapterPosition, String thingDeviceId, MessageStatusBean data);
    }

    public interface onItemSelectedListener {
        void onSelected(int selectedCount);
    }

    public interface OnBindViewListener {
        void onBind(MessageStatusBean messageStatusBean, boolean isVisible);
    }

    public MessageListAdapter(Handler handler) {
        this.handler = handler;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setItemSelectedListener(onItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    public void setBindViewListener(OnBindViewListener listener) {
        bindViewListener = listener;
    }

    public List<MessageStatusBean> getData() {
        return data;
    }

    /** every message shown */
    public List<MessageStatusBean> getAllMessages() {
        return data;
    }

    /** the messages selected while editing */
    public List<MessageStatusBean> getCheckedMessages() {
        List<MessageStatusBean> selected = new ArrayList<>();
        for (MessageStatusBean bean : data) {
            if (bean.isChecked()) {
                selected.add(bean);
            }
        }
        return selected;
    }

    /**
     * Replaces the contents with the given list's items, a null list leaving it empty, and marks
     * the list fresh; nothing is notified.
     */
    public void setMessages(List<MessageStatusBean> list, CharSequence title) {
        this.title = title;
        freshlyLoaded = true;
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
    }

    public void addMessages(List<MessageStatusBean> list, boolean isEdit) {
        // Appends to the end; a null list throws from ArrayList.addAll, and nothing is notified.
        data.addAll(list);
    }

    /** entering edit mode: nothing is selected yet */
    public void clearChecked() {
        for (MessageStatusBean bean : data) {
            bean.setChecked(false);
        }
        // Reports a count of 0 without redrawing any rows.
        selectionChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /** drops the deleted (selected) messages */
    public void removeCheckedMessages(int msgType) {
        // The iterator removes in place without a ConcurrentModificationException.
        Iterator<MessageStatusBean> it = data.iterator();
        while (it.hasNext()) {
            if (it.next().isChecked()) {
                it.remove();
            }
        }
        notifyDataSetChanged();
        selectionChanged();
    }

    /** drops the messages of one source */
    public void removeSourceMessages(String msgSrcId) {
        Iterator<MessageStatusBean> it = data.iterator();
        while (it.hasNext()) {
            MessageBean message = it.next().getMessageBean();
            // A null id removes nothing; ids are compared with equals.
            if (msgSrcId != null && msgSrcId.equals(message.getMsgSrcId())) {
                it.remove();
            }
        }
        notifyDataSetChanged();
    }

    /** the whole type was read */
    public void markAllRead() {
        for (MessageStatusBean bean : data) {
            bean.getMessageBean().setHasNotRead(false);
        }
        notifyDataSetChanged();
    }

    /** the selection was read */
    public void markCheckedRead() {
        for (MessageStatusBean bean : data) {
            if (bean.isChecked()) {
                // Only checked beans are marked; their check flags stay set.
                bean.getMessageBean().setHasNotRead(false);
            }
        }
        notifyDataSetChanged();
    }

    /** the messages of one source were read in their own list */
    public void markSourceRead(String msgSrcId) {
        for (MessageStatusBean bean : data) {
            if (msgSrcId != null && msgSrcId.equals(bean.getMessageBean().getMsgSrcId())) {
                bean.getMessageBean().setHasNotRead(false);
            }
        }
        notifyDataSetChanged();
    }

    /** selects or clears every message */
    public void setAllChecked(boolean checked) {
        for (MessageStatusBean bean : data) {
            bean.setChecked(checked);
        }
        notifyDataSetChanged();
        // Reports the count after the change: e.g. 5 messages all checked reports 5, and clearing
        // reports 0.
        selectionChanged();
    }

    private void selectionChanged() {
        if (itemSelectedListener != null) {
            // Counts by walking every bean, so the cost grows with the list size.
            itemSelectedListener.onSelected(getCheckedMessages().size());
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        CheckBox check = new CheckBox(parent.getContext());
        // Not clickable, so taps reach the row's listener, which toggles the bean instead.
        check.setClickable(false);
        row.addView(check);
        LinearLayout texts = new LinearLayout(parent.getContext());
        texts.setOrientation(LinearLayout.VERTICAL);
        // Child order is fixed: onBindViewHolder reads child 0 as the checkbox and child 1's two
        // TextViews as title, then content.
        texts.addView(new TextView(parent.getContext()));
        texts.addView(new TextView(parent.getContext()));
        row.addView(texts);
        // Anonymous subclass because RecyclerView.ViewHolder is abstract; every row uses this one
        // shape, whatever viewType is.
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MessageStatusBean bean = data.get(position);
        MessageBean message = bean.getMessageBean();
        ViewGroup row = (ViewGroup) holder.itemView;
        CheckBox check = (CheckBox) row.getChildAt(0);
        // The box shows only for beans in edit mode, since each bean carries its own flag.
        check.setVisibility(bean.isEdit() ? View.VISIBLE : View.GONE);
        check.setChecked(bean.isChecked());
        ViewGroup texts = (ViewGroup) row.getChildAt(1);
        TextView titleView = (TextView) texts.getChildAt(0);
        titleView.setText(message.getMsgTypeContent());
        // Unread messages get a bold title, read ones a normal one.
        titleView.setTypeface(null, message.isHasNotRead() ? Typeface.BOLD : Typeface.NORMAL);
        ((TextView) texts.getChildAt(1)).setText(message.getMsgContent());
        // Set again on every bind, so the lambda holds the bean now shown in this row.
        holder.itemView.setOnClickListener(v -> {
            if (bean.isEdit()) {
                bean.setChecked(!bean.isChecked());
                // The adapter position is read at tap time because the bound position may have
                // shifted since.
                notifyItemChanged(holder.getAdapterPosition());
                selectionChanged();
            } else if (itemClickListener != null) {
                itemClickListener.onItemClick(v, message.getMsgType(), bean);
            }
        });
        // Fires only while binding position 0, and always with isVisible true.
        if (bindViewListener != null && position == 0) {
            bindViewListener.onBind(bean, true);
        }
    }
}
