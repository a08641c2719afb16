// Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh.layout, 1.0.x API), written from the
// app's callers.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshLoadmoreListener extends OnRefreshListener {
    void onLoadmore(RefreshLayout refreshlayout);
}
