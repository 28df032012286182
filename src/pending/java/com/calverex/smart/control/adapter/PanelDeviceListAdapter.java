/*
 * Shows the PanelDeviceBean list for one room page. b replaces the whole list and redraws it. f
 * only computes a DiffUtil result between two lists and does not touch the adapter's data. A list
 * of exactly one bean with devId "-1" is a placeholder: it uses its own layout and gets no binding
 * or click. Every other bean is drawn by ControlViewHolder with an icon, a name, and a status that
 * depends on its type. Clicks on real devices go to OnItemClickListener.
 */
package com.calverex.smart.control.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calverex.smart.android.common.utils.L;
import com.calverex.smart.control.R;
import com.calverex.smart.control.bean.PanelDeviceBean;
import com.calverex.smart.control.utils.MultiPanelDeviceDiffCallBack;
import com.calverex.stencil.adapter.IDevListAdapter;

import java.util.ArrayList;
import java.util.List;

public class PanelDeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IDevListAdapter<PanelDeviceBean> {

    public List<PanelDeviceBean> devices;
    public Context context;

    public OnItemClickListener listener;

    /**
     * roomDevId is only logged here and is not kept.
     */
    public PanelDeviceListAdapter(Context context, long roomDevId) {
        devices = new ArrayList<>();
        this.context = context;
        L.i("PanelDeviceListAdapter",roomDevId+"");
    }

    @Override
    public void b(List<PanelDeviceBean> list) {
        // The incoming list is copied into devices, so the caller can reuse or change its list
        // afterwards.
        devices.clear();
        devices.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public DiffUtil.DiffResult f(List<PanelDeviceBean> oldList, List<PanelDeviceBean> newList) {
        MultiPanelDeviceDiffCallBack diffCallback = new MultiPanelDeviceDiffCallBack(oldList, newList);
        // The result is returned without being dispatched, so the caller must update devices and
        // apply the result itself.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
        return diffResult;
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }


    @Override
    public int getItemViewType(int position) {
        // The type depends on the whole list, not on the position. Type 0 is used only when the
        // list holds a single bean with devId "-1".
        if (devices.size() == 1 && "-1".equals(devices.get(0).getDevId())) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The position is read from the holder rather than from i, and the click listener below
        // captures it.
        final int position = holder.getAdapterPosition();
        if (holder instanceof ControlViewHolder) {
            ControlViewHolder.bind((ControlViewHolder) holder, devices.get(position), position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // devices is looked up again at click time, and placeholder beans with devId
                    // "-1" never reach the listener.
                    if (listener != null && !TextUtils.equals(devices.get(position).getDevId(), "-1")) {
                        listener.onDeviceClick(devices.get(position));
                    }
                }
            });
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == 0) {
            View v = LayoutInflater.from(context).inflate(R.layout.d, viewGroup, false);
            // The placeholder holder has no fields, and onBindViewHolder skips it because it is
            // not a ControlViewHolder.
            RecyclerView.ViewHolder deviceItemHolder = new RecyclerView.ViewHolder(v) {
            };
            return deviceItemHolder;
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.e, viewGroup, false);
            ControlViewHolder holder = new ControlViewHolder(v);
            return holder;
        }
    }


    /**
     * This is an inner class, so updateContent can use the enclosing adapter's context to look up
     * colors and strings.
     */
    public class ControlViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView statusView;
        public SimpleDraweeView icon;
        public RelativeLayout container;

        public ControlViewHolder(View v) {
            super(v);
            icon = (SimpleDraweeView) v.findViewById(R.id.C);
            nameView = (TextView) v.findViewById(R.id.b0);
            statusView = (TextView) v.findViewById(R.id.a0);
            container = (RelativeLayout) v.findViewById(R.id.u);
        }

        public static void bind(ControlViewHolder holder, PanelDeviceBean devBean, int position) {
            holder.updateContent(devBean, position);

        }

        public final void updateContent(PanelDeviceBean devBean, int postion) {
            // The default URL is applied first, then the icon URL replaces it when present. If
            // both are empty, the image is left unchanged.
            if (!TextUtils.isEmpty(devBean.getDefaultUrl())){
                icon.setImageURI(devBean.getDefaultUrl());
            }
            if (!TextUtils.isEmpty(devBean.getIconUrl())) {
                icon.setImageURI(devBean.getIconUrl());
            }
            nameView.setText(devBean.getName());
            // Types 1 and 2 show the status line with its own string and color b for the name. Any
            // other type hides the status and uses color a.
            if (devBean.type == 1) {
                statusView.setVisibility(View.VISIBLE);
                nameView.setTextColor(context.getResources().getColor(R.color.b));
                statusView.setText(context.getResources().getString(R.string.n));
            } else if (devBean.type == 2) {
                nameView.setTextColor(context.getResources().getColor(R.color.b));
                statusView.setText(context.getResources().getString(R.string.u));
                statusView.setVisibility(View.VISIBLE);
            } else {
                statusView.setVisibility(View.GONE);
                nameView.setTextColor(context.getResources().getColor(R.color.a));
            }

        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onDeviceClick(PanelDeviceBean devBean);
    }
}
