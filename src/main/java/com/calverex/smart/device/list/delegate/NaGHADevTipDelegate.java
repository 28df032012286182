/*
 * Shows a fixed tip row for HomeUIGHATip items. It inflates its own layout and binds nothing,
 * because it inherits the empty onBindViewHolder from NaTipDelegate.
 */
package com.calverex.smart.device.list.delegate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.device.list.R;
import com.calverex.smart.device.list.api.bean.ui.HomeUIGHATip;
import com.calverex.smart.device.list.api.bean.ui.IHomeUIItem;

public class NaGHADevTipDelegate extends NaTipDelegate {

    public NaGHADevTipDelegate(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_na_gha_dev_tip;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View view = getInflater().inflate(getLayoutId(), viewGroup, false);
        // Returns this class's own holder type instead of NaTipDelegate.ViewHolder, though both
        // only wrap the view.
        return new NaGHADevTipDelegate.ViewHolder(view);
    }

    @NonNull
    @Override
    public Class<? extends IHomeUIItem> getItemClass() {
        return HomeUIGHATip.class;
    }

    /**
     * Holds no view references, since nothing in the row is updated after inflation.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
