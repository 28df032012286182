// Stand-in for the maker's UI kit pull-to-refresh layout (uispecs): pull down to refresh, pull up to load more.
package com.calverex.smart.uispecs.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.calverex.smart.uispecs.component.swipetoloadlayout.OnLoadMoreListener;
import com.calverex.smart.uispecs.component.swipetoloadlayout.OnRefreshListener;

public class SwipeToLoadLayout extends FrameLayout {
    private final ProgressBar header;
    private final ProgressBar footer;
    private View target;
    private View refreshHeader;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled;
    private boolean refreshing;
    private boolean loadingMore;
    private int refreshCompleteDelay;
    private float finalDragOffset;
    private float downY;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new ProgressBar(context);
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        footer = new ProgressBar(context);
        footer.setVisibility(GONE);
        addView(footer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        finalDragOffset = 64 * context.getResources().getDisplayMetrics().density;
    }

    /** The scrolling content; it goes under the indicators. */
    public void setTargetView(View view) {
        if (target != null) {
            removeView(target);
        }
        target = view;
    }

    /** A view shown at the top while refreshing, in place of the plain indicator. */
    public void setRefreshHeaderView(View view) {
        if (refreshHeader != null) {
            removeView(refreshHeader);
        }
        refreshHeader = view;
        view.setVisibility(refreshing ? VISIBLE : GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    private View indicator() {
        return refreshHeader != null ? refreshHeader : header;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void setRefreshCompleteDelayDuration(int millis) {
        this.refreshCompleteDelay = millis;
    }

    /** How far (px) the content must be pulled to start a refresh. */
    public void setRefreshFinalDragOffset(int offset) {
        this.finalDragOffset = offset;
    }

    /** true starts a refresh and tells the listener; false ends it (after the complete delay). */
    public void setRefreshing(boolean refreshing) {
        if (refreshing == this.refreshing) {
            return;
        }
        this.refreshing = refreshing;
        if (refreshing) {
            indicator().setVisibility(VISIBLE);
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        } else {
            View shown = indicator();
            postDelayed(() -> shown.setVisibility(GONE), refreshCompleteDelay);
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore == this.loadingMore) {
            return;
        }
        this.loadingMore = loadingMore;
        footer.setVisibility(loadingMore ? VISIBLE : GONE);
        if (loadingMore && loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    private View content() {
        if (target != null) {
            return target;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer && child != refreshHeader) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (dy > slop && refreshEnabled && !refreshing && (content == null || !content.canScrollVertically(-1))) {
                    return true;
                }
                if (-dy > slop && loadMoreEnabled && !loadingMore && content != null && !content.canScrollVertically(1)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - downY;
            if (dy >= finalDragOffset && refreshEnabled) {
                setRefreshing(true);
            } else if (-dy >= finalDragOffset && loadMoreEnabled) {
                setLoadingMore(true);
            }
            return true;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_DOWN || ev.getActionMasked() == MotionEvent.ACTION_MOVE
                || super.onTouchEvent(ev);
    }
}
