/*
 * Builds a screen whose whole content is one list: onCreate sets the layout, then initView finds
 * the RecyclerView in it and passes it, with the subclass's delegates and the layout manager, to a
 * new RecyclerViewManager.
 */
package com.calverex.smart.uispecs.listcontainer.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.uispec.list.delegate.BaseUIDelegate;
import com.calverex.smart.uispec.list.manager.RecyclerViewManager;
import com.calverex.smart.uispec.list.view.IListView;
import com.calverex.smart.uispecs.R;
import com.calverex.stencil.base.activity.BaseActivity;

import java.util.List;

/**
 * @description: 通用的以列表形式显示的Activity, 由xml中的recyclerView来获取对象
 */
public abstract class BaseListActivity extends BaseActivity implements IListView {

    /**
     * Assigned in onCreate, so it is null until then.
     */
    public RecyclerViewManager recyclerViewManager;


    private void initView () {
        recyclerViewManager = new RecyclerViewManager();
        // Works only after setContentView has run in onCreate.
        RecyclerView recyclerView = findViewById(R.id.G0);
        recyclerViewManager.initRecyclerView(recyclerView, getDelegates(), getLayoutManager());
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        // The default layout manager gives a vertical list; override this method for another
        // arrangement.
        return new LinearLayoutManager(getBaseContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a);
        initView();
    }

    public abstract List<BaseUIDelegate> getDelegates();
}
