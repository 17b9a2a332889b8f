// Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh.layout); not the real library.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Pull-to-refresh around one child, built on SwipeRefreshLayout's spinner.
 */
public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** SwipeRefreshLayout has no stretchy header; the pull distance keeps its own default. */
    @Override
    public void setHeaderMaxDragRate(float rate) {
    }

    /** There is no load-more footer here. */
    @Override
    public void setFooterMaxDragRate(float rate) {
    }

    @Override
    public void setOnRefreshListener(final com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        // Written out in full: inside this class the short name means SwipeRefreshLayout's own listener.
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh(SmartRefreshLayout.this);
            }
        });
    }

    @Override
    public void finishRefresh() {
        setRefreshing(false);
    }

    @Override
    public void finishRefresh(boolean success) {
        setRefreshing(false);
    }

    /** There is no load-more footer here, so nothing is loading. */
    @Override
    public void finishLoadMore() {
    }
}
