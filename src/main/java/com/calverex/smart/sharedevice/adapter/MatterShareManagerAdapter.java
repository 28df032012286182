/*
 * Shows a Matter device's fabrics in a RecyclerView, reusing the received-user row layout: the
 * label fills the name view and the vendor id fills the account view. setData replaces the
 * adapter's whole list and redraws every row. A row tap hands the bound fabric to the registered
 * listener.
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

import com.calverex.smart.sdk.bean.OperationalFabricInfo;
import com.calverex.smart.sharedevice.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The fabrics of a Matter device: label and vendor per row.
 */
public class MatterShareManagerAdapter extends RecyclerView.Adapter<MatterShareManagerAdapter.ViewHolder> {
    private final Context context;
    /**
     * Never reassigned, only cleared and refilled, so getData returns the live backing list;
     * changing that list without a notify call leaves the rows out of step.
     */
    private final List<OperationalFabricInfo> data = new ArrayList<>();
    /**
     * Null until set; taps are then ignored.
     */
    private OnItemClickListener onItemClickListener;

    public MatterShareManagerAdapter(Context context) {
        this.context = context;
    }

    public List<OperationalFabricInfo> getData() {
        return data;
    }

    public void setData(List<OperationalFabricInfo> fabrics) {
        // A null argument leaves the list empty.
        data.clear();
        if (fabrics != null) {
            data.addAll(fabrics);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the context passed at construction rather than the parent's, so the rows
        // take that context's theme.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.sharedevice_item_received_user, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        OperationalFabricInfo fabric = data.get(position);
        // An empty or null label falls back to the R.string.S text.
        holder.name.setText(TextUtils.isEmpty(fabric.label) ? context.getString(R.string.S) : fabric.label);
        // Prints the vendor id in upper-case hex, padded to at least four digits; for example,
        // 4937 gives 0x1349, and values above 0xFFFF print with more digits.
        holder.account.setText(String.format("0x%04X", fabric.vendorId));
        // The listener is read when the click happens, so one set after binding still gets taps;
        // the fabric passed is the one captured at bind time.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, fabric);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, OperationalFabricInfo item);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView account;

        ViewHolder(View itemView) {
            super(itemView);
            // Both views must exist in the shared row layout, or setText in onBindViewHolder fails
            // on null.
            name = itemView.findViewById(R.id.sharedevice_received_name);
            account = itemView.findViewById(R.id.sharedevice_received_account);
        }
    }
}
