/*
 * Wraps a RecyclerView adapter in the library's LRecyclerViewAdapter and gives the list a vertical
 * LinearLayoutManager. Pull-to-refresh and load-more are turned on only for the listeners that are
 * non-null.
 */
package com.midato.darenshe.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

/**
 * 列表的统一设置：竖向列表，监听为 null 时关闭下拉刷新或加载更多
 */
public class LRecylerViewUtil {

    public static LRecyclerViewAdapter initRecylerView(Context context, LRecyclerView recyclerView,
                                                       RecyclerView.Adapter adapter,
                                                       OnLoadMoreListener loadMoreListener,
                                                       OnRefreshListener refreshListener) {
        // The list holds this wrapper, not the given adapter, and callers get it back as the
        // return value.
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(lRecyclerViewAdapter);
        recyclerView.setOnRefreshListener(refreshListener);
        // A null listener turns the feature off, so the gesture does nothing rather than calling a
        // missing listener.
        recyclerView.setPullRefreshEnabled(refreshListener != null);
        recyclerView.setOnLoadMoreListener(loadMoreListener);
        recyclerView.setLoadMoreEnabled(loadMoreListener != null);
        return lRecyclerViewAdapter;
    }
}
