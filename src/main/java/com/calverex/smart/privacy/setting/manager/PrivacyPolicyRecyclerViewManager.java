/*
 * Wires a RecyclerView to a new PrivacyListAdapter fed by the given delegates, and later pushes
 * item beans into that adapter. setupAdapter or setupWithLayoutManager must run before updateData,
 * because the adapter field is only assigned there.
 */
package com.calverex.smart.privacy.setting.manager;

import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.privacy.setting.adapter.PrivacyListAdapter;
import com.calverex.smart.uispec.list.bean.IUIItemBean;
import com.calverex.smart.uispec.list.delegate.BaseUIDelegate;
import com.calverex.smart.uispec.list.view.IListView;

import java.util.List;

public class PrivacyPolicyRecyclerViewManager implements IListView {
    public PrivacyListAdapter adapter;
    public RecyclerView recyclerView;

    public void setupAdapter(RecyclerView recyclerView, List<BaseUIDelegate> delegates) {
        this.recyclerView = recyclerView;
        this.adapter = new PrivacyListAdapter();
        adapter.setDelegates(delegates);
        this.recyclerView.setAdapter(adapter);
    }

    public void setupWithLayoutManager(RecyclerView recyclerView, List<BaseUIDelegate> delegates, RecyclerView.LayoutManager layoutManager) {
        setupAdapter(recyclerView, delegates);
        // The layout manager is applied only after the adapter is set on the same view.
        recyclerView.setLayoutManager(layoutManager);
    }

    public void updateData(List<IUIItemBean> beans) {
        // Replaces the adapter's items, and only the adapter from the most recent setup call
        // receives them.
        adapter.setItems(beans);
    }

}
