/*
 * SwipeRefreshLayout that also listens to scrolling of its direct ListView children and calls
 * OnLoadListener.onLoad when scrolling stops on the last item. isLoading guards against repeat
 * calls: it is set before onLoad, and only the listener's setLoading(false) clears it.
 */
package com.galtalio.qg.qgzw.utils;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/*下拉刷新，列表滑到底部时加载更多*/
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    private OnLoadListener onLoadListener;
    private boolean isLoading = false;

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only direct ListView children are hooked, and this replaces any scroll listener they
        // already had.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ListView) {
                ((ListView) getChildAt(i)).setOnScrollListener(this);
            }
        }
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Needs an idle list, a listener, no load or refresh in progress, at least one item and
        // the last item visible; for example, 10 items with last visible position 9 fires.
        if (scrollState == SCROLL_STATE_IDLE && onLoadListener != null && !isLoading && !isRefreshing()
                && view.getCount() > 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
            setLoading(true);
            onLoadListener.onLoad();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
