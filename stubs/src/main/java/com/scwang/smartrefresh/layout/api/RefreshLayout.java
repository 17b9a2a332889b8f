// Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh.layout); not the real library.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    void setHeaderMaxDragRate(float rate);

    void setFooterMaxDragRate(float rate);

    void setOnRefreshListener(OnRefreshListener listener);

    /** Ends the refresh animation. */
    void finishRefresh();

    /** Ends the refresh animation; success tells whether the refresh worked. */
    void finishRefresh(boolean success);

    /** Ends the load-more animation. */
    void finishLoadMore();
}
