// Stand-in for the maker's dynamic page container library: one block of a page, which supplies
// the adapter the container shows and follows the page's lifecycle.
package com.calverex.smart.dpcore.provider.base;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.dpcore.bean.ExtParam;
import com.calverex.smart.dpcore.container.base.IContainer;

public abstract class AbstractDPCProvider {

    protected Context context;
    protected IContainer iContainer;
    protected ExtParam extParam;
    private RecyclerView.Adapter<?> adapter;

    /**
     * Sets the provider up for a page and hands it to the container.
     */
    public final void initialize(Context context, IContainer container, ExtParam extParam) {
        init(context, container, extParam);
        attachContainer();
    }

    public void init(Context context, IContainer iContainer, ExtParam extParam) {
        this.context = context;
        this.iContainer = iContainer;
        this.extParam = extParam;
    }

    public void attachContainer() {
        if (iContainer != null) {
            iContainer.attachProvider(this);
        }
    }

    /**
     * The provider's adapter, made on first use.
     */
    public final RecyclerView.Adapter<?> getAdapter() {
        if (adapter == null) {
            adapter = createAdapter();
        }
        return adapter;
    }

    public abstract RecyclerView.Adapter<?> createAdapter();

    /**
     * Fills the adapter with the provider's current content.
     */
    public abstract void bindAdapter(RecyclerView.Adapter<?> adapter);

    public void refresh() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public Context getContext() {
        return context;
    }

    public IContainer getContainer() {
        return iContainer;
    }
}
