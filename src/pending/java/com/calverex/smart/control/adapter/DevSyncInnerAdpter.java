/*
 * Lists the devices of one outer row, optionally preceded by a header row at position 0. View type
 * 0 is the header and type 1 is a device. Device positions shift down by one when the header is
 * shown. Each device row shows a name and an icon loaded through Fresco.
 */
package com.calverex.smart.control.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calverex.smart.control.R;
import com.calverex.smart.device.multicontrol.bean.DeviceSyncControlBean;

import java.util.ArrayList;
import java.util.List;

public class DevSyncInnerAdpter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<DeviceSyncControlBean.DeviceInfo> devices = new ArrayList<>();
    public boolean showHeader = false;

    /**
     * The devices are copied into this adapter's own list, so later changes to the caller's list
     * are not seen. The data argument must not be null, because addAll throws on null.
     */
    public DevSyncInnerAdpter(Context context, List<DeviceSyncControlBean.DeviceInfo> data, boolean showHeader) {
        this.context = context;
        this.devices.addAll(data);
        this.showHeader = showHeader;
    }


    @Override
    public int getItemCount() {
        // The header adds one row. For example, 3 devices with a header give 4 items.
        if (showHeader) {
            return devices.size() + 1;
        }
        return devices.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With no header, every position is a device row, so view type 0 is never requested.
        if (!showHeader) {
            return 1;
        }
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        if (holder instanceof DeviceItemHeader) {
            if (showHeader) {
                holder.itemView.setVisibility(View.VISIBLE);
            } else {
                holder.itemView.setVisibility(View.GONE);
            }
        } else if (holder instanceof DeviceItemHolder) {
            if (showHeader) {
                // This removes the header slot from the index. For example, adapter position 1
                // maps to devices[0].
                i--;
            }
            // Shows getName when it is non-empty and falls back to getDevName otherwise.
            if (TextUtils.isEmpty(devices.get(i).getName())) {
                ((DeviceItemHolder) holder).nameView.setText(devices.get(i).getDevName());
            } else {
                ((DeviceItemHolder) holder).nameView.setText(devices.get(i).getName());
            }
            // When the URL is null, the icon view is left as it is.
            if (devices.get(i).getIconUrl() != null) {
                // setAutoPlayAnimations starts animated images playing as soon as they load.
                AbstractDraweeController mDraweeController = Fresco.newDraweeControllerBuilder().setUri(devices.get(i).getIconUrl())
                        .setAutoPlayAnimations(true).build();
                ((DeviceItemHolder) holder).icon.setController(mDraweeController);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == 0) {
            // Header rows (type 0) inflate a separate layout; every other type gets the device row
            // layout.
            View v = LayoutInflater.from(context).inflate(R.layout.n, viewGroup, false);
            DeviceItemHeader deviceItemHolder = new DeviceItemHeader(v);
            return deviceItemHolder;
        }

        View v = LayoutInflater.from(context).inflate(R.layout.m, viewGroup, false);
        DeviceItemHolder deviceItemHolder = new DeviceItemHolder(v);
        return deviceItemHolder;
    }


    public static class DeviceItemHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public SimpleDraweeView icon;

        public DeviceItemHolder(@NonNull View itemView) {
            super(itemView);
            icon = (SimpleDraweeView) itemView.findViewById(R.id.g);
            nameView = (TextView) itemView.findViewById(R.id.O);
        }
    }


    public static class DeviceItemHeader extends RecyclerView.ViewHolder {


        public DeviceItemHeader(@NonNull View itemView) {
            super(itemView);

        }

    }

}
