/*
 * Builds a fragment whose view is one list: onCreateView inflates the layout, then initView finds
 * the RecyclerView in the returned view and passes it, with the subclass's delegates and layout
 * manager, to a new RecyclerViewManager.
 */
package com.calverex.smart.uispecs.listcontainer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.uispec.list.delegate.BaseUIDelegate;
import com.calverex.smart.uispec.list.manager.RecyclerViewManager;
import com.calverex.smart.uispec.list.view.IListView;
import com.calverex.smart.uispecs.R;
import com.calverex.stencil.base.fragment.BaseFragment;

import java.util.List;

public abstract class BaseListFragment extends BaseFragment implements IListView {

    /**
     * Assigned in onCreateView, so it stays null until the view has been created.
     */
    public RecyclerViewManager recyclerViewManager;

    private void initView (View view) {
        recyclerViewManager = new RecyclerViewManager();
        RecyclerView recyclerView = view.findViewById(R.id.G0);
        recyclerViewManager.initRecyclerView(recyclerView, getDelegates(), getLayoutManager());
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        // Needs an attached activity; it is called from onCreateView, when getActivity returns the
        // host.
        return new LinearLayoutManager(getActivity().getApplicationContext());
    }

    /**
     * By default the inflated layout is returned without attaching it to the container.
     * Override to return true to attach it.
     */
    public boolean shouldAttachToRoot() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // With attachToRoot true, inflate returns the container rather than the inflated layout,
        // and that container is what gets searched and returned.
        View view = inflater.inflate(R.layout.m, container, shouldAttachToRoot());
        initView(view);
        return view;
    }

    public abstract List<BaseUIDelegate> getDelegates();
}
