package com.calverex.smart.message.weiget.recycler;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

/**
 * Asks for the next page ({@link #onLoadMore()}) when the list is scrolled to its end, unless a page is
 * loading or the last one came back empty.
 */
public abstract class LoadMoreListener extends RecyclerView.OnScrollListener {
    private final WeakReference<Activity> activity;
    private boolean hasMore = true;
    private boolean loading;

    public LoadMoreListener(WeakReference<Activity> activity) {
        this.activity = activity;
    }

    public abstract void onLoadMore();

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        if (dy <= 0 || loading || !hasMore || activity.get() == null) {
            return;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager && manager.getItemCount() > 0
                && ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= manager.getItemCount() - 1) {
            onLoadMore();
        }
    }
}
