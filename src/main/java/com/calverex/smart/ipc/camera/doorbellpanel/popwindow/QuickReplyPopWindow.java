/*
 * The class holds only an adapter and a listener interface: the adapter inflates one row per
 * AudioBean, shows the bean's id as the row's text and hands the tapped bean to the listener.
 */
package com.calverex.smart.ipc.camera.doorbellpanel.popwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.ipc.camera.ui.R;
import com.calverex.smart.ipc.panel.api.doorbell.bean.AudioBean;

import java.util.List;

/**
 * The doorbell's quick replies: one row per recorded reply, a tap picks it.
 */
public class QuickReplyPopWindow {

    public interface OnReplySelected {
        void onReplySelected(AudioBean reply);
    }

    public static class ReplyAdapter extends RecyclerView.Adapter<ReplyAdapter.ViewHolder> {
        public final Context context;
        /**
         * The list is kept as given, not copied; later changes show only after a notify call on
         * the adapter.
         */
        public final List<AudioBean> replies;
        public final OnReplySelected listener;

        public ReplyAdapter(Context context, List<AudioBean> replies, OnReplySelected listener) {
            this.context = context;
            this.replies = replies;
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty instead of failing.
            return replies == null ? 0 : replies.size();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself; passing parent
            // still applies the layout's own params.
            View view = LayoutInflater.from(context).inflate(R.layout.ipc_doorbell_quick_reply_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            AudioBean reply = replies.get(position);
            holder.nameText.setText(reply.getId());
            // The bean is captured at each bind, so a recycled row reports the reply it was last
            // bound to; with a null listener, taps do nothing.
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) listener.onReplySelected(reply);
            });
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {
            public final TextView nameText;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.ipc_doorbell_quick_reply_name);
            }
        }
    }
}
