// Stand-in for the maker's UI kit list (uispec list): a recycler view whose rows are made by delegates.
package com.calverex.smart.uispec.list.manager;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.uispec.list.bean.IUIItemBean;
import com.calverex.smart.uispec.list.delegate.BaseUIDelegate;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewManager {
    public void initRecyclerView(RecyclerView recyclerView, List<BaseUIDelegate> delegates,
                                 RecyclerView.LayoutManager layoutManager) {
        DelegateAdapter adapter = new DelegateAdapter();
        adapter.setDelegates(delegates);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /** Shows items, each through the first delegate that takes it. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static class DelegateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<BaseUIDelegate> delegates = new ArrayList<>();
        private final List<IUIItemBean> items = new ArrayList<>();

        public void setDelegates(List<BaseUIDelegate> delegates) {
            this.delegates.clear();
            if (delegates != null) {
                this.delegates.addAll(delegates);
            }
            notifyDataSetChanged();
        }

        public void setItems(List<IUIItemBean> items) {
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            IUIItemBean item = items.get(position);
            for (int i = 0; i < delegates.size(); i++) {
                if (delegates.get(i).isForViewType(item)) {
                    return i;
                }
            }
            throw new IllegalStateException("no delegate for " + item);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return delegates.get(viewType).onCreateViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            delegates.get(getItemViewType(position)).onBindViewHolder(items.get(position), holder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
