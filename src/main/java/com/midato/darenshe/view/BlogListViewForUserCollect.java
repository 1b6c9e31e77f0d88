/*
 * Shows, in a pull-to-refresh list, the blogs one user has collected, fetched 20 per request and
 * unwrapped from BlogCollect to Blog before display. The first fetch waits until onSelected is
 * called, and after that LRecyclerView's refresh and load-more callbacks drive loading. blogPage
 * records the last page received, so each load asks for the next page. isLoading keeps a refresh
 * or load-more from starting while a request is still open. The adapter calls back through
 * onDelete, which drops a row from the shared blogList.
 */
package com.midato.darenshe.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.midato.darenshe.R;
import com.midato.darenshe.adapter.BlogListAdapter;
import com.midato.darenshe.api.ApiHandleUtil;
import com.midato.darenshe.api.ApiManager;
import com.midato.darenshe.api.Page;
import com.midato.darenshe.bean.Blog;
import com.midato.darenshe.bean.BlogCollect;
import com.midato.darenshe.listener.SelectableView;
import com.midato.darenshe.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class BlogListViewForUserCollect extends LinearLayout implements OnLoadMoreListener,
        OnRefreshListener, SelectableView, BlogListAdapter.OnBlogDeteteListener {
    private LRecyclerView recyclerView;
    private BlogListAdapter adapter;
    /**
     * Last page received from the server; null means the next load requests page 0.
     */
    private Page<BlogCollect> blogPage;
    // 数据
    private List<Blog> blogList = new ArrayList<>();
    private View noDataLayout;
    private View loadingLayout;
    /**
     * Set by the first loadData call, so onSelected triggers the initial fetch only once.
     */
    private boolean isInited = false;
    private Long userId;

    public BlogListViewForUserCollect(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BlogListViewForUserCollect(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BlogListViewForUserCollect(Context context, AttributeSet attrs, int defStyleAttr,
                                      int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * init is called only from this constructor, so the layout, list and adapter exist only for
     * instances built with a user id.
     */
    public BlogListViewForUserCollect(Context context, Long userId) {
        super(context);
        this.userId = userId;
        init();
    }

    @Override
    public void onSelected() {
        if (!isInited) {
            loadData(false);
        }
    }

    /**
     * The adapter and this view share blogList, so changes made here show up after
     * notifyDataSetChanged; this view also acts as the refresh and load-more listener.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.blog_listview, this);
        recyclerView = (LRecyclerView) findViewById(R.id.recyclerView);
        adapter = new BlogListAdapter(getContext(), blogList, true,this);
        LRecylerViewUtil.initRecylerView(getContext(), recyclerView, adapter, this, this);
        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
    }

    /**
     * True from the start of a request until onNext or onError; onRefresh and onLoadMore do
     * nothing while it is set.
     */
    private boolean isLoading;

    // 加载数据
    public void loadData(final boolean isRefresh) {
        // A refresh discards blogPage first, so the page number below falls back to 0.
        isInited = true;
        isLoading = true;
        if (isRefresh) {
            blogPage = null;
        }
        // Next page is one past the last page received: if blogPage.getNumber() is 2, this
        // requests page 3 with 20 items.
        int page = 0;
        if (blogPage != null) {
            page = blogPage.getNumber() + 1;
        }
        ApiManager.getInstance(getContext()).getUserCollectBlogs(page, 20, userId, new Subscriber<Page<BlogCollect>>() {
            @Override
            public void onCompleted() {
                // The loading overlay is hidden only in onCompleted or onError, so it stays up
                // until the stream ends.
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                isLoading = false;
                e.printStackTrace();
                recyclerView.refreshComplete(20);
                loadingLayout.setVisibility(View.GONE);
                ApiHandleUtil.httpException(e, getContext(), true);
            }

            @Override
            public void onNext(Page<BlogCollect> blogPage) {
                // The onNext parameter shadows the blogPage field, so the field is updated through
                // the qualified this further down.
                recyclerView.refreshComplete(20);
                // An empty total count shows the no-data layout, and any non-zero count hides it
                // again.
                if (blogPage.getTotalElements() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                }
                BlogListViewForUserCollect.this.blogPage = blogPage;
                // Clear only on refresh, so a load-more appends its rows after the ones already
                // shown.
                if (isRefresh) {
                    blogList.clear();
                }
                // Each BlogCollect wraps a Blog, and only the Blog is kept for the adapter.
                for (BlogCollect blogCollect : blogPage.getContent()) {
                    blogList.add(blogCollect.getBlog());
                }
                recyclerView.getAdapter().notifyDataSetChanged();
                isLoading = false;
            }
        });
    }


    @Override
    public void onLoadMore() {
        if (!isLoading) {
            // With no page held (a failed load or refresh), it loads again from page 0.
            if (blogPage != null && blogPage.isLastPage()) {
                // Once the held page is the last one, the list is told there is nothing more
                // instead of sending another request.
                recyclerView.setNoMore(true);
            } else {
                loadData(blogPage == null);
            }
        }
    }


    @Override
    public void onRefresh() {
        if (!isLoading) {
            loadData(true);
        }
    }

    @Override
    public void onDelete(Blog blog) {
        // Removes the blog from the list the adapter shares and redraws; nothing is re-fetched, so
        // the paging state stays the same.
        blogList.remove(blog);
        recyclerView.getAdapter().notifyDataSetChanged();
    }
}
