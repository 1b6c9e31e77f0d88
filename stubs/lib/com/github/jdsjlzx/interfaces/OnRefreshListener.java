// Stand-in for the LRecyclerView library (com.github.jdsjlzx, not served by any registry): pull-to-refresh listener.
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
