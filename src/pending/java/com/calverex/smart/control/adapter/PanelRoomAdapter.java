/*
 * Builds room pages on top of BaseRoomDevAdapter. e picks the beans for one room, and f creates a
 * new PanelDeviceListAdapter for each page. An empty room gets a single bean with devId "-1",
 * which PanelDeviceListAdapter draws as a placeholder. The click listener is handed to page
 * adapters as they are created.
 */
package com.calverex.smart.control.adapter;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.control.bean.PanelDeviceBean;
import com.calverex.stencil.adapter.BaseRoomDevAdapter;

import java.util.ArrayList;
import java.util.List;

public class PanelRoomAdapter extends BaseRoomDevAdapter<PanelDeviceBean> {
    public PanelDeviceListAdapter.OnItemClickListener listener;
    public List<PanelDeviceListAdapter> adapters = new ArrayList<>();
    public PanelDeviceListAdapter currentAdapter;

    public PanelRoomAdapter(Activity context) {
        super(context);
    }


    @Override
    public List<PanelDeviceBean> e(List<PanelDeviceBean> originData, long roomId) {
        if (roomId == -1) {
            if (originData.isEmpty()) {
                PanelDeviceBean devBean = new PanelDeviceBean();
                devBean.setDevId("-1");
                originData.add(devBean);
            }
            return originData;
        }
        List<PanelDeviceBean> tempData = new ArrayList<>();
        for (PanelDeviceBean devBean : originData) {
            if (devBean.getRoomBelongList().contains(roomId)) {
                tempData.add(devBean);
            }
        }
        if (tempData.isEmpty()) {
            PanelDeviceBean devBean = new PanelDeviceBean();
            devBean.setDevId("-1");
            tempData.add(devBean);
        }
        return tempData;
    }

    @Override
    public RecyclerView.Adapter f(int position, long roomId) {
        // A new adapter is made on each call and recorded in adapters; currentAdapter holds the
        // newest one.
        currentAdapter = new PanelDeviceListAdapter(h, roomId);
        if (listener != null) {
            // The listener is copied only when it was set before this call.
            currentAdapter.setListener(listener);
        }
        adapters.add(currentAdapter);
        return currentAdapter;
    }

    public void onDestroy() {
    }

    /**
     * The listener reaches only page adapters created after this call, not ones already built.
     */
    public void setListener(PanelDeviceListAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }
}
