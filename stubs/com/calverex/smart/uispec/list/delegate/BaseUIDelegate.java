// Stand-in for the maker's UI kit list (uispec list): makes and binds the rows of one item type.
package com.calverex.smart.uispec.list.delegate;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.uispec.list.bean.IUIItemBean;

public abstract class BaseUIDelegate<T extends IUIItemBean, VH extends RecyclerView.ViewHolder> {

    /** Whether this delegate shows item. */
    public abstract boolean isForViewType(IUIItemBean item);

    public abstract VH onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(T item, VH holder, int position);
}
