/*
 * Shows a static tip row for HomeUIDeviceLocalTip items. It inflates its own layout into a holder
 * that keeps no view references, and it inherits the empty bind from NaTipDelegate, so the row
 * looks the same for every item.
 */
package com.calverex.smart.device.list.delegate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.device.list.R;
import com.calverex.smart.device.list.api.bean.ui.HomeUIDeviceLocalTip;
import com.calverex.smart.device.list.api.bean.ui.IHomeUIItem;

public class NaLocalDevicesTipDelegate extends NaTipDelegate {

    public NaLocalDevicesTipDelegate(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public Class<? extends IHomeUIItem> getItemClass() {
        return HomeUIDeviceLocalTip.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_na_local_devices_tip;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View view = getInflater().inflate(getLayoutId(), viewGroup, false);
        // Inflates the same way as the base class but returns this class's own holder type.
        return new NaLocalDevicesTipDelegate.ViewHolder(view);
    }


    /**
     * Only wraps the row view, since nothing in it changes after creation.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
