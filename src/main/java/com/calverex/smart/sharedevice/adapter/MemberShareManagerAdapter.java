/*
 * Shows the members a device is shared with. setData replaces the whole list and redraws every
 * row. removeItem drops one row with an item-removal notification, so RecyclerView can animate
 * just that change. A row tap reports the bound member to the registered listener. Callers that
 * remove a member elsewhere must call removeItem with the same position to keep the rows in step.
 */
package com.calverex.smart.sharedevice.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.device.share.bean.SharedUserInfoExtBean;
import com.calverex.smart.sharedevice.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The members a device is shared with: name and account per row.
 */
public class MemberShareManagerAdapter extends RecyclerView.Adapter<MemberShareManagerAdapter.ViewHolder> {
    /**
     * Created once from the constructor's context and used for every row.
     */
    private final LayoutInflater inflater;
    /**
     * Never reassigned, so getData returns the live list; editing it directly needs a matching
     * notify call.
     */
    private final List<SharedUserInfoExtBean> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public MemberShareManagerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public List<SharedUserInfoExtBean> getData() {
        return data;
    }

    public void setData(List<SharedUserInfoExtBean> users) {
        data.clear();
        // A null argument leaves the list empty.
        if (users != null) {
            data.addAll(users);
        }
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // Positions outside the list, such as -1 or size(), are ignored instead of throwing.
        if (position >= 0 && position < data.size()) {
            data.remove(position);
            // Only the one removal is announced. Rows after it keep the positions they were bound
            // with until RecyclerView rebinds them.
            notifyItemRemoved(position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.sharedevice_item_received_user, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SharedUserInfoExtBean user = data.get(position);
        // An empty or null member name falls back to the username, so the username can appear in
        // both views.
        holder.name.setText(TextUtils.isEmpty(user.getMemberName()) ? user.getUsername() : user.getMemberName());
        holder.account.setText(user.getUsername());
        // The member captured at bind time, not a position, goes to the listener, so it stays
        // correct while rows shift after a removal.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, user);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, SharedUserInfoExtBean user);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView account;

        ViewHolder(View itemView) {
            super(itemView);
            // Both ids must exist in the shared row layout, or binding fails on null.
            name = itemView.findViewById(R.id.sharedevice_received_name);
            account = itemView.findViewById(R.id.sharedevice_received_account);
        }
    }
}
