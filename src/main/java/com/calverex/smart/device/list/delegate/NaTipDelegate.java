/*
 * Base class for static tip rows. Subclasses supply an item class and a layout id, and by default
 * get that layout inflated into a bare ViewHolder and an onBindViewHolder that does nothing. A
 * subclass overrides these only when its row needs view references or per-item data.
 */
package com.calverex.smart.device.list.delegate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.device.list.api.bean.ui.IHomeUIItem;
import com.calverex.smart.device.list.api.delegate.BaseDelegate;

import java.util.List;

public abstract class NaTipDelegate extends BaseDelegate {
    public NaTipDelegate(Context context) {
        super(context);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = getInflater().inflate(getLayoutId(), viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull List<? extends IHomeUIItem> list, int i, @NonNull RecyclerView.ViewHolder holder, @NonNull List<java.lang.Object> payloads) {
    }

    /**
     * onCreateViewHolder inflates whatever resource the subclass returns here.
     */
    public abstract int getLayoutId();


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
