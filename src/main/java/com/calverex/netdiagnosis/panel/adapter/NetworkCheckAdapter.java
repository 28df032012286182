/*
 * Shows the check rows in a RecyclerView. updateItems replaces the whole list and the adapter-wide
 * finished flag, and each bind derives a row's text, tip and icon from its bean and that flag.
 */
package com.calverex.netdiagnosis.panel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.netdiagnosis.R;
import com.calverex.netdiagnosis.panel.bean.NetworkCheckBean;

import java.util.ArrayList;
import java.util.List;

public class NetworkCheckAdapter extends RecyclerView.Adapter<NetworkCheckAdapter.Holder> {
    private final LayoutInflater inflater;
    private final List<NetworkCheckBean> items = new ArrayList<>();
    /**
     * Set by updateItems. When true, every row counts as done, and an icon hides unless its row
     * asks to show it.
     */
    private boolean finished;

    public NetworkCheckAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * The entries are copied into items, so later changes to the caller's list show only at the
     * next update; a null list clears all rows.
     */
    public void updateItems(List<NetworkCheckBean> list, boolean finished) {
        this.finished = finished;
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        // Redraws every row, because the finished flag can change all of them at once.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.panel_recycle_item_network_check, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        NetworkCheckBean bean = items.get(position);
        // A row is done by its own flag or once the whole check has finished.
        boolean done = bean.isFinishedCheck() || finished;
        // The result name wins when the row is done and the name is non-empty; for example, a done
        // row whose result is "" falls back to the check name.
        holder.name.setText(done && bean.getResultCheckName() != null && !bean.getResultCheckName().isEmpty()
                ? bean.getResultCheckName() : bean.getCheckName());
        holder.tips.setText(bean.getCheckTips());
        // An empty tip still shows its view; only null hides it.
        holder.tips.setVisibility(bean.getCheckTips() == null ? View.GONE : View.VISIBLE);
        // 0 means the row has no result icon, so its first icon is shown.
        holder.icon.setImageResource(bean.getResBackId() != 0 ? bean.getResBackId() : bean.getResId());
        // While the check runs, every icon shows. Afterwards only rows with showLeft keep theirs;
        // the others hide it as INVISIBLE, so the row keeps its layout.
        holder.icon.setVisibility(bean.isShowLeft() || !finished ? View.VISIBLE : View.INVISIBLE);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView tips;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.netdiagnosis_item_icon);
            name = itemView.findViewById(R.id.netdiagnosis_item_name);
            tips = itemView.findViewById(R.id.netdiagnosis_item_tips);
        }
    }
}
