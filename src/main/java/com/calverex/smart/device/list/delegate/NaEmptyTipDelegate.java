/*
 * Renders the empty-list tip row for HomeUIEmpty items: a tip text and an add-device button, with
 * the button shown only when the bound item reports admin rights. The ViewHolder wires the button
 * once, at creation. Each click records a statistics event with position "mainButton" and then
 * calls the shared list controller's onAddDeviceClick.
 */
package com.calverex.smart.device.list.delegate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.device.list.R;
import com.calverex.smart.device.list.api.bean.ui.HomeUIEmpty;
import com.calverex.smart.device.list.api.bean.ui.IHomeUIItem;
import com.calverex.smart.device.list.api.ui.IDeviceListController;
import com.calverex.smart.device.list.util.StatUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 空页面提示添加设备
 */
public class NaEmptyTipDelegate extends NaTipDelegate {

    public NaEmptyTipDelegate(Context context) {
        super(context);
    }

    /**
     * The returned class is how this delegate is matched to HomeUIEmpty entries in the list.
     */
    @NonNull
    @Override
    public Class<? extends IHomeUIItem> getItemClass() {
        return HomeUIEmpty.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_na_empty_tip;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = getInflater().inflate(getLayoutId(), viewGroup, false);
        // The controller goes into the holder so the click handler can reach it without going back
        // through the delegate.
        return new ViewHolder(view, getController());
    }

    @Override
    public void onBindViewHolder(@NonNull List<? extends IHomeUIItem> list, int i, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        NaEmptyTipDelegate.ViewHolder viewHolder = (NaEmptyTipDelegate.ViewHolder) holder;

        ViewHolder.getAddButton(viewHolder).setVisibility(View.VISIBLE);
        ViewHolder.getTipText(viewHolder).setText(com.calverex.smart.scene.business.R.string.empty_device_tip);
        ViewHolder.getTipText(viewHolder).setText(R.string.hometab_home_no_device_des1);
        // The cast holds because this delegate only receives rows of its item class, HomeUIEmpty.
        HomeUIEmpty homeUIEmpty = (HomeUIEmpty) list.get(i);
        // For example, a member without admin rights sees the tip but no button, and GONE also
        // removes the button's space from the layout.
        if (homeUIEmpty.isAdmin()) {
            ViewHolder.getAddButton(viewHolder).setVisibility(View.VISIBLE);
        } else {
            ViewHolder.getAddButton(viewHolder).setVisibility(View.GONE);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView addButton;
        public TextView tipText;

        public ViewHolder(View itemView, IDeviceListController controller) {
            super(itemView);
            addButton = (TextView) itemView.findViewById(R.id.tv_add_device);
            tipText = (TextView) itemView.findViewById(R.id.tv_empty_tip);
            // The listener is set here rather than in onBindViewHolder, so rebinding a recycled
            // holder keeps the same listener.
            addButton.setOnClickListener((view) -> {
                // A capacity of 1 fits the single "position" entry.
                Map<String, String> hashMap = new HashMap<>(1);
                hashMap.put("position", "mainButton");
                StatUtil.trackEvent("thing_wrl0uveuc6x1wnpldbkt08u2nu7b0mwr", hashMap);
                controller.onAddDeviceClick(true);
            });
        }

        /**
         * These static accessors return the public fields directly and add no checks.
         */
        public static TextView getAddButton(NaEmptyTipDelegate.ViewHolder holder) {
            return holder.addButton;
        }

        public static TextView getTipText(NaEmptyTipDelegate.ViewHolder holder) {
            return holder.tipText;
        }


    }
}
