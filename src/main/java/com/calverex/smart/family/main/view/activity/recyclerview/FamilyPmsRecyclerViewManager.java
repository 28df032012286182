/*
 * Connects a RecyclerView to a FamilyListAdapter built from a list of UI delegates. setup or
 * setupWithLayoutManager must run before updateList, which hands new item beans to that adapter.
 */
package com.calverex.smart.family.main.view.activity.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.family.main.view.adapter.FamilyListAdapter;
import com.calverex.smart.uispec.list.bean.IUIItemBean;
import com.calverex.smart.uispec.list.delegate.BaseUIDelegate;
import com.calverex.smart.uispec.list.view.IListView;

import java.util.List;

public class FamilyPmsRecyclerViewManager implements IListView {

    public RecyclerView recyclerView;
    public FamilyListAdapter adapter;

    public void setup(RecyclerView recyclerView, List<BaseUIDelegate> list) {
        this.recyclerView = recyclerView;
        adapter = new FamilyListAdapter();
        adapter.setDelegates(list);
        this.recyclerView.setAdapter(adapter);
    }

    public void setupWithLayoutManager(RecyclerView recyclerView, List<BaseUIDelegate> list, RecyclerView.LayoutManager mLayoutManager) {
        // setup sets no layout manager, so this variant adds one after attaching the adapter.
        setup(recyclerView, list);
        recyclerView.setLayoutManager(mLayoutManager);
    }

    public void updateList(List<IUIItemBean> list) {
        adapter.updateData(list);
    }
}
