/*
 * Shows a paged list of one tribe's blog posts, with the tribe's own item shown as a header, and
 * supports pull-to-refresh, load-more and removing deleted posts. Both constructors call init,
 * which inflates the layout, builds the adapter over blogList and keeps the wrapping
 * LRecyclerViewAdapter for adding headers. onSelected stores the tribe, adds its header and starts
 * the first load once. loadData then fetches 20 posts per page for that tribe's id and replaces or
 * extends blogList. blogPage records the last page for numbering and end detection, and isLoading
 * prevents overlapping requests.
 */
package com.midato.darenshe.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.midato.darenshe.R;
import com.midato.darenshe.adapter.BlogListAdapter;
import com.midato.darenshe.adapter.TribeListAdapter;
import com.midato.darenshe.api.ApiHandleUtil;
import com.midato.darenshe.api.ApiManager;
import com.midato.darenshe.api.Page;
import com.midato.darenshe.bean.Blog;
import com.midato.darenshe.bean.Tribe;
import com.midato.darenshe.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class TribeBlogListView extends LinearLayout implements OnLoadMoreListener, OnRefreshListener,
        BlogListAdapter.OnBlogDeteteListener{

    private LRecyclerView recyclerView;
    private BlogListAdapter adapter;
    private List<Blog> blogList = new ArrayList<>();
    private View loadingLayout;
    private View noDataLayout;
    /**
     * This is the last page received, or null before the first result or after a refresh starts.
     * It decides the next page number and whether the end has been reached.
     */
    private Page<Blog> blogPage;
    private boolean isLoading;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    private boolean isInited = false;
    private Tribe tribe;


    public TribeBlogListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TribeBlogListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * This must run before any load, because loadData reads tribe.getId(). Each call adds a new
     * header view, so selecting again stacks another header above the list.
     */
    public void onSelected(Tribe tribe){
        this.tribe = tribe;
        // The header is inflated with no parent, so it is built detached before the adapter
        // wrapper attaches it as a header.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.tribe_list_item, null);
        TribeListAdapter.TribeItemHolder holder = new TribeListAdapter.TribeItemHolder(view,getContext());
        holder.setData(tribe);
        lRecyclerViewAdapter.addHeaderView(view);
        if (!isInited)
            loadData(false);
    }

    private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.blog_listview, this);
        recyclerView = (LRecyclerView)findViewById(R.id.recyclerView);
        adapter = new BlogListAdapter(getContext(),blogList,false,this);
        // The wrapper returned here is kept so that onSelected can add the tribe header to it
        // later.
        lRecyclerViewAdapter = LRecylerViewUtil.initRecylerView(getContext(), recyclerView, adapter,this,this);
        noDataLayout = findViewById(R.id.noDataLayout);
        loadingLayout = findViewById(R.id.loadingLayout);
    }

    public void loadData(final boolean isRefresh){
        isInited = true;
        isLoading = true;
        if (isRefresh)
            blogPage = null;
        // Pages here start at 0, so the first request asks for page 0.
        int page = 0;
        if (blogPage != null)
            page = blogPage.getNumber() + 1;

        // If tribe is still null, for example after a refresh triggered before onSelected, this
        // call throws a NullPointerException.
        ApiManager.getInstance(getContext()).getTribeBlogs(page,20,tribe.getId(), new Subscriber<Page<Blog>>() {
            @Override
            public void onCompleted() {
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                // Clearing isLoading lets a later refresh or load-more retry. blogPage is left as
                // it was before the request.
                isLoading = false;
                e.printStackTrace();
                recyclerView.refreshComplete(20);
                loadingLayout.setVisibility(View.GONE);
                ApiHandleUtil.httpException(e, getContext(),true);
            }

            @Override
            public void onNext(Page<Blog> page) {
                recyclerView.refreshComplete(20);
                // The empty-state view depends on the total across all pages, so it stays hidden
                // while later pages add items.
                if (page.getTotalElements() == 0)
                    noDataLayout.setVisibility(VISIBLE);
                else
                    noDataLayout.setVisibility(GONE);
                blogPage = page;
                // The old posts are cleared only when new data arrives, so a failed refresh keeps
                // them visible while blogPage is already null.
                if (isRefresh)
                    blogList.clear();
                blogList.addAll(page.getContent());
                recyclerView.getAdapter().notifyDataSetChanged();
                isLoading = false;
            }
        });
    }

    /**
     * With no page held (a failed load or refresh), it loads again from page 0.
     */
    @Override
    public void onLoadMore() {
        // For example, once the last page is held, scrolling to the end only marks the list as
        // having no more data.
        if (!isLoading){
            if (blogPage != null && blogPage.isLastPage())
                recyclerView.setNoMore(true);
            else
                loadData(blogPage == null);
        }
    }

    @Override
    public void onRefresh() {
        if (!isLoading){
            loadData(true);
        }
    }

    @Override
    public void onDelete(Blog blog) {
        blogList.remove(blog);
        recyclerView.getAdapter().notifyDataSetChanged();
    }
}
