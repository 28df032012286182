/*
 * Wires a RecyclerView to a new DarkListAdapter built from the given delegates, then pushes item
 * lists into that adapter. An init method must run before updateItems, because the adapter field
 * stays null until one does.
 */
package com.calverex.smart.personal.setting.dark.manager;

import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.personal.setting.dark.adapter.DarkListAdapter;
import com.calverex.smart.uispec.list.bean.IUIItemBean;
import com.calverex.smart.uispec.list.delegate.BaseUIDelegate;
import com.calverex.smart.uispec.list.view.IListView;

import java.util.List;

public class DarkRecyclerViewManager implements IListView {

    public RecyclerView recyclerView;
    public DarkListAdapter adapter;

    public void initRecyclerView(RecyclerView rv, List<BaseUIDelegate> delegates) {
        recyclerView = rv;
        adapter = new DarkListAdapter();
        adapter.setDelegates(delegates);
        recyclerView.setAdapter(adapter);
    }

    public void initRecyclerViewWithLayout(RecyclerView rv, List<BaseUIDelegate> delegates, RecyclerView.LayoutManager layoutManager) {
        // Runs the plain setup first, so recyclerView is assigned before the layout manager is set
        // on it.
        initRecyclerView(rv,delegates);
        recyclerView.setLayoutManager(layoutManager);
    }

    public void updateItems(List<IUIItemBean> list) {
        adapter.setItems(list);
    }
}
