/*
 * Shows the users who have shared devices with the current user, one row each. setData replaces
 * the whole list and redraws every row, and a tap reports the bound user to the registered
 * listener. It has no single-row removal, so any change to the list goes through setData.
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

import com.calverex.smart.home.sdk.bean.SharedUserInfoBean;
import com.calverex.smart.sharedevice.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The users who shared devices with this user: name and account per row.
 */
public class SharedReceivedListAdapter extends RecyclerView.Adapter<SharedReceivedListAdapter.ViewHolder> {
    /**
     * Created once from the constructor's context and reused for every row.
     */
    private final LayoutInflater inflater;
    /**
     * Never reassigned, so getData returns the live list; editing it directly needs a matching
     * notify call.
     */
    private final List<SharedUserInfoBean> data = new ArrayList<>();
    /**
     * Null until set; taps are then ignored.
     */
    private OnItemClickListener onItemClickListener;

    public SharedReceivedListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public List<SharedUserInfoBean> getData() {
        return data;
    }

    public void setData(List<SharedUserInfoBean> users) {
        data.clear();
        // A null argument leaves the list empty.
        if (users != null) {
            data.addAll(users);
        }
        notifyDataSetChanged();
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
        SharedUserInfoBean user = data.get(position);
        // An empty or null member name falls back to the username, so the same text can fill both
        // views.
        holder.name.setText(TextUtils.isEmpty(user.getMemberName()) ? user.getUsername() : user.getMemberName());
        holder.account.setText(user.getUsername());
        // The listener is read when the click happens, and the user passed is the one captured at
        // bind time.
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
        void onItemClick(View view, SharedUserInfoBean user);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView account;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.sharedevice_received_name);
            // Both ids must exist in the shared row layout, or binding fails on null.
            account = itemView.findViewById(R.id.sharedevice_received_account);
        }
    }
}
