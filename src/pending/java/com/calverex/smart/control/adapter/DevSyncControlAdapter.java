/*
 * Shows a list whose first rows come from the bean's mcGroups and whose remaining rows come from
 * its device list. Each row has a checkbox and a nested vertical RecyclerView filled by
 * DevSyncInnerAdpter. A group row passes its group detail list, with a header when
 * isAllOthersFamily is true. A device row passes a one-item list with no header. The checkbox
 * state mirrors isCurrentDev, and a tap reports the outer position to the listener. setSyncBean
 * replaces the data and redraws every row.
 */
package com.calverex.smart.control.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.control.R;
import com.calverex.smart.device.multicontrol.bean.DeviceSyncControlBean;
import com.calverex.smart.uispecs.component.CheckBoxWithAnim;
import com.calverex.smart.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 控制弹窗的Adpter
 *
 */
public class DevSyncControlAdapter extends RecyclerView.Adapter<DevSyncControlAdapter.DevSyncItemHolder> {

    public DeviceSyncControlBean syncBean;
    public Context context;
    /**
     * Read when a checkbox is clicked, not when the row is bound, so a listener set after binding
     * still receives clicks.
     */
    public onItemCheckListener listener;

    public DevSyncControlAdapter(Context context, DeviceSyncControlBean syncBean) {
        this.context = context;
        this.syncBean = syncBean;
    }


    public interface onItemCheckListener {
        void onItemChecked(int position);
    }

    @Override
    public int getItemCount() {
        if (syncBean == null) {
            return 0;
        }
        // Groups come first, then devices. For example, 2 groups and 3 devices give 5 rows:
        // positions 0–1 are groups and 2–4 are devices. Once syncBean is set, both lists must be
        // non-null.
        return syncBean.getMcGroups().size() + syncBean.getDeviceList().size();
    }



    /**
     * Every bind builds a new layout manager and inner adapter, so a reused holder never shows the
     * previous row's inner list. The inner adapter copies the list it is given.
     */
    public final void setupInnerList(DevSyncItemHolder holder, List<DeviceSyncControlBean.DeviceInfo> data,boolean showHead) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        DevSyncItemHolder.getInnerRecycler(holder).setLayoutManager(linearLayoutManager);
        DevSyncInnerAdpter devGroupControlAdpter = new DevSyncInnerAdpter(context, data,showHead);
        DevSyncItemHolder.getInnerRecycler(holder).setAdapter(devGroupControlAdpter);
        devGroupControlAdpter.notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(@NonNull DevSyncItemHolder holder, @SuppressLint("RecyclerView") final int position) {
        if (syncBean == null) {
            return;
        }
        boolean showHead = false;

        // Positions below the group count are groups. Other positions index the device list after
        // subtracting the group count; for example, position 3 with 2 groups reads device 1.
        if (position < syncBean.getMcGroups().size()) {
            showHead = syncBean.getMcGroups().get(position).isAllOthersFamily();
            if (syncBean.getMcGroups().get(position).isCurrentDev()) {
                // Both branches set the state explicitly because holders are reused and would
                // otherwise keep the previous row's check mark.
                DevSyncItemHolder.getCheckBox(holder).setChecked(true);
            } else {
                DevSyncItemHolder.getCheckBox(holder).setChecked(false);
            }
        } else if (syncBean.getDeviceList().size() != 0) {
            if (syncBean.getDeviceList().get(position - syncBean.getMcGroups().size()).isCurrentDev()) {
                DevSyncItemHolder.getCheckBox(holder).setChecked(true);
            } else {
                DevSyncItemHolder.getCheckBox(holder).setChecked(false);
            }
        }
        DevSyncItemHolder.getCheckBox(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the outer position captured at bind time, which covers both groups
                    // and devices.
                    listener.onItemChecked(position);
                }
            }
        });

        List<DeviceSyncControlBean.DeviceInfo> data = new ArrayList<>();

        if (position < syncBean.getMcGroups().size()) {
            // A group row shows the group detail list itself, while a device row wraps its single
            // device in a new list.
            data = syncBean.getMcGroups().get(position).getGroupDetail();
        } else {
            data.add(syncBean.getDeviceList().get(position - syncBean.getMcGroups().size()));
        }
        setupInnerList(holder,data,showHead);
    }

    @NonNull
    @Override
    public DevSyncControlAdapter.DevSyncItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With no parent passed, the layout_* attributes on the layout's root element are not
        // applied.
        View v = LayoutInflater.from(context).inflate(R.layout.o, null, false);
        DevSyncItemHolder holder = new DevSyncItemHolder(v);
        return holder;
    }


    public void setListener(onItemCheckListener controlAdpterListener) {
        this.listener = controlAdpterListener;
    }

    public static class DevSyncItemHolder extends RecyclerView.ViewHolder {
        public RecyclerView innerRecycler;
        public CheckBoxWithAnim checkBox;


        public DevSyncItemHolder(@NonNull View itemView) {
            super(itemView);
            // Animation is switched off and any click listener is cleared here; onBindViewHolder
            // installs the real click handler on each bind.
            checkBox = (CheckBoxWithAnim) itemView.findViewById(R.id.f);
            checkBox.setSupportAnimate(false);
            checkBox.setOnClickListener(null);
            innerRecycler = (RecyclerView) itemView.findViewById(R.id.y);

        }

        public static RecyclerView getInnerRecycler(DevSyncItemHolder holder) {
            return holder.innerRecycler;
        }


        public static CheckBoxWithAnim getCheckBox(DevSyncItemHolder holder) {
            return holder.checkBox;
        }
    }


    /**
     * Passing null makes getItemCount return 0, and onBindViewHolder returns early.
     */
    public void setSyncBean(DeviceSyncControlBean syncBean) {
        this.syncBean = syncBean;
        notifyDataSetChanged();
    }

    public static class DevSyncControlItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Only the bottom offset is changed, to the value DensityUtil.dip2px gives for 15.0f. The
            // other sides keep what super set.
            outRect.bottom = DensityUtil.dip2px(view.getContext(), 15.0f);
        }
    }
}
