// Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh.layout, 1.0.x API), written from the
// app's callers: the type its listeners receive.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadmore();
}
