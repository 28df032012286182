/*
 * Lists door locks that can be picked, each row showing the device icon and a display name, and
 * passes the tapped lock to a listener. Rows come from an internal list that replaceItems refills.
 * Binding looks up the lock's DeviceBean by its id through ThingIPCSdk's home data to get an icon
 * URL, which is loaded into a Fresco SimpleDraweeView. The click listener is optional and is set
 * with setClickListener.
 */
package com.calverex.smart.ipc.camera.doorbellpanel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calverex.smart.android.camera.sdk.ThingIPCSdk;
import com.calverex.smart.camera.panelimpl.doorbell.bean.DoorLockBean;
import com.calverex.smart.ipc.camera.ui.R;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Bind list adapter
 *
 */
public class DoorbellRemoteUnlockBindAdapter extends RecyclerView.Adapter<DoorbellRemoteUnlockBindAdapter.BindListViewHolder> {

    /**
     * The list is created once in the constructor and is only cleared and refilled afterwards, so
     * the adapter never holds the caller's list.
     */
    public List<DoorLockBean> doorLocks;

    public Context context;
    public OnItemClickListener clickListener;

    /**
     * Register item click listener
     *
     * @param clickListener Callback invoked when a door lock item is clicked
     */
    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public DoorbellRemoteUnlockBindAdapter(Context context) {
        this.context = context;
        doorLocks = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return doorLocks.size();
    }

    @Override
    public void onBindViewHolder(@NonNull BindListViewHolder holder, int position) {
        DoorLockBean item = doorLocks.get(position);
        holder.bind(item);
    }

    @NonNull
    @Override
    public BindListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BindListViewHolder(LayoutInflater.from(this.context).inflate(R.layout.s, parent, false));
    }

    /**
     * Replace current dataset with the given items; handle null safely
     * @param list new items, may be null
     */
    public void replaceItems(List<DoorLockBean> list) {
        // Clearing before adding means a null argument leaves zero rows, and passing the same
        // contents twice does not duplicate them.
        this.doorLocks.clear();
        if (null != list) {
            this.doorLocks.addAll(list);
        }
    }

    /**
     * Item click listener callback
     */
    public interface OnItemClickListener {
        /**
         * Invoked when a door lock is selected
         *
         * @param doorLock Selected door lock item
         */
        void onDoorLockSelected(DoorLockBean doorLock);
    }

    public class BindListViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView iconView;

        public TextView nameText;

        public BindListViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = (SimpleDraweeView) itemView.findViewById(R.id.O3);
            nameText = (TextView) itemView.findViewById(R.id.P3);
        }

        /**
         * Bind door lock info to the view
         *
         * @param doorLock Door lock bean to display
         */
        public void bind(DoorLockBean doorLock) {
            // A null bean leaves the row's views and click handler as they were.
            if (null == doorLock) return;
            String id = doorLock.getId();
            // The device is looked up by the lock's id, and the icon is set only when a device is
            // found and its icon URL is non-empty.
            DeviceBean deviceBean = ThingIPCSdk.getHomeProxy().getDataInstance().getDeviceBean(id);
            if (null != deviceBean && !TextUtils.isEmpty(deviceBean.getIconUrl()))
                this.iconView.setImageURI(deviceBean.getIconUrl());
            // The custom name is shown when it is non-empty; otherwise the lock's own name is
            // shown.
            this.nameText.setText(TextUtils.isEmpty(doorLock.getCustomName()) ? doorLock.getName() : doorLock.getCustomName());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is checked at tap time, so one registered after binding still
                    // gets the lock; without one, the tap is ignored.
                    if (null != clickListener) {
                        clickListener.onDoorLockSelected(doorLock);
                    }
                }
            });
        }
    }
}
