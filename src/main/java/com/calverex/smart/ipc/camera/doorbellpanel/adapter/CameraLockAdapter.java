/*
 * Shows a list of camera locks as rows with a name and a lock-state icon, and reports taps by row
 * index. The adapter holds the caller's list reference, so row count and content follow that list.
 * onCreateViewHolder inflates a row, and onBindViewHolder fills it through the holder and attaches
 * a click listener that forwards the bound index to the OnItemClick callback.
 */
package com.calverex.smart.ipc.camera.doorbellpanel.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.ipc.camera.ui.R;
import com.calverex.smart.ipc.panel.api.doorbell.bean.CameraLockBean;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CameraLockAdapter extends RecyclerView.Adapter<CameraLockAdapter.CameraLockViewHolder> {
    /**
     * This is the same list object passed to the constructor and is not copied, so changes the
     * caller makes show up on the next count or bind.
     */
    public List<CameraLockBean> locks;

    public OnItemClick itemClickListener;

    public CameraLockAdapter(List<CameraLockBean> list, OnItemClick itemClick) {
        this.locks = list;
        this.itemClickListener = itemClick;
    }

    @Override
    public int getItemCount() {
        return locks.size();
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull CameraLockViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The click listener is reattached on every bind and captures this bind's position, so a
        // tap reports the index the row had when it was last bound.
        holder.bind(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public CameraLockViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.J2, parent, false);
        return new CameraLockViewHolder(inflate);
    }

    public class CameraLockViewHolder extends RecyclerView.ViewHolder {

        public final ImageView iconView;
        public final TextView nameText;

        /**
         * Constructor: bind item subviews.
         */
        public CameraLockViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.a1);
            nameText = (TextView) itemView.findViewById(R.id.b1);
        }

        /**
         * Bind per-position data to the subviews.
         */
        public void bind(int position) {
            CameraLockBean item = locks.get(position);
            nameText.setText(item.getName());
            // The icon is set as the view background, using l1 for an unlocked item and b0
            // otherwise.
            iconView.setBackgroundResource(item.isUnLock() ? R.drawable.l1 : R.drawable.b0);
        }
    }

    public interface OnItemClick {
        void onItemClick(int position);
    }
}
